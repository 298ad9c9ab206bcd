/*
 * Lists payment channels as rows, each with a name, a logo and a check mark for the selected
 * channel; the wallet channel also shows a line with the current balance. It plugs into
 * BaseListAdapter by supplying the row layout and binding each PayChannel into its holder.
 * setBalance and setSelected store their value and then redraw the rows, so callers change state
 * here and never touch row views themselves.
 */
package com.ixtetor.belroza.publics.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.bean.PayChannel;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

public class PaymentAdapter extends BaseListAdapter<PayChannel> {

    /**
     * Shown in the wallet row until setBalance replaces it, passed unchanged as the argument of
     * the parking_fee_wallet_tip string.
     */
    private String balance = "00.00";

    private PayChannel selected;

    public PaymentAdapter(Activity context, List<PayChannel> data) {
        super(context, data);
    }

    public void setBalance(String balance) {
        this.balance = balance;
        notifyDataSetChanged();
    }

    public String getBalance() {
        return balance;
    }

    public void setSelected(PayChannel selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public PayChannel getSelected() {
        return selected;
    }

    @Override
    public int getLayoutId() {
        return R.layout.payment_item;
    }

    @Override
    public void bindItem(ViewHolder holder, PayChannel item, int position) {
        holder.setText(R.id.tv_name, item.getName());
        ImageView ivLogo = (ImageView) holder.getView(R.id.iv_logo);
        ImageView ivCheck = (ImageView) holder.getView(R.id.iv_check);
        TextView tvWallet = (TextView) holder.getView(R.id.tv_wallet);

        // Selection is matched by channel value rather than object identity, so a different
        // PayChannel instance with the same value still shows as checked. A null selection leaves
        // every row unchecked.
        if (selected != null && selected.getValue().equals(item.getValue())) {
            ivCheck.setImageResource(R.mipmap.ic_checkbox_pressed);
        } else {
            ivCheck.setImageResource(R.mipmap.ic_checkbox_normal);
        }

        // 11: 支付宝, 14: 微信, 8: 钱包余额
        if (String.valueOf(11).equals(item.getValue())) {
            ivLogo.setImageResource(R.mipmap.ic_pay_ali);
            tvWallet.setVisibility(View.GONE);
        } else if (String.valueOf(14).equals(item.getValue())) {
            ivLogo.setImageResource(R.mipmap.ic_pay_wx);
            tvWallet.setVisibility(View.GONE);
        } else if (String.valueOf(8).equals(item.getValue())) {
            ivLogo.setImageResource(R.mipmap.ic_pay_balance);
            tvWallet.setVisibility(View.VISIBLE);
            // Only the wallet row shows the balance. A value matching none of the three codes
            // leaves the logo and this line as they already were.
            tvWallet.setText(context.getString(R.string.parking_fee_wallet_tip, this.balance));
        }
    }
}
