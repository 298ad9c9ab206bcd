/*
 * Inflates a fixed action-bar layout into itself and sets which of its parts are shown. Both
 * constructors call initViews, which caches the child views. setupWithView and setupWithTexts both
 * pass their arguments to applyType, which sets the texts, swaps the custom centre view, applies
 * the icons and then picks a visibility preset for the given ActionBarType. The title field keeps
 * the last non-empty centre title across calls. setBg and setHeight act on the inner bar layout,
 * and the getters return the cached children so callers can change them directly.
 */
package com.ixtetor.belroza.publics.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.util.ActionBarConstants.ActionBarType;
import com.ixtetor.belroza.publics.util.DensityUtils;

/**
 * ActionBar 自定义
 */
public class CustomActionbar extends LinearLayout {

    /**
     * Inner bar whose background, height and visibility this class controls; applyType sets it
     * VISIBLE on every call.
     */
    private LinearLayout barLayout;
    private RelativeLayout centerLayout;
    private ImageView backView;

    private TextView centerText;
    private TextView rightText;
    private TextView leftText;

    private ImageView rightImage;

    /**
     * Changed only when applyType gets a non-empty centre title, so an empty or null title keeps
     * the previous value, and this initial placeholder stays until a real title arrives.
     */
    public String title = "未知";


    public CustomActionbar(Context context) {
        super(context);
        initViews();
    }

    public CustomActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflating with this as root attaches the layout as a child and returns this view, so the
     * lookups below find the included children; every other method depends on these fields being
     * set here.
     */
    public void initViews() {
        View actionBar = View.inflate(getContext(), R.layout.include_actionbar, this);
        barLayout = (LinearLayout) actionBar.findViewById(R.id.fl_actionbar_allBar);
        backView = (ImageView) actionBar.findViewById(R.id.bt_back);
        centerText = (TextView) actionBar.findViewById(R.id.tv_actionbar_center);
        rightText = (TextView) actionBar.findViewById(R.id.tv_actionbar_right);
        leftText = (TextView) actionBar.findViewById(R.id.tv_actionbar_left);
        rightImage = (ImageView) actionBar.findViewById(R.id.iv_actionbar_right);
        // Container for the caller-supplied centre view; applyType empties it on each call before
        // adding the new one.
        centerLayout = (RelativeLayout) actionBar.findViewById(R.id.rl_center_layout);

    }


    /**
     * rid is a resource id passed to setBackgroundResource; by Android's rules, 0 removes the
     * background.
     */
    public void setBg(int rid) {
        barLayout.setBackgroundResource(rid);
    }


    /**
     * Passes an empty centre title, so centreText is cleared and title keeps its old value;
     * backIcon 0 leaves the back image unchanged.
     */
    public void setupWithView(ActionBarType type, View centerView, String rightTitle, String leftTitle, int rightIcon) {
        applyType(type, centerView, "", rightTitle, leftTitle, rightIcon, 0);
    }


    /**
     * Passes a null centre view, so any centre view from an earlier call is removed and none
     * replaces it.
     */
    public void setupWithTexts(ActionBarType type, String centerTitle, String rightTitle, String leftTitle, int rightIcon) {
        applyType(type, null, centerTitle, rightTitle, leftTitle, rightIcon, 0);
    }

    /**
     * Texts are written before the visibility switch, so a preset that hides a text still holds
     * the new value for a later preset to show. A null right or left title shows as empty text.
     */
    private void applyType(ActionBarType type, View centerView, String centerTitle, String rightTitle, String leftTitle, int rightIcon, int backIcon) {
        // Example: centerTitle null becomes "", the centre text is cleared and title keeps its
        // earlier value; centerTitle "Home" is shown and also stored in title.
        if (TextUtils.isEmpty(centerTitle)) {
            centerTitle = "";
        } else {
            title = centerTitle;
        }

        centerText.setText(centerTitle);
        rightText.setText(rightTitle);
        leftText.setText(leftTitle);

        // Clearing first stops centre views from building up over repeated calls; a centerView
        // that already has another parent makes addView throw.
        centerLayout.removeAllViews();
        if (centerView != null) {
            centerLayout.addView(centerView);
        }

        // Zero means keep the current image, so the right icon from an earlier call stays when a
        // later call passes 0.
        if (rightIcon != 0) {
            rightImage.setImageResource(rightIcon);
        }

        if (backIcon != 0) {
            backView.setImageResource(backIcon);
        }

        barLayout.setVisibility(View.VISIBLE);
        // A type with no case here keeps the visibilities from the previous call, and a null type
        // throws NullPointerException when the switch runs.
        switch (type) {
            case ACTIONBAR_TYPE_OF_BACK:
                backView.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.GONE);
                centerText.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
                // INVISIBLE still takes up the image's space in the layout, while GONE removes it;
                // this preset keeps the right slot's width.
                rightImage.setVisibility(View.INVISIBLE);
                centerLayout.setVisibility(View.GONE);
                break;
            case ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT:
                backView.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.GONE);
                centerText.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                rightImage.setVisibility(View.INVISIBLE);
                centerLayout.setVisibility(View.GONE);
                break;
            case ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT_RIGHT_TEXT:
                backView.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.GONE);
                centerText.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
                rightImage.setVisibility(View.GONE);
                centerLayout.setVisibility(View.GONE);
                break;
            case ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT_RIGHT_PIC:
                backView.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.GONE);
                centerText.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
                centerLayout.setVisibility(View.GONE);
                break;
            case ACTIONBAR_TYPE_OF_LEFT_TEXT_CENTER_TEXT_RIGHT_TEXT:
                backView.setVisibility(View.GONE);
                leftText.setVisibility(View.VISIBLE);
                centerText.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
                rightImage.setVisibility(View.GONE);
                centerLayout.setVisibility(View.GONE);
                break;
            case ACTIONBAR_TYPE_OF_CENTER_TEXT:
                backView.setVisibility(View.GONE);
                leftText.setVisibility(View.GONE);
                centerText.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                rightImage.setVisibility(View.GONE);
                centerLayout.setVisibility(View.GONE);
                break;
            case ACTIONBAR_TYPE_OF_CENTER_VIEW_RIGHT_PIC:
                // Here the back button is INVISIBLE rather than GONE, so its space is kept beside
                // the centre view while nothing is drawn.
                backView.setVisibility(View.INVISIBLE);
                leftText.setVisibility(View.GONE);
                centerText.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
                centerLayout.setVisibility(View.VISIBLE);
                break;
            case ACTIONBAR_TYPE_OF_CENTER_VIEW_RIGHT_TEXT:
                backView.setVisibility(View.INVISIBLE);
                leftText.setVisibility(View.GONE);
                centerText.setVisibility(View.GONE);
                rightText.setVisibility(View.VISIBLE);
                rightImage.setVisibility(View.GONE);
                centerLayout.setVisibility(View.VISIBLE);
                break;
            case ACTIONBAR_TYPE_OF_BACK_CENTER_VIEW_RIGHT_PIC:
                backView.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.GONE);
                centerText.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
                centerLayout.setVisibility(View.VISIBLE);
                break;
            case ACTIONBAR_TYPE_OF_LEFT_TEXT_CENTER_VIEW_RIGHT_PIC:
                backView.setVisibility(View.GONE);
                leftText.setVisibility(View.VISIBLE);
                centerText.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
                centerLayout.setVisibility(View.VISIBLE);
                break;

            // Sets the same visibilities as ACTIONBAR_TYPE_OF_BACK_CENTER_VIEW_RIGHT_PIC; the left
            // picture is backView.
            case ACTIONBAR_TYPE_OF_LEFT_PIC_CENTER_VIEW_RIGHT_PIC:
                backView.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.GONE);
                centerText.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
                centerLayout.setVisibility(View.VISIBLE);
                break;
            case ACTIONBAR_TYPE_OF_LEFT_PIC_CENTER_VIEW_RIGHT_TEXT:
                backView.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.GONE);
                centerText.setVisibility(View.GONE);
                rightText.setVisibility(View.VISIBLE);
                rightImage.setVisibility(View.GONE);
                centerLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Replaces the bar's layout params with new ones that only set MATCH_PARENT width and the
     * converted height, so margins or weights set earlier on barLayout are lost; the dp value goes
     * through DensityUtils.dpToPx.
     */
    public void setHeight(Context context, int dp) {
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, dp));
        barLayout.setLayoutParams(layout);
    }



    /**
     * The getters return the same view instances that applyType changes, so a visibility set
     * through them is overwritten by the next setupWith call.
     */
    public TextView getTvActionbarCenter() {
        return centerText;
    }

    public ImageView getIvActionbarRight() {
        return rightImage;
    }

    public ImageView getIvActionbarBackLeft() {
        return backView;
    }

    public TextView getTvActionbarRight() {
        return rightText;
    }

    public TextView getTvActionbarLeft() {
        return leftText;
    }
}
