package com.nb.bean.Enum;

/**
 * Only two states, no vote or an up-vote; there is no down-vote.
 */
public enum NewsVoteStatus {
    VOTE_NONE,  //未投票
    VOTE_UP; //已顶过
}
