/*
 * Shows the electronic invoices available for selection, with a footer that shows how many rows
 * are selected and their summed amount, a check-all toggle and a next button. The page type comes
 * from a launch extra and falls back to 2; it is handed to the adapter and to the apply screen,
 * and is returned through getPageType. The adapter owns which rows are selected. The allChecked
 * field mirrors the check-all icon, and each change to the selection ends with updateFooter, so
 * the count, the sum and the next button stay in step. An empty or null result shows an
 * empty-status view in place of the list.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.CountContract;
import com.ixtetor.belroza.mine.model.ElectronicInvoice;
import com.ixtetor.belroza.mine.presenter.ElectronicInvoicePresenter;
import com.ixtetor.belroza.mine.ui.adapter.ElectronicInvoiceAdapter;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseWithListViewActivity;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.DensityUtils;
import com.ixtetor.belroza.publics.util.LogUtil;
import com.ixtetor.belroza.publics.util.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class ElectronicInvoiceListActivity extends BaseWithListViewActivity<ElectronicInvoicePresenter> implements CountContract.CountView {

    private static final String TAG = ElectronicInvoiceListActivity.class.getName();

    private TextView countAmountView;
    private TextView nextButton;
    private ImageView checkAllView;

    /**
     * Default used when the launch intent carries no "page_type" extra; it is read in
     * initAfterView and passed to the adapter as it stands when findViews runs.
     */
    private int pageType = 2;
    /**
     * True while the check-all icon shows its pressed image; it decides whether the next tap on
     * the icon clears or selects everything.
     */
    private boolean allChecked;

    /**
     * Starts from the application context, so FLAG_ACTIVITY_NEW_TASK is required, and
     * REORDER_TO_FRONT brings an existing instance forward. The intent is sent through a
     * PendingIntent with request code 2 and FLAG_UPDATE_CURRENT, so a matching pending intent gets
     * the new extras. A CanceledException is only printed, and the screen then does not open.
     */
    public static void launch(int pageType) {
        Intent nfIntent = new Intent(App.getInstance(), ElectronicInvoiceListActivity.class);
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        nfIntent.putExtra("page_type", pageType);
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(), 2, nfIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();

        // The hasExtra check keeps the default of 2 when the caller gave no page type.
        if (getIntent().hasExtra("page_type"))
            pageType = getIntent().getIntExtra("page_type", pageType);
    }

    @Override
    public void initBeforeView() {
        super.initBeforeView();
        LogUtil.logError(TAG, "initPresenter");
        presenter = new ElectronicInvoicePresenter(activity, this);
    }

    @Override
    public void findViews() {

        LogUtil.logError(TAG, "initChildView");
        setupActionbar(
                ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT_RIGHT_PIC
                , getString(R.string.electronic_invoice_title)
                , ""
                , R.mipmap.ic_invoice_history_bt);
        // Routes taps on the right action-bar icon into onClick, where iv_actionbar_right opens
        // the history list.
        actionbar.getIvActionbarRight().setOnClickListener(this);
        //底部
        View footerView = LayoutInflater.from(activity).inflate(R.layout.electronic_invoice_foot_layout, null);
        countAmountView = (TextView) footerView.findViewById(R.id.tv_count_amount);
        checkAllView = (ImageView) footerView.findViewById(R.id.iv_check_all);
        nextButton = (TextView) footerView.findViewById(R.id.bt_next);
        footerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footerView);
        // Built with null data; rows arrive later through showData.
        adapter = new ElectronicInvoiceAdapter(activity, null, pageType);
        initRecyclerView();
        recyclerView.setPadding(0, (int) App.getAppResources().getDimension(R.dimen.interval_item_height), 0, 0);

        // The invoice list is loaded in one piece, so paging is turned off.
        setEnableLoadMore(false);
        setPageLoading(true);
        checkAllView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Runs once before any tap, so the footer and the next button match the adapter's starting
        // selection.
        updateFooter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                // Passes the adapter's selected items, cast to ArrayList, together with the page
                // type to the apply screen; the button is enabled only when at least one item is
                // selected.
                ElectronicInvoiceApplyActivity.startApply((ArrayList<ElectronicInvoice>) ((ElectronicInvoiceAdapter) adapter).getSelectedItems(),pageType);
                break;
            case R.id.iv_actionbar_right:
                ElectronicInvoiceHistoryListActivity.start();
                break;
            case R.id.iv_check_all:
                // Flips the whole selection so that it matches the icon the user just tapped.
                if (allChecked){
                    allChecked = false;
                    checkAllView.setImageResource(R.mipmap.ic_checkbox_normal);
                    ((ElectronicInvoiceAdapter) adapter).clearSelection();
                }else {
                    allChecked = true;
                    checkAllView.setImageResource(R.mipmap.ic_checkbox_pressed);
                    ((ElectronicInvoiceAdapter) adapter).selectAll();
                }
                updateFooter();
                break;
            // Any other view id, such as base-class action-bar views, is handled by the parent.
            default:
                super.onClick(v);
                break;
        }
    }
    /**
     * Returns silently when the adapter does not exist yet; otherwise only the adapter's selection
     * is cleared.
     */
    public void clearSelection() {
        if (adapter == null) {
            return;
        }
        ((ElectronicInvoiceAdapter) adapter).clearSelection();
    }

    /**
     * The next button is enabled exactly when one or more rows are selected.
     */
    private void updateNextButton() {
        if (((ElectronicInvoiceAdapter) adapter).getSelectedItems().size() > 0)
            nextButton.setEnabled(true);
        else
            nextButton.setEnabled(false);
    }

    /**
     * Refreshes the next button, then sums the amount text of each selected item that passes the
     * decimal or digits-only check, counting every other item as 0. An exception stops the loop,
     * and the sum gathered so far is shown. For example, amounts "12.5", "abc" and "3" give a
     * count of 3 and a sum of 15.5. The count and the sum, formatted to 2 decimals, are put into
     * the tip text, and both are highlighted with invoice_tx_style.
     */
    private void updateFooter() {
        updateNextButton();
        double amount_sum = 0;
        List<ElectronicInvoice> selectIem = ((ElectronicInvoiceAdapter) adapter).getSelectedItems();
        int totalCount = selectIem.size();
        if (totalCount > 0) {
            try {
                for (int i = 0; i < selectIem.size(); i++) {
                    if (TextHelper.isDecimalNumber(selectIem.get(i).getAmount()) || TextHelper.isDigitsOnly(selectIem.get(i).getAmount())) {
                        // 如果字符串是double类型，就把字符串转成double类型
                        amount_sum += Double.parseDouble(selectIem.get(i).getAmount());
                    } else {
                        amount_sum += 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The same formatted sum string is used to build the text and to find the keyword to
        // highlight, so the two always match.
        countAmountView.setText(TextHelper.highlightTwoKeywords(activity
                , getString(R.string.electronic_invoice_list_tip, totalCount, DensityUtils.formatDecimal(String.valueOf(amount_sum), 2))
                , String.valueOf(totalCount), R.style.invoice_tx_style
                , DensityUtils.formatDecimal(String.valueOf(amount_sum), 2), R.style.invoice_tx_style));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logError(TAG, "onDestroy");
    }

    /**
     * CountView contract method that exposes the page type read from the launch intent.
     */
    @Override
    public int getPageType() {
        return pageType;
    }

    @Override
    public void onItemSelected(int position) {
        // Toggles the tapped row. Deselecting always shows the check-all box unchecked. Selecting
        // the last unselected row shows it checked. allChecked follows the box, so the next tap on
        // it does what the box shows.
        ElectronicInvoice item = (ElectronicInvoice) adapter.getData().get(position);
        if (((ElectronicInvoiceAdapter) adapter).isSelected(item)) {
            ((ElectronicInvoiceAdapter) adapter).removeSelected(item);
            allChecked = false;
            checkAllView.setImageResource(R.mipmap.ic_checkbox_normal);
        } else {
            ((ElectronicInvoiceAdapter) adapter).addSelected(item);
            // The count check keeps an empty list from counting as all selected. For example, with
            // 5 rows and 4 already selected, tapping the fifth makes 5 == 5 and presses the
            // check-all icon.
            if (adapter.getDataCount()>0&&((ElectronicInvoiceAdapter) adapter).getSelectedItems().size()==adapter.getDataCount()){
                allChecked = true;
                checkAllView.setImageResource(R.mipmap.ic_checkbox_pressed);
            }
        }
        // Redraws the rows so that the tapped row's check state is shown before the footer is
        // refreshed.
        adapter.notifyDataSetChanged();
        updateFooter();
    }

    @Override
    public void showData(List mData) {
        // Null or empty data shows the empty status and returns without passing the data to the
        // base class.
        if (mData == null || mData.size() == 0) {
            showStatus(R.mipmap.ic_no_data, R.string.electronic_invoice_empty_tip, R.string.empty);
            return;
        }
        super.showData(mData);
    }
}
