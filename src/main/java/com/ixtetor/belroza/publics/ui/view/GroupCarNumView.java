/*
 * Holds eight one-character cells and a selected index. setContent writes into the selected cell
 * and moves the selection on, deleteLast clears the last filled cell and selects it, and
 * getAllContent joins the cells into one string. select is the only place the selection moves, and
 * it updates every cell's selected state. firstContent remembers the first cell's text so that
 * reset can restore it.
 */
package com.ixtetor.belroza.publics.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetor.belroza.R;

/**
 * A row of plate cells (province, letter, then up to six more characters). A tapped cell becomes
 * the selected one and is reported to the click listener; typed text goes into the selected cell.
 */
public class GroupCarNumView extends LinearLayout implements View.OnClickListener {
    /**
     * Eight cells, indices 0..7; index 7 matches the keyboard's last cell.
     */
    private static final int CELL_COUNT = 8;

    public interface OnCarNumClickListener {
        void onCarNumClick(int position);
    }

    private final TextView[] cells = new TextView[CELL_COUNT];
    /**
     * Cell the next setContent writes to; select keeps it within 0..7.
     */
    private int selected;
    private String firstContent = "";
    private OnCarNumClickListener carNumClick;

    public GroupCarNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < CELL_COUNT; i++) {
            cells[i] = (TextView) LayoutInflater.from(context).inflate(R.layout.group_car_num_cell, this, false);
            // The tag carries the cell index, which onClick reads back.
            cells[i].setTag(i);
            cells[i].setOnClickListener(this);
            addView(cells[i]);
        }
    }

    /** The starting form: the default province in the first cell, the rest empty. */
    public void setup() {
        setFirstContent(getContext().getString(R.string.default_car_code_first));
        reset();
    }

    /** Empties the cells, keeping the first-cell content, and selects the first empty cell. */
    public void reset() {
        for (TextView cell : cells) {
            cell.setText("");
        }
        cells[0].setText(firstContent);
        // With a first-cell value the selection starts at cell 1, otherwise at 0; after setup it
        // is therefore 1.
        select(firstContent.isEmpty() ? 0 : 1);
    }

    public void setFirstContent(String content) {
        // Null becomes "", so reset's isEmpty check never sees null.
        firstContent = content == null ? "" : content;
        cells[0].setText(firstContent);
    }

    public void setCarNumClick(OnCarNumClickListener listener) {
        carNumClick = listener;
    }

    public void setCarNum(String carNum) {
        // Input longer than eight characters is cut to eight. For example, "ABC" fills cells 0-2,
        // clears the rest and selects cell 3, while a full eight-character plate selects cell 7.
        int length = carNum == null ? 0 : Math.min(carNum.length(), CELL_COUNT);
        for (int i = 0; i < CELL_COUNT; i++) {
            cells[i].setText(i < length ? String.valueOf(carNum.charAt(i)) : "");
        }
        select(Math.min(length, CELL_COUNT - 1));
    }

    /** Puts the text into the selected cell and selects the next one. */
    public void setContent(String content) {
        cells[selected].setText(content);
        // On the last cell the text is overwritten and the selection stays, so repeated input
        // keeps replacing cell 7.
        if (selected < CELL_COUNT - 1) {
            select(selected + 1);
        }
    }

    /** Clears the last filled cell and selects it. */
    public void deleteLast() {
        // Scans from the end so that empty cells after the last character are skipped; if every
        // cell is empty, nothing changes and the selection stays.
        for (int i = CELL_COUNT - 1; i >= 0; i--) {
            if (cells[i].length() > 0) {
                cells[i].setText("");
                select(i);
                return;
            }
        }
    }

    public String getAllContent() {
        StringBuilder builder = new StringBuilder();
        for (TextView cell : cells) {
            // Empty cells add nothing, so a plate with an empty cell in the middle joins without a
            // gap.
            builder.append(cell.getText());
        }
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        select(position);
        if (carNumClick != null) {
            carNumClick.onCarNumClick(position);
        }
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < CELL_COUNT; i++) {
            cells[i].setSelected(i == position);
        }
    }
}
