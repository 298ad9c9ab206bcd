/*
 * Fills invoice-history rows from Invoice items with date, status, operation type and amount, and
 * wires a reapply button on each row. The button carries its Invoice in the view tag. onClick
 * reads the Invoice back and forwards it to the ReapplyListener set through setListener, and does
 * nothing while no listener is set.
 */
package com.ixtetor.belroza.mine.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.Invoice;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.util.TextHelper;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

/**
 * 开票历史
 */
public class InvoiceHistoryAdapter extends BaseListAdapter<Invoice> implements View.OnClickListener {
    private ReapplyListener listener;

    public void setListener(ReapplyListener listener) {
        this.listener = listener;
    }

    public InvoiceHistoryAdapter(Activity context, List<Invoice> data) {
        super(context, data);
    }

    @Override
    public void bindItem(ViewHolder holder, Invoice item, int position) {
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvStatus = holder.getView(R.id.tv_status);
        TextView tvType = holder.getView(R.id.tv_type);
        TextView btReapply = holder.getView(R.id.bt_re);
        // tv_time is written here and again below. Its final text is the date when that is
        // non-empty, or the all-zero timestamp string when getTxDate is null or empty.
        holder.setText(R.id.tv_time, item.getTxDate());
        if(!TextUtils.isEmpty(item.getTxDate())){
            tvTime.setText(item.getTxDate());
        }else {
            tvTime.setText("0000-00-00 00:00:00");
        }
        // Status 1 and status 2 have their own strings; any other value shows
        // invoice_history_status_0.
        switch (item.getStatus()) {
            case 1:
                tvStatus.setText(R.string.invoice_history_status_1);
                break;
            case 2:
                tvStatus.setText(R.string.invoice_history_status_2);
                break;
            default:
                tvStatus.setText(R.string.invoice_history_status_0);
                break;
        }
        // Operation types 1 to 4 map to matching strings. Every other value, 0 included, shows
        // invoice_history_type_5.
        switch (item.getOpType()) {
            case 1:
                tvType.setText(R.string.invoice_history_type_1);
                break;
            case 2:
                tvType.setText(R.string.invoice_history_type_2);
                break;
            case 3:
                tvType.setText(R.string.invoice_history_type_3);
                break;
            case 4:
                tvType.setText(R.string.invoice_history_type_4);
                break;
            default:
                tvType.setText(R.string.invoice_history_type_5);
                break;
        }
        // An amount that TextHelper rejects both as a decimal and as digits shows "00.00" inside
        // company_element.
        String money = "00.00";
        if (TextHelper.isDecimalNumber(item.getInvoiceMoney())
                || TextHelper.isDigitsOnly(item.getInvoiceMoney())) {
            money = item.getInvoiceMoney();
        }
        holder.setText(R.id.tv_amount, context.getString(R.string.company_element,money));
        btReapply.setTag(item);
        btReapply.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Invoice item = (Invoice) v.getTag();
        // A view with no tag is ignored.
        if (item == null) return;
        int id = v.getId();
        switch (id) {
            case R.id.bt_re:
                if (listener != null) {
                    listener.onReapply(v, item);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.electronic_invoice_history_item;
    }

    /**
     * Callback for the reapply button, receiving the clicked view and the row's Invoice.
     */
    public interface ReapplyListener {
        void onReapply(View view, Invoice item);
    }
}
