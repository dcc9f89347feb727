package com.nb.fragment;

import android.os.Bundle;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * Rong IM conversation list for one kind of conversation (1: company service chats), kept in the
 * "type" argument. The host sets the adapter and the list URI as on ConversationListFragment.
 */
public class TypeConversationListFragment extends ConversationListFragment {

    public static TypeConversationListFragment newInstance(int type) {
        TypeConversationListFragment fragment = new TypeConversationListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }
}
