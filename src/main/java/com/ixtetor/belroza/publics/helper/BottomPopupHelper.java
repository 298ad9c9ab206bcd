/*
 * Wraps one PopupWindow that slides in at the bottom of an Activity and dims that Activity's
 * window while it is shown. The constructor builds and configures the popup once. toggle swaps in
 * new content and then shows or hides the popup. The dismiss listener restores full opacity
 * however the popup closes. setPopupOptions can be called afterwards to change focus and
 * outside-touch behaviour, and it replaces the slide animation.
 */
package com.ixtetor.belroza.publics.helper;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ixtetor.belroza.R;

/**
 * push式弹出help
 * 
 */
public class BottomPopupHelper {

    private PopupWindow popupWindow ;

    private Activity activity ;

    public BottomPopupHelper(Activity activity) {
        this.activity = activity ;
        initPopup() ;
    }



    /**
     * 设置窗口透明度
     * */
    private void setWindowAlpha(float alpha) {
        // Dimming works by changing alpha on the Activity window's own attributes, and the
        // attributes must be written back with setAttributes for the change to take effect.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha ;
        activity.getWindow().setAttributes(params);
    }

    private void initPopup(){
        if(popupWindow == null) {
            popupWindow = new PopupWindow() ;
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//设置软键盘为顶起
            // Resizing rather than panning keeps the bottom-anchored content above the soft
            // keyboard.
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setFocusable(true);//设置焦点
            // On older Android versions a background drawable is needed for outside touches and
            // the back key to dismiss the popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
            popupWindow.setOutsideTouchable(true);//设置外部是否可以关闭
            popupWindow.setAnimationStyle(R.style.bottom_pop_window_anim_style) ;
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // This runs on every dismissal, whether from an outside tap, the back key,
                    // toggle or dismiss(), so the dimming never outlives the popup.
                    setWindowAlpha(1.0f);
                }
            });
        }
    }

    public void toggle(View v, View parentView, float alpha) {
        // The content is replaced even when this call only hides the popup.
        popupWindow.setContentView(v) ;
        if(popupWindow.isShowing())
            popupWindow.dismiss();
        else {
            popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0) ;
            // alpha is a window opacity from 0 to 1; for example 0.5 shows the Activity at half
            // opacity until dismissal.
            setWindowAlpha(alpha);
        }
    }

    public void setPopupOptions(boolean focusable,boolean outsideTouchable){
        popupWindow.setFocusable(focusable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        // -1 selects the platform default animation in place of the bottom slide style set at
        // construction.
        popupWindow.setAnimationStyle(-1);
    }

    public boolean isShowing(){
        return popupWindow.isShowing() ;
    }

    public void dismiss(){
        popupWindow.dismiss() ;
    }

}
