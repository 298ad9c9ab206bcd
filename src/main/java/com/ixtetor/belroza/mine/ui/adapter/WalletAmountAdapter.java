/*
 * Shows GiveAmountItem choices as selectable amount buttons and remembers the chosen one.
 * setSelectedAmount stores the choice and rebinds all rows. bindItem then highlights each row
 * whose getGiveAmount equals that of the stored item, and getSelectedAmount hands the stored item
 * back to the caller.
 */
package com.ixtetor.belroza.mine.ui.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.GiveAmountItem;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

/**
 * @description: 钱包充值金额类
 */

public class WalletAmountAdapter extends BaseListAdapter<GiveAmountItem> {

    /**
     * Null means nothing is chosen, and every row is then drawn unselected.
     */
    private GiveAmountItem selectedAmount;

    public void setSelectedAmount(GiveAmountItem selectedAmount) {
        this.selectedAmount = selectedAmount;
        this.notifyDataSetChanged();
    }

    public GiveAmountItem getSelectedAmount() {
        return selectedAmount;
    }

    public WalletAmountAdapter(Activity context, List<GiveAmountItem> dataSource) {
        super(context, dataSource);
    }

    @Override
    public void bindItem(ViewHolder holder, GiveAmountItem giveAmountItem, int position) {
        TextView giveAmout = holder.getView(R.id.bt_recharge_amount);
        giveAmout.setText(giveAmountItem.getGiveAmountText());

        // The match compares getGiveAmount of the two items. The else branch clears any selected
        // state a reused button kept from an earlier bind.
        if (selectedAmount != null && selectedAmount.getGiveAmount() == giveAmountItem.getGiveAmount()) {
            giveAmout.setSelected(true);
        } else {
            giveAmout.setSelected(false);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.my_wallet_amount_item;
    }
}
