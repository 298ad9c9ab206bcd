/*
 * Fills the rows of an invoice application's detail list from InvoiceApply items, showing content,
 * name and amount in the electronic_invoice_apply_detail_item layout.
 */
package com.ixtetor.belroza.mine.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.InvoiceApply;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.util.TextHelper;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

/**
 * 电子发票
 */
public class InvoiceApplyDetailAdapter extends BaseListAdapter<InvoiceApply> {

    public InvoiceApplyDetailAdapter(Activity context,List<InvoiceApply> data) {
        super(context, data);
    }

    /**
     * Empty content or name shows tx_default. An amount that TextHelper accepts neither as a
     * decimal nor as digits shows "00.00". The amount is always shown through the company_element
     * format.
     */
    @Override
    public void bindItem(ViewHolder holder, InvoiceApply item, int position) {
        TextView tvContent = holder.getView(R.id.tv_content);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvAmount = holder.getView(R.id.tv_amount);
        // TextUtils.isEmpty covers both null and zero-length strings.
        if(!TextUtils.isEmpty(item.getContent())){
            tvContent.setText(item.getContent());
        }else {
            tvContent.setText(R.string.tx_default);
        }
        if(!TextUtils.isEmpty(item.getName())){
            tvName.setText(item.getName());
        }else {
            tvName.setText(R.string.tx_default);
        }
        String money = "00.00";
        if (TextHelper.isDecimalNumber(item.getMoney())
                || TextHelper.isDigitsOnly(item.getMoney())) {
            money = item.getMoney();
        }
        // The amount string reaches company_element unchanged, so an accepted value keeps whatever
        // digits and precision it arrived with.
        tvAmount.setText(context.getString(R.string.company_element,money));

    }

    @Override
    public int getLayoutId() {
        return R.layout.electronic_invoice_apply_detail_item;
    }

}
