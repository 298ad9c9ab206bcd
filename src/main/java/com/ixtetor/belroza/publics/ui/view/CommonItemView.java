/*
 * A reusable row view with a left icon; left, right and bottom text; top and bottom divider lines;
 * a selection icon; and a right icon that can also show an on/off switch image. Both constructors
 * inflate the common_item_view layout into this FrameLayout and hide the icons, the three texts
 * and the selection icon. The XML constructor then applies each CommonItemView attribute through
 * the same public setters that code would call. Setting a text or hint is what makes a text view
 * appear.
 */
package com.ixtetor.belroza.publics.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.util.DensityUtils;

/** 通用条目视图：左侧图标、左/右/底部文本、上下分隔线与右侧图标或开关
 */
public class CommonItemView extends FrameLayout {

    private Context context;

    private ImageView icon, rightIcon,selectIcon;
    private View bottomLine;
    private TextView leftText,bottomText, rightText,topLine,redPoint;

    /**
     * Last state given to setSwitchChecked; the switch image is chosen from it during that call.
     */
    private boolean checked;

    public CommonItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();

        // Resources.obtainAttributes resolves only attributes written on the tag, not style or
        // theme values. Each attribute of R.styleable.CommonItemView is read once below.
        TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.CommonItemView);
        Drawable iconDrawable = ta.getDrawable(R.styleable.CommonItemView_civIcon);
        // Each of the following attributes is applied only when it differs from its default, so
        // anything left out of the tag keeps the value from the inflated layout.
        if (iconDrawable!=null)
            setIcon(iconDrawable);

        int imgSize = ta.getDimensionPixelSize(R.styleable.CommonItemView_civIconSize, 0);
        if (imgSize!=0)
            setImgSize(imgSize);

        String leftTextValue = ta.getString(R.styleable.CommonItemView_civLeftText);
        if (!TextUtils.isEmpty(leftTextValue))
            setLeftText(leftTextValue);
        String leftTextHint = ta.getString(R.styleable.CommonItemView_civLeftTextHint);
        if (!TextUtils.isEmpty(leftTextHint))
            setLeftTextHint(leftTextHint);
        // Sizes are read as plain integers and later applied in dip, so civLeftTextSize="14" gives
        // 14dp text; 0 means unset.
        float leftTextSize = ta.getInteger(R.styleable.CommonItemView_civLeftTextSize, 0);
        if (leftTextSize != 0.0F)
            setLeftTextSize(leftTextSize);
        // -1 marks an unset color. Because -1 is also opaque white (0xFFFFFFFF), a white color
        // given here is treated as unset.
        int leftTextColor = ta.getColor(R.styleable.CommonItemView_civLeftTextColor, -1);
        if (leftTextColor != -1) {
            setLeftTextColor(leftTextColor);
        }

        int leftTextMaxLines = ta.getInteger(R.styleable.CommonItemView_civLeftTextMaxLines,0);
        if (leftTextMaxLines!=0) {
            setLeftTextMaxLines(leftTextMaxLines);
        }

        String rightTextValue = ta.getString(R.styleable.CommonItemView_civRightText);
        if (!TextUtils.isEmpty(rightTextValue))
            setRightText(rightTextValue);
        String rightTextHint = ta.getString(R.styleable.CommonItemView_civRightTextHint);
        if (!TextUtils.isEmpty(rightTextHint))
            setRightTextHint(rightTextHint);
        float rightTextSize = ta.getInteger(R.styleable.CommonItemView_civRightTextSize, 0);
        if (rightTextSize != 0.0F)
            setRightTextSize(rightTextSize);
        int rightTextColor = ta.getColor(R.styleable.CommonItemView_civRightTextColor, -1);
        if (rightTextColor != -1) {
            setRightTextColor(rightTextColor);
        }
        int rightTextMaxLines = ta.getInteger(R.styleable.CommonItemView_civRightTextMaxLines,0);
        if (rightTextMaxLines!=0) {
            setRightTextMaxLines(rightTextMaxLines);
        }

        String bottomTextValue = ta.getString(R.styleable.CommonItemView_civBottomText);
        if (!TextUtils.isEmpty(bottomTextValue))
            setBottomText(bottomTextValue);
        String bottomTextHint = ta.getString(R.styleable.CommonItemView_civBottomTextHint);
        if (!TextUtils.isEmpty(bottomTextHint))
            setBottomTextHint(bottomTextHint);
        float bottomTextSize = ta.getInteger(R.styleable.CommonItemView_civBottomTextSize, 0);
        if (bottomTextSize != 0.0F)
            setBottomTextSize(bottomTextSize);
        int bottomTextColor = ta.getColor(R.styleable.CommonItemView_civBottomTextColor, -1);
        if (bottomTextColor != -1) {
            setBottomTextColor(bottomTextColor);
        }
        int bottomTextMaxLines = ta.getInteger(R.styleable.CommonItemView_civBottomTextMaxLines,0);
        if (bottomTextMaxLines!=0) {
            setBottomTextMaxLines(bottomTextMaxLines);
        }

        // These four are always applied, with defaults of bottom line visible, top line gone, and
        // right and left icons visible. So in XML the left icon is shown even without civIcon
        // unless civLeftIconVisibility says otherwise. The values must be View visibility
        // constants.
        setBottomLineVisibility(ta.getInt(R.styleable.CommonItemView_civBottomLineVisibility, View.VISIBLE));
        setTopLineVisibility(ta.getInt(R.styleable.CommonItemView_civTopLineVisibility, View.GONE));
        setRightIconVisibility(ta.getInt(R.styleable.CommonItemView_civRightIconVisibility, View.VISIBLE));
        setLeftIconVisibility(ta.getInt(R.styleable.CommonItemView_civLeftIconVisibility, View.VISIBLE));
        // This runs after the right-icon visibility, so when the attribute is given, the switch
        // forces the right icon visible and resizes it to switch size, whatever
        // civRightIconVisibility said.
        if (ta.hasValue(R.styleable.CommonItemView_civSwitchChecked)){
            setSwitchChecked(ta.getBoolean(R.styleable.CommonItemView_civSwitchChecked,false));
        }
        // Returns the array to the framework, so ta must not be used after this.
        ta.recycle();
    }

    private void initViews() {
        // Inflates with this view as root, so the layout is attached under this FrameLayout and
        // every lookup below searches it.
        View view = View.inflate(getContext(), R.layout.common_item_view, this);
        icon = (ImageView) view.findViewById(R.id.iv_icon_iv_tx);
        rightIcon = (ImageView) view.findViewById(R.id.icon_right);
        leftText = (TextView) view.findViewById(R.id.tv_text_iv_tx);
        bottomText = (TextView) view.findViewById(R.id.tv_text_bottom_iv_tx);
        rightText = (TextView) view.findViewById(R.id.tv_right_text_iv_tx);
        bottomLine = view.findViewById(R.id.line_bottom_iv_tx);
        topLine = (TextView) view.findViewById(R.id.line_top_iv_tx);
        redPoint = (TextView) view.findViewById(R.id.iv_red_point_iv_tx);
        selectIcon = (ImageView) view.findViewById(R.id.iv_select);

        // These start hidden and the matching setters reveal them. The divider lines and red point
        // keep whatever visibility the layout gives them.
        icon.setVisibility(GONE);
        rightIcon.setVisibility(GONE);
        leftText.setVisibility(GONE);
        rightText.setVisibility(GONE);
        bottomText.setVisibility(GONE);
        setLeftSelectVisibility(GONE);
    }

    public void setLeftIconVisibility(int visibility) {
        icon.setVisibility(visibility);
    }

    public void setIcon(Drawable src) {
        icon.setImageDrawable(src);
        icon.setVisibility(View.VISIBLE);
    }
    public void setIcon(int src) {
        icon.setImageResource(src);
        icon.setVisibility(View.VISIBLE);
    }
    /**
     * The icon's layout params come from the inflated layout, so they exist here. Width and height
     * both get the same pixel size.
     */
    public void setImgSize(Integer size) {
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.width = size;
        params.height = size;
        icon.setLayoutParams(params);
    }
    public void setLeftSelectVisibility(int visibility){
        selectIcon.setVisibility(visibility);
    }

    /**
     * The right padding of the right text depends on the right icon: the public_margin dimension
     * when the icon is GONE, otherwise 5dp. The left padding is 10dp and the top and bottom are
     * 5dp. Only GONE is checked, so INVISIBLE gets the same padding as VISIBLE.
     */
    public void setRightIconVisibility(int visibility) {
        if(visibility == View.GONE) rightText.setPadding(DensityUtils.dpToPx(context.getApplicationContext(), 10),
                DensityUtils.dpToPx(context.getApplicationContext(), 5),(int)context.getResources().getDimension(R.dimen.public_margin),
                DensityUtils.dpToPx(context.getApplicationContext(), 5));
        else rightText.setPadding(DensityUtils.dpToPx(context.getApplicationContext(), 10),
                DensityUtils.dpToPx(context.getApplicationContext(), 5),DensityUtils.dpToPx(context.getApplicationContext(), 5),
                DensityUtils.dpToPx(context.getApplicationContext(), 5));
        rightIcon.setVisibility(visibility);
    }

    /**
     * The left text and hint setters force VISIBLE. The right and bottom setters below change
     * visibility only from GONE, so a view set INVISIBLE stays invisible when its text changes.
     */
    public void setLeftText(String text) {
        leftText.setText(text);
        leftText.setVisibility(View.VISIBLE);
    }
    public void setLeftTextHint(String hint) {
        leftText.setHint(hint);
        leftText.setVisibility(View.VISIBLE);
    }
    public void setLeftTextSize(float size) {
        // Uses dip rather than sp, so the size does not follow the system font scale.
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }
    public void setLeftTextMaxLines(Integer lines) {
        leftText.setMaxLines(lines);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        if(this.rightText.getVisibility() == View.GONE)rightText.setVisibility(View.VISIBLE);
    }
    public void setRightText(SpannableStringBuilder ssb) {
        rightText.setText(ssb);
        if(this.rightText.getVisibility() == View.GONE)rightText.setVisibility(View.VISIBLE);
    }
    public void setRightTextHint(String hint) {
        rightText.setHint(hint);
        if(this.rightText.getVisibility() == View.GONE)rightText.setVisibility(View.VISIBLE);
    }
    public void setRightTextSize(float size) {
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }
    public void setRightTextMaxLines(Integer lines) {
        rightText.setMaxLines(lines);
    }

    public void setBottomText(String text) {
        bottomText.setText(text);
        if(this.bottomText.getVisibility() == View.GONE)bottomText.setVisibility(View.VISIBLE);
    }
    public void setBottomText(SpannableStringBuilder ssb) {
        bottomText.setText(ssb);
        if(this.bottomText.getVisibility() == View.GONE)bottomText.setVisibility(View.VISIBLE);
    }
    public void setBottomTextHint(String hint) {
        bottomText.setHint(hint);
        if(this.bottomText.getVisibility() == View.GONE)bottomText.setVisibility(View.VISIBLE);
    }
    public void setBottomTextSize(float size) {
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
    public void setBottomTextColor(int color) {
        bottomText.setTextColor(color);
    }
    public void setBottomTextMaxLines(Integer lines) {
        bottomText.setMaxLines(lines);
    }

    public void setBottomLineVisibility(int visibility) {
        bottomLine.setVisibility(visibility);
    }

    public void setTopLineVisibility(int visibility) {
        topLine.setVisibility(visibility);
    }

    /**
     * Turns the right icon into a switch. The icon is forced visible, both sides are resized to
     * the switch_size dimension truncated to whole pixels, and it gets the checked or unchecked
     * image. Nothing here undoes the resize if the icon is later used for something else.
     */
    public void setSwitchChecked(boolean checked) {
        this.checked = checked;
        rightIcon.setVisibility(VISIBLE);
        ViewGroup.LayoutParams params = rightIcon.getLayoutParams();
        params.width = (int) context.getResources().getDimension(R.dimen.switch_size);
        params.height = (int) context.getResources().getDimension(R.dimen.switch_size);
        rightIcon.setLayoutParams(params);
        if (checked) rightIcon.setImageResource(R.mipmap.ic_switch_checked);
        else rightIcon.setImageResource(R.mipmap.ic_switch);
    }

    /**
     * These getters return the child views themselves, so changes made through them bypass the
     * visibility and padding rules in the setters.
     */
    public ImageView getIvIcon() {
        return icon;
    }

    public TextView getTvLeftText() {
        return leftText;
    }

    public TextView getTvRightText() {
        return rightText;
    }

    public TextView getLineTop() {
        return topLine;
    }

    public View getLineBottom() {
        return bottomLine;
    }
    public ImageView getIvSelect(){
        return selectIcon;
    }
    public ImageView getIvRight(){
        return rightIcon;
    }

}
