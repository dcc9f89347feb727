// Stand-in for the Rong Cloud IM kit (io.rong.imkit.widget.adapter): the adapter of an aggregated
// conversation list; as empty as ConversationListAdapter.
package io.rong.imkit.widget.adapter;

import android.content.Context;

public class SubConversationListAdapter extends ConversationListAdapter {
    public SubConversationListAdapter(Context context) {
        super(context);
    }
}
