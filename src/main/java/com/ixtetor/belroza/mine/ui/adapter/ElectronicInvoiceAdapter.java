/*
 * Lists ElectronicInvoice items with a checkbox on each row and keeps a selection list that
 * callers read through getSelectedItems. Selection is matched by getId rather than by reference,
 * so a separate object with the same id counts as selected. selectAll and clearSelection refresh
 * the list themselves. addSelected and removeSelected change only the selection, so the caller
 * must refresh afterwards for the checkbox images to follow.
 */
package com.ixtetor.belroza.mine.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.ElectronicInvoice;
import com.ixtetor.belroza.mine.model.Invoice;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.util.TextHelper;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子发票
 */
public class ElectronicInvoiceAdapter extends BaseListAdapter<ElectronicInvoice> implements View.OnClickListener {

    private List<ElectronicInvoice> selectedItems;
    /**
     * The constructor sets this once. With 1, every row gets a fixed recharge title and the plate
     * is hidden; any other value shows the item's name and plate.
     */
    private int mode = 2;

    public ElectronicInvoiceAdapter(Activity context,List<ElectronicInvoice> data, int mode) {
        super(context, data);
        this.mode = mode;
        selectedItems = new ArrayList<ElectronicInvoice>();
    }
    public List<ElectronicInvoice> getSelectedItems(){
        // Returns the live list, not a copy, so changes the caller makes alter what isSelected
        // reports.
        return selectedItems;
    }
    public void selectAll(){
        selectedItems.clear();
        // The selection is a snapshot of getData at call time, so items added to the data later
        // are not selected.
        selectedItems.addAll(getData());
        notifyDataSetChanged();
    }

    public void clearSelection(){
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void addSelected(ElectronicInvoice item){
        // There is no duplicate check, so adding the same item twice stores two entries.
        selectedItems.add(item);
    }

    public void removeSelected(ElectronicInvoice item){
        for (int i = 0; i<selectedItems.size(); i++) {
            if (selectedItems.get(i).getId().equals(item.getId())) {
                selectedItems.remove(i);
            }
        }
    }

    public boolean isSelected(ElectronicInvoice item){
        for (int i = 0; i<selectedItems.size(); i++) {
            if (selectedItems.get(i).getId().equals(item.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void bindItem(ViewHolder holder, ElectronicInvoice item, int position) {
        ImageView ivCheck = holder.getView(R.id.iv_check);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvCarNum = holder.getView(R.id.tv_car_num);
        TextView tvAmount = holder.getView(R.id.tv_amount);
        if(mode == 1){
            tvName.setText(R.string.electronic_invoice_recharge);
            tvCarNum.setVisibility(View.GONE);
        }else {
            tvName.setText(item.getName());
            tvCarNum.setText(item.getCarNum());
            tvCarNum.setVisibility(View.VISIBLE);
        }
        // An amount that TextHelper rejects both as a decimal and as digits shows "00.00".
        String money = "00.00";
        if (TextHelper.isDecimalNumber(item.getMoney())
                || TextHelper.isDigitsOnly(item.getMoney())) {
            money = item.getMoney();
        }
        tvAmount.setText(context.getString(R.string.company_element,money));
        holder.setText(R.id.tv_time, item.getTime());
        // isSelected scans the whole selection on every bind, comparing ids.
        if(isSelected(item)){
            ivCheck.setImageResource(R.mipmap.ic_checkbox_pressed);
        }else {
            ivCheck.setImageResource(R.mipmap.ic_checkbox_normal);
        }

    }

    @Override
    public void onClick(View v) {
        Invoice item = (Invoice) v.getTag();
        if (item == null) return;
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.electronic_invoice_item;
    }

}
