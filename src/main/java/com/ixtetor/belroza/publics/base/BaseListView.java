/*
 * Callbacks a presenter uses to hand a list screen data, an empty state or a status panel.
 */
package com.ixtetor.belroza.publics.base;

import java.util.List;

import com.ixtetor.callback.RequestListener;

public interface BaseListView extends RequestListener {
    void showStatus(int iconRes ,int titleRes,int tipRes);
    void showList(List data, boolean isScrollToLast);
    void showData(List data);
    void showEmpty();
}
