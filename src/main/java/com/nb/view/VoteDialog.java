package com.nb.view;

/**
 * Holder of the vote listener type that the question screen declares.
 */
public class VoteDialog {

    public interface OnVoteListener {
    }
}
