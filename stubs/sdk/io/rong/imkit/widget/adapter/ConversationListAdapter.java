// Stand-in for the Rong Cloud IM kit (io.rong.imkit.widget.adapter): the conversation list adapter.
// With no IM service there are no conversations, so the list is always empty; subclasses may
// still override newView/bindView.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.rong.imkit.model.UIConversation;

public class ConversationListAdapter extends BaseAdapter {
    public ConversationListAdapter(Context context) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public UIConversation getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(parent.getContext(), position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        return new View(context);
    }

    protected void bindView(View v, int position, UIConversation data) {
    }
}
