package io.rong.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.SubConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class SubConversationListAdapterEx extends SubConversationListAdapter {
    public SubConversationListAdapterEx(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {

        return super.newView(context, position, group);
    }

    /**
     * Discussion conversations are switched to REMIND_ONLY before the base class binds the view.
     */
    @Override
    protected void bindView(View v, int position, UIConversation data) {

        if (data.getConversationType().

                equals(Conversation.ConversationType.DISCUSSION)

                )

        {

            // The change is made on the UIConversation itself, so it stays after this bind.
            data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);

        }

        super.bindView(v, position, data);
    }
}
