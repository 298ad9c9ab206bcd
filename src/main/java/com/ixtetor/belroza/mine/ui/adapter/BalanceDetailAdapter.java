/*
 * Fills balance-detail list rows from AccountRecord items with a type label, a signed and colored
 * amount, the balance, the record time and the order number. bindItem looks up its views by ids
 * from the balance_detail_item layout that getLayoutId returns. It takes colors and format strings
 * through the context field inherited from the base class.
 */
package com.ixtetor.belroza.mine.ui.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.AccountRecord;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.util.DensityUtils;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

/**
 * 余额明细列表
 */
public class BalanceDetailAdapter extends BaseListAdapter<AccountRecord> {

    public BalanceDetailAdapter(Activity context, List<AccountRecord> data) {
        super(context, data);
    }

    @Override
    public void bindItem(ViewHolder holder, AccountRecord item, int position) {
        TextView tvType = holder.getView(R.id.tv_type);
        TextView tvAmount = holder.getView(R.id.tv_amount);
        // Type codes 0 to 5, 7 and 8 each pick their own string. Code 6 and any other value,
        // negative ones included, fall through to my_wallet_detail_type_9.
        switch (item.getType()) {
            case 0:
                tvType.setText(R.string.my_wallet_detail_type_0);
                break;
            case 1:
                tvType.setText(R.string.my_wallet_detail_type_1);
                break;
            case 2:
                tvType.setText(R.string.my_wallet_detail_type_2);
                break;
            case 3:
                tvType.setText(R.string.my_wallet_detail_type_3);
                break;
            case 4:
                tvType.setText(R.string.my_wallet_detail_type_4);
                break;
            case 5:
                tvType.setText(R.string.my_wallet_detail_type_5);
                break;
            case 7:
                tvType.setText(R.string.my_wallet_detail_type_7);
                break;
            case 8:
                tvType.setText(R.string.my_wallet_detail_type_8);
                break;
            default:
                tvType.setText(R.string.my_wallet_detail_type_9);
                break;
        }
        // These defaults hold when parsing fails. A null or non-numeric money string throws inside
        // the try, isNegative stays false, and the row takes the positive branch below, which
        // shows the raw string.
        boolean isNegative = false;
        double money = 0;
        try {
            money = Double.parseDouble(item.getMoney());
            isNegative = (money < 0);
            // The absolute value keeps a second minus sign out of formatDecimal's input, since the
            // prefix already carries the sign.
            money = Math.abs(money);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A negative amount loses its sign before formatting and gets "- " in front. For example,
        // "-12.5" passes "12.5" to formatDecimal with 2. A positive amount shows the raw string
        // after "＋", unformatted, and a missing one shows nothing after it.
        if (isNegative) {
            tvAmount.setTextColor(context.getResources().getColor(R.color.text_black));
            tvAmount.setText("- ".concat(DensityUtils.formatDecimal(String.valueOf(money),2)));
        } else {
            tvAmount.setTextColor(context.getResources().getColor(R.color.text_main));
            tvAmount.setText("＋".concat(item.getMoney() == null ? "" : item.getMoney()));
        }
        // Balance and order number are passed as format arguments to string resources, so the text
        // around them comes from the resources, not from this method.
        holder.setText(R.id.tv_balance, context.getString(R.string.my_wallet_detail_tip, item.getBalance()));
        holder.setText(R.id.tv_time, item.getRecordTime());
        holder.setText(R.id.tv_id, context.getString(R.string.my_wallet_detail_id, item.getOrderNo()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.balance_detail_item;
    }

}
