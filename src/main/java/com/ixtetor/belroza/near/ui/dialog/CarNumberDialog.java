/*
 * Lets the user pick one of their plates from a bottom list or jump to plate binding.
 * setCarNumbers fills the adapter with the plates plus one empty entry at the end. A tap on that
 * empty entry starts BindCarActivity, and any other tap passes the plate to the listener; either
 * way the dialog closes.
 */
package com.ixtetor.belroza.near.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixtetor.belroza.mine.ui.activity.BindCarActivity;
import com.ixtetor.belroza.near.ui.adapter.AddCarNumAdapter;
import com.ixtetor.belroza.publics.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog listing the bound plates, with a last "add car" cell that opens plate binding.
 */
public class CarNumberDialog extends Dialog implements BaseListAdapter.OnItemClickListener {

    public interface OnCarSelectListener {
        void onCarSelect(String carNum);
    }

    private final AddCarNumAdapter adapter;
    private OnCarSelectListener listener;

    public CarNumberDialog(Activity activity) {
        super(activity);
        // Requested before setContentView below, the order the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RecyclerView list = new RecyclerView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new AddCarNumAdapter(activity, null);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        setContentView(list);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnCarSelectListener(OnCarSelectListener listener) {
        this.listener = listener;
    }

    public void setCarNumbers(List<String> carNumbers) {
        // Copies into a new list so the caller's list isn't changed by the appended entry; null
        // means no plates, leaving only the empty entry.
        List<String> items = new ArrayList<>();
        if (carNumbers != null) {
            items.addAll(carNumbers);
        }
        items.add("");
        adapter.setData(items);
    }

    @Override
    public void onItemClick(View view, int position) {
        String carNum = adapter.getItem(position);
        dismiss();
        // The empty string marks the add cell; with no listener set, picking a plate just closes
        // the dialog.
        if (TextUtils.isEmpty(carNum)) {
            BindCarActivity.start();
        } else if (listener != null) {
            listener.onCarSelect(carNum);
        }
    }
}
