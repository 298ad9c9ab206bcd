/*
 * Feeds a grid with the letter keys of a plate keyboard plus a trailing delete key, and forwards
 * every key tap to one listener. The keys array holds 29 cells. Positions 20 and 28 hold blanks
 * that are drawn as invisible spacers, and one extra cell after the array, at position 29, is the
 * delete key. getView builds a fresh TextView for each cell from one item layout, and the height
 * measured from the first view it builds is reused to size the delete key. The listener receives
 * the tapped TextView and reads the key from its text.
 */
package com.ixtetor.belroza.publics.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtetor.belroza.R;

/**
 * 车牌键盘适配器
 */
public class KeyboardAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    /**
     * Modes 1, 2 and 3 all produce the same 30 cells; any other value makes getCount return 0 and
     * empties the grid. The field is public, so it can be changed without setMode, but then the
     * grid is not refreshed.
     */
    public int mode = 1;
    // 键盘列表
    private String[] keys = new String[] {
            "Q", "W", "E", "R", "T", "Y", "U", "P", "港","澳",
            "A", "S", "D", "F", "G", "H", "J", "K","L","学",
            " ", "Z", "X", "C", "V", "B", "N","M"," "
    };

    public void setMode(int mode) {
        this.mode = mode;
        // Makes the grid query getCount and getView again, so the cells are rebuilt for the new
        // mode.
        notifyDataSetChanged();
    }

    /**
     * Height in pixels of a key cell; it is 0 until getView measures the first view it builds, and
     * the delete key copies it.
     */
    private int keyHeight;

    public KeyboardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Trace: keys.length is 29, so modes 1 to 3 give 30 cells, with index 29 as the delete
        // key.
        return mode == 2 ? keys.length + 1 : mode == 1 ? keys.length + 1 : mode == 3 ? keys.length + 1 : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the key text; the text lives only in the built view.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup){
        // The recycled view argument is never used, so each call inflates a new TextView. item
        // stays null only when mode is outside 1 to 3.
        TextView item = null;
        if (mode == 1) {
            // Positions 20 and 28 are the blank entries at both ends of the third row. They stay
            // in the grid as INVISIBLE cells, which still take up space, so the remaining keys
            // keep their columns.
            if (position == 20 || position == 28) {
                item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                item.setBackgroundResource(R.color.transparent);
                item.setVisibility(View.INVISIBLE);
            } else {
                // Index 29 lies past the keys array, so it is handled before keys[position] could
                // be read.
                if (position == keys.length) {
                    item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.parking_bind_delete);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        item.setCompoundDrawables(drawable, null, null, null);
                    }
                    item.setBackgroundResource(R.drawable.btn_bind_carnum_delete_bg);
                    item.setClickable(true);
                    item.setOnClickListener(this);
                    // The view was inflated without a parent, so it has no grid layout params.
                    // Explicit ones are set here, with the height taken from keyHeight so the
                    // delete key matches the letter keys. If this cell were the first one built,
                    // keyHeight would still be 0 at this point.
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT
                    );
                    params.height = keyHeight;
                    item.setLayoutParams(params);
                } else {
                    item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                    item.setText(keys[position]);
                    item.setGravity(Gravity.CENTER);
                    item.setClickable(true);
                    item.setOnClickListener(this);
                }
            }
        } else if (mode == 2) {
            if (position == 20 || position == 28) {
                item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                item.setBackgroundResource(R.color.transparent);
                item.setVisibility(View.INVISIBLE);
            } else {
                if (position == keys.length) {
                    item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.parking_bind_delete);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    item.setCompoundDrawables(drawable, null, null, null);
                    item.setBackgroundResource(R.drawable.btn_bind_carnum_delete_bg);
                    item.setClickable(true);
                    item.setOnClickListener(this);
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT
                    );
                    params.height = keyHeight;
                    item.setLayoutParams(params);
                } else {
                    item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                    item.setText(keys[position]);
                    item.setGravity(Gravity.CENTER);
                    item.setClickable(true);
                    item.setOnClickListener(this);
                }
            }
        } else if (mode == 3) {
            if (position == 20 || position == 28) {
                item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                item.setBackgroundResource(R.color.transparent);
                item.setVisibility(View.INVISIBLE);
            } else {
                if (position == keys.length) {
                    item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.parking_bind_delete);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    item.setCompoundDrawables(drawable, null, null, null);
                    item.setBackgroundResource(R.drawable.btn_bind_carnum_delete_bg);
                    item.setClickable(true);
                    item.setOnClickListener(this);
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT
                    );
                    params.height = keyHeight;
                    item.setLayoutParams(params);
                } else {
                    item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bind_carnum_ctiy_belong_check_text, null);
                    item.setText(keys[position]);
                    item.setGravity(Gravity.CENTER);
                    item.setClickable(true);
                    item.setOnClickListener(this);
                }
            }
        }

        // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural height. This
        // runs only once, on the first non-null view built, normally the cell at position 0.
        if (keyHeight == 0 && item != null) {
            item.measure(0, 0);
            keyHeight = item.getMeasuredHeight();
        }
        return item;
    }

    public interface OnKeyClickListener {
        void onKeyClick(View view);
    }

    private OnKeyClickListener listener;
    public void setOnKeyClickListener(OnKeyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A listener must be set before the first tap. The tapped TextView is passed on unchanged,
        // so the receiver can tell keys apart by their text or by the delete key having none.
        listener.onKeyClick(v);
    }


}
