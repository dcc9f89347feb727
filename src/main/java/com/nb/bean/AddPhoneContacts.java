package com.nb.bean;

/**
 * A phone contact and its account here, if any; isfriend 1 or 2 tells the account's state.
 */
public class AddPhoneContacts {
    public String phonename;
    public String tel;
    public long uid;
    public String nbname;
    public String image;
    public int isfriend;

    /** Upper-case first letter of the contact name's pinyin (or Latin) spelling, else '#'. */
    public char getSearchKey() {
        return SearchKey.of(phonename);
    }
}
