package com.nb.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.nb.bean.Enum.QAModuleType;

/**
 * A question row of a Q&A list; cached per list kind (QAType) in QATable.
 */
@Table(name = "qaList")
public class QAList extends Model {
    @Column
    public QAModuleType QAType;
    @Column
    public long created;
    @Column
    public long qid;
    /** Comma-separated image URLs. */
    @Column
    public String image;
    @Column
    public String question_title;
    @Column
    public int answer_number;
    @Column
    public boolean isSolve;
    /** Set for hot questions only, else 0. */
    @Column
    public long hot_id;
    @Column
    public long topic_id;
    @Column
    public String topic_name;
    @Column
    public long product_id;
    /** "company", "product" or another topic kind. */
    @Column
    public String topic_type;
}
