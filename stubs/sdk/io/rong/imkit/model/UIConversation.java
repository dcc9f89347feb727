// Stand-in for the Rong Cloud IM kit (io.rong.imkit.model): a row of a conversation list. The
// stand-in lists are always empty (no IM service), so none is ever made.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private Conversation.ConversationType conversationType;
    private UnreadRemindType unreadType;

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setUnreadType(UnreadRemindType unreadType) {
        this.unreadType = unreadType;
    }

    public enum UnreadRemindType {
        REMIND_ONLY
    }
}
