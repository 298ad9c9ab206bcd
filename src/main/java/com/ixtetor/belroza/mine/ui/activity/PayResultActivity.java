/*
 * Shows whether a payment succeeded. launch packs the result flag, tip text and title into an
 * intent sent through a PendingIntent, and initAfterView reads them back. initData picks the
 * success or failure icon and fills in any missing title or tip with the matching default string.
 * A list delivered to showData makes the first advertisement's image visible, and tapping that
 * image opens the ad's URL in WebActivity.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.presenter.CollectionPresenter;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.bean.Advertisement;
import com.ixtetor.belroza.publics.bean.WebPageInfo;
import com.ixtetor.belroza.publics.ui.activity.WebActivity;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.ImageLoaderUtils;

import java.util.List;

/**
 * 描述: 缴费结果
 *
 */
public class PayResultActivity extends BaseActivity<CollectionPresenter> {

    /**
     * Keys are suffixed with the class name to keep them apart from other screens' extras.
     */
    private static final String resultExtraKey = "EXTRA_DATA_PAY_RESULT" + PayResultActivity.class.getName();
    private static final String tipExtraKey = "EXTRA_DATA_PAY_TIP" + PayResultActivity.class.getName();
    private static final String titleExtraKey = "EXTRA_DATA_PAY_TITLE" + PayResultActivity.class.getName();
    private ImageView resultImage;
    private TextView resultText;
    /**
     * Defaults to false when the extra is missing, so a launch without it shows the failure state.
     */
    private boolean paySuccess;
    private String tipText;
    private String titleText;
    private RoundedImageView advImage;
    /**
     * First advertisement from showData; it stays null until then, so image taps are ignored.
     */
    private Advertisement advInfo;

    /**
     * The application context requires FLAG_ACTIVITY_NEW_TASK, and FLAG_UPDATE_CURRENT refreshes
     * the extras of a matching pending intent.
     */
    public static void launch(boolean paySuccess, String tipText, String titleText) {
        Intent notificationIntent = new Intent(App.getInstance(), PayResultActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        notificationIntent.putExtra(resultExtraKey, paySuccess);
        notificationIntent.putExtra(tipExtraKey, tipText);
        notificationIntent.putExtra(titleExtraKey, titleText);
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(), 2, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try{
            // If the pending intent was cancelled, the exception is only logged and nothing is
            // shown.
            pendingIntent.send();
        }catch (PendingIntent.CanceledException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();
        paySuccess = this.getIntent().getBooleanExtra(resultExtraKey, false);
        // Absent extras leave the field null, which initData treats like an empty string.
        if (getIntent().hasExtra(tipExtraKey)) {
            tipText = getIntent().getStringExtra(tipExtraKey);
        }
        if (getIntent().hasExtra(titleExtraKey)) {
            titleText = getIntent().getStringExtra(titleExtraKey);
        }
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        presenter = new CollectionPresenter(activity, this);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.pay_result_activity);

        resultImage = (ImageView) findViewById(R.id.iv_result);
        resultText = (TextView) findViewById(R.id.tv_result);
        advImage = (RoundedImageView) findViewById(R.id.iv_adv);

        if (!paySuccess) {
            resultImage.setImageResource(R.mipmap.ic_pay_fail);
            // A null or empty title or tip falls back to the failure string, while a caller's own
            // text is kept.
            if (TextUtils.isEmpty(titleText))
                titleText = getString(R.string.pay_failed);
            if (TextUtils.isEmpty(tipText))
                tipText = getString(R.string.pay_failed);
        } else {
            resultImage.setImageResource(R.mipmap.ic_pay_success);
            if (TextUtils.isEmpty(titleText))
                titleText = getString(R.string.pay_success);
            if (TextUtils.isEmpty(tipText))
                tipText = getString(R.string.pay_success);
        }

        resultText.setText(tipText);
        // The action bar is set up after the defaults above, so it receives the filled-in title.
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, titleText, "", 0);
        actionbar.setBg(R.color.white);
        advImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_adv) {
            if (advInfo == null) {
                return;
            }

            WebPageInfo info = new WebPageInfo();
            info.id = advInfo.getAdId();
            info.title = advInfo.getAdvertisingName();
            info.url = advInfo.getClickUrl();
            WebActivity.start(info, 1);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void applyActionbarColor() {
        StatusBarHelper.setStatusBarColor(activity, R.color.white, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void showData(List dataList) {
        super.showData(dataList);

        // Only the first element is used, cast to Advertisement; a null or empty list hides the
        // image but keeps its space, because INVISIBLE is used rather than GONE.
        if (null != dataList && dataList.size() > 0) {
            advInfo = (Advertisement) dataList.get(0);

            ImageLoaderUtils.displayImage(advImage, advInfo.getPicUrl());

            advImage.setVisibility(View.VISIBLE);
        } else {
            advImage.setVisibility(View.INVISIBLE);
        }
    }
}
