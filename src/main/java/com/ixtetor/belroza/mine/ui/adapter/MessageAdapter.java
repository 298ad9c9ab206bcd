/*
 * Binds a list of Announcement messages into rows of the my_msg_item layout, one row per item,
 * through the BaseListAdapter hooks bindItem and getLayoutId. Each row shows title, publish time
 * and content, each with its own fallback when the field is empty.
 */
package com.ixtetor.belroza.mine.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.Announcement;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

/**
 * @description: 消息 adapter
 */

public class MessageAdapter extends BaseListAdapter<Announcement> {


    public MessageAdapter(Activity context, List<Announcement> dataSource) {
        super(context, dataSource);
    }

    @Override
    public void bindItem(ViewHolder holder, Announcement message, int position) {
        TextView title = holder.getView(R.id.tv_title);
        TextView time = holder.getView(R.id.tv_time);
        TextView content = holder.getView(R.id.tv_content);

        // Both branches set the text, so a view bound earlier to another message never keeps its
        // old title; TextUtils.isEmpty treats null and "" alike.
        if (!TextUtils.isEmpty(message.getTitle())) {
            title.setText(message.getTitle());
        } else {
            title.setText("");
        }

        if (!TextUtils.isEmpty(message.getPublishTime())) {
            time.setText(message.getPublishTime());
        } else {
            // An empty publish time shows this fixed all-zero placeholder instead of a blank line.
            time.setText("0000-00-00 00:00");
        }

        if (!TextUtils.isEmpty(message.getContent())) {
            content.setText(message.getContent());
        } else {
            content.setText("");
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.my_msg_item;
    }
}
