package com.nb.bean.Enum;

/**
 * Stored in NewsList rows as moduleType; NewsTable filters and deletes by it.
 */
public enum NewsModuleType {
    PUBLICNEWS,
    PERSONALIZED, //personalized
    NEWS_CHANNAL, //news_channal
    TOPICNEWS,    //topic
    COMPANYNEWS,  //company
    PRODUCTNEWS;  //product
}
