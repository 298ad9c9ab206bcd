/*
 * Keeps its own cell counter, position. setKeyboard chooses which of the three grids are shown and
 * which mode the letter adapter uses for that cell. Every key with text goes through type, which
 * reports the value to the listener and moves the keys on one cell. Delete reports to the listener
 * and moves back one cell, and finish only reports. Tapping a cell in the plate view does not
 * change this counter unless setKeyboard is called with that cell.
 */
package com.ixtetor.belroza.publics.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.ui.adapter.KeyboardAdapter;
import com.ixtetor.belroza.publics.ui.adapter.NumberAdapter;

/**
 * Plate keyboard shown under a GroupCarNumView: provinces for the first cell, letters for the
 * second, digits and letters for the rest; a delete key and a finish key. After a key it moves on
 * to the next cell's keys, after delete back to the previous cell's.
 */
public class CarNumKeyboard extends LinearLayout implements KeyboardAdapter.OnKeyClickListener,
        NumberAdapter.OnNumberClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Highest cell index; typing never moves the keyboard past it.
     */
    private static final int LAST_CELL = 7;
    private static final String[] PROVINCES = {
            "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘",
            "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋",
            "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"
    };

    /**
     * onTextItemClick: a key was typed. onFinishClick: the finish key (the callers close the
     * keyboard and submit). onDeleteClick: the delete key (the callers remove the last character).
     */
    public interface CarNumKeyboardListener {
        void onTextItemClick(String value);

        void onFinishClick();

        void onDeleteClick();
    }

    private final GridView provinceGrid;
    private final GridView numberGrid;
    private final GridView letterGrid;
    private final KeyboardAdapter letterAdapter;
    private CarNumKeyboardListener listener;
    /**
     * Index of the cell whose keys are shown. It stays within 0..LAST_CELL because type and delete
     * clamp it.
     */
    private int position;

    public CarNumKeyboard(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.car_num_keyboard, this, true);
        provinceGrid = (GridView) findViewById(R.id.gv_province);
        numberGrid = (GridView) findViewById(R.id.gv_number);
        letterGrid = (GridView) findViewById(R.id.gv_letter);
        provinceGrid.setAdapter(new ArrayAdapter<>(activity, R.layout.item_bind_carnum_ctiy_belong_check_text, PROVINCES));
        provinceGrid.setOnItemClickListener(this);
        NumberAdapter numberAdapter = new NumberAdapter(activity);
        numberAdapter.setOnNumberClickListener(this);
        numberGrid.setAdapter(numberAdapter);
        letterAdapter = new KeyboardAdapter(activity);
        letterAdapter.setOnKeyClickListener(this);
        letterGrid.setAdapter(letterAdapter);
        findViewById(R.id.tv_keyboard_finish).setOnClickListener(this);
    }

    public void setOnTextItemOnClickListener(CarNumKeyboardListener listener) {
        this.listener = listener;
    }

    /** Shows the keys for the given plate cell. */
    public void setKeyboard(int cell) {
        // Cell 0 shows only the provinces and cell 1 only the letter grid; from cell 2 on, the
        // digit grid is shown as well. The mode is 1 for cells 0-1, 2 for cells 2-6 and 3 for cell
        // 7; for example, cell 4 gives mode 2.
        position = cell;
        provinceGrid.setVisibility(cell == 0 ? VISIBLE : GONE);
        letterGrid.setVisibility(cell == 0 ? GONE : VISIBLE);
        numberGrid.setVisibility(cell >= 2 ? VISIBLE : GONE);
        letterAdapter.setMode(cell <= 1 ? 1 : cell < LAST_CELL ? 2 : 3);
    }

    private void type(String value) {
        if (listener != null) {
            listener.onTextItemClick(value);
        }
        // On the last cell the keys stay put: typing at cell 7 calls setKeyboard(min(8, 7)), which
        // is 7.
        setKeyboard(Math.min(position + 1, LAST_CELL));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // The clicked grid index reads straight from PROVINCES, the same array the grid's adapter
        // was built from, so the two always line up.
        type(PROVINCES[index]);
    }

    @Override
    public void onNumberClick(View view) {
        // The number key's view is cast to TextView, and its label is the typed value.
        type(((TextView) view).getText().toString());
    }

    @Override
    public void onKeyClick(View view) {
        String value = ((TextView) view).getText().toString();
        // The delete key is the only key without text.
        if (value.length() > 0) {
            type(value);
        } else {
            if (listener != null) {
                listener.onDeleteClick();
            }
            // Steps back one cell and stops at 0; delete at cell 0 stays on cell 0.
            setKeyboard(Math.max(position - 1, 0));
        }
    }

    @Override
    public void onClick(View v) {
        // Finish only notifies the listener and does not hide anything itself.
        if (listener != null) {
            listener.onFinishClick();
        }
    }
}
