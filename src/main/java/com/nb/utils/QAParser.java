/*
 * Maps server JSON into two beans: parseDynamic fills a MyDynamicList from one activity record,
 * and parseQuestion fills a QAList for a question in a given module. Both read every key strictly,
 * so any missing or mistyped value is printed and turned into an AssertionError instead of a
 * partly filled bean.
 */
package com.nb.utils;

import com.nb.bean.Enum.QAModuleType;
import com.nb.bean.MyDynamicList;
import com.nb.bean.QAList;

import org.json.JSONException;
import org.json.JSONObject;

public class QAParser {

    public static MyDynamicList parseDynamic(JSONObject object) {
        MyDynamicList dynamicList = new MyDynamicList();
        try {
            dynamicList.qid = object.getLong("qid");
            dynamicList.created = object.getLong("created");
            dynamicList.focususer = StringUtil.getJsonString(object, "focususer");
            dynamicList.isquestion = object.getBoolean("isquestion");
            dynamicList.question_image = StringUtil.getJsonString(object, "question_image");
            dynamicList.question_title = StringUtil.getJsonString(object, "question_title");
            dynamicList.answer = StringUtil.getJsonString(object, "answer");
            dynamicList.isadopt = object.getBoolean("isadopt");
            dynamicList.isvote = object.getBoolean("isvote");
            dynamicList.replaycount = object.getInt("replaycount");
            dynamicList.votecount = object.getInt("votecount");
            dynamicList.topicid = object.getLong("topicid");
            return dynamicList;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AssertionError("parse MyDynamic failed!");
        }
    }

    public static QAList parseQuestion(JSONObject object, QAModuleType type) {
        QAList qaList = new QAList();
        try {
            qaList.QAType = type;
            qaList.created = object.getLong("created");
            // JSON key and field names differ here: question_id goes to qid, and below issolved
            // goes to isSolve.
            qaList.qid = object.getLong("question_id");
            qaList.image = StringUtil.getJsonString(object, "image");
            qaList.question_title = StringUtil.getJsonString(object, "question_title");
            qaList.answer_number = object.getInt("answer_number");
            qaList.isSolve = object.getBoolean("issolved");
            // Only hot-question payloads are asked for hot_id; other types get 0 without reading
            // the key, so their JSON may omit it. A non-hot type with no hot_id still parses,
            // while HOTQUESTION without it throws.
            if (type == QAModuleType.HOTQUESTION) {
                qaList.hot_id = object.getLong("hot_id");
            } else {
                qaList.hot_id = 0L;
            }
            // Topic and product keys are required for every module type.
            qaList.topic_id = object.getLong("topic_id");
            qaList.topic_name = StringUtil.getJsonString(object, "topic_name");
            qaList.product_id = object.getLong("product_id");
            qaList.topic_type = StringUtil.getJsonString(object, "topic_type");
            return qaList;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AssertionError("parse QA failed!");
        }
    }

    public static class topic {}
}
