/*
 * Supplies the ten digit keys 0 to 9 to a grid. It builds a new clickable TextView for each
 * position from the same item layout as the letter keyboard and passes every tap to one listener,
 * which reads the digit from the view's text.
 */
package com.ixtetor.belroza.publics.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtetor.belroza.R;

/**
 * 车牌数字适配器
 */
public class NumberAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    private String[] digits = new String[] {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"
    };

    public NumberAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return digits.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, which here equals the digit's value, not the digit string.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup){
        TextView item;
        // The recycled view is ignored, so every call inflates a fresh TextView.
        item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
        item.setText(digits[position]);
        item.setGravity(Gravity.CENTER);
        item.setClickable(true);
        item.setOnClickListener(this);
        return item;
    }


    public interface OnNumberClickListener {
        void onNumberClick(View view);
    }

    private OnNumberClickListener listener;
    public void setOnNumberClickListener(OnNumberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // setOnNumberClickListener must have been called before any digit is tapped.
        listener.onNumberClick(v);
    }


}
