package io.rong.app.ui.adapter;

import android.content.Context;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * The app's conversation list adapter, set on TypeConversationListFragment by
 * CompanyServiceActivity (sibling of SubConversationListAdapterEx for the aggregated lists).
 */
public class ConversationListAdapterEx extends ConversationListAdapter {
    public ConversationListAdapterEx(Context context) {
        super(context);
    }
}
