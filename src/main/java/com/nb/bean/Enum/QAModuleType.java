package com.nb.bean.Enum;

/**
 * Kind of a question list; its ordinal travels in the "QAType" argument and QAList rows keep it.
 */
public enum QAModuleType {
    TIMEQUESTION,   //最新
    HOTQUESTION,    //热门
    SOLVEDQUESTION, //已解决
    TOPICQUESTION,  //话题下的问题
    TOPICLIST,      //话题列表
    FORUM,          //企业论坛
    ANSWER,         //企业问答
    PRODUCTANSWER;  //产品问答
}
