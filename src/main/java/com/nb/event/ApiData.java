package com.nb.event;

import com.nb.bean.AddrSearchResult;
import com.nb.bean.AddrSuggestionResult;
import com.nb.bean.FirstKind;
import com.nb.bean.MyInfo;
import com.nb.bean.MyTopic;
import com.nb.bean.NJTList;
import com.nb.bean.NewNewsList;
import com.nb.bean.NewNewstList;
import com.nb.bean.News;
import com.nb.bean.NewsBase;
import com.nb.bean.NewsCh;
import com.nb.bean.NewsChannal;
import com.nb.bean.NewsComments;
import com.nb.bean.NjTypeList;
import com.nb.bean.NjtpzKind;
import com.nb.bean.Njtsecondkind;
import com.nb.bean.Njtsf;
import com.nb.bean.SDInfo;
import com.nb.bean.SDList;
import com.nb.bean.SDProList;
import com.nb.bean.SearchNewsList;
import com.nb.bean.SearchTopic;
import com.nb.bean.SecondKind;
import com.nb.bean.ShareUserInfo;
import com.nb.bean.StoreList;
import com.nb.bean.UserLite;
import com.nb.bean.ZjsDetail;
import com.nb.bean.ZnhDetail;
import com.nb.bean.ZnjCity;
import com.nb.bean.useinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Response payload types, one nested class per call. Each is the type argument of an
 * ApiHttpEventBase subclass in ApiHttpEvent, which carries it as data.
 */
public class ApiData {

    //获取我的收藏
    public static class GetMyStoreFavorites {
        /**
         * Unlike GetMySDFavorites and GetMyNewsFavorites, this result also has a message field.
         */
        public long time;
        public List<StoreList> storelist;
        public boolean hasmore;
        public String message;
    }

    public static class GetMySDFavorites {
        public long time;
        public List<SDList> sdlist;
        public boolean hasmore;
    }

    public static class GetMyNewsFavorites {
        public long time;
        public List<NewsBase> list;
        public boolean hasmore;
    }

    //修改密码
    public static class ChangePwd {
        public String message;
    }

    //修改性别
    public static class ChangeSex {
        public String message;
    }

    //修改昵称、头像
    public static class LTTX {
        /**
         * LTTX is the payload of both the ChangeImage and ChangeName events, so a field added here
         * shows up in both results.
         */
        public String message;
        public useinfo useinfo;
    }

    //修改签名
    public static class ChangeQM {
        public String message;
    }

    //修改转态
    public static class ChangZhuangtai {
        public String message;
    }


    //获取管家详情
    public static class GetZjsDetail {
        public String message;
        public ZjsDetail zjsDetail;
    }


    /**
     * 获取管家类型
     **/
    public static class GetNjType {
        public List<NjTypeList> typelist;
    }

    public static class GetNJNHData {
        public List<NJTList> njtList;
        /**
         * This result names its timestamp last_time, while the other list results here use time.
         */
        public long last_time;
        public boolean hasmore;

        public String message;
    }

    public static class GetZnjCity {
        public List<ZnjCity> citylist;
    }

    public static class SendynhInfo {
        public String message;
    }

    public static class GetZnhInfo {
        public String znh_title;
        public String addr;
        public String mj;
        public String price;
        public long stime;
        public long etime;
        public String gdlx;
        public String jq_num;
        public String tel;
        public String xiangxi;
        public List<Njtsecondkind> typelist;
        /**
         * jd and wd are primitive doubles, so an unset value reads as 0.0, which looks the same as
         * a real zero.
         */
        public double jd;
        public double wd;

        public String message;
    }

    public static class GetZnhDetail {
        public ZnhDetail znhDetail;
        public String message;
    }

    public static class GetNJTel {
        public String nj_tel;

        public String message;
    }

    public static class SendnjsInfo {
        public String message;
    }

    public static class SearchCityBySuggestion {
        public List<AddrSuggestionResult> data;
    }

    public static class GetSearchAddr {
        public List<AddrSearchResult> data;
        /**
         * count starts at 0 and stays 0 if never assigned. It is held apart from data, which stays
         * null when unset, so it need not match data's size.
         */
        public int count = 0;
    }

    public static class GetSearchZB {
        public List<AddrSearchResult> data;
    }

    //获取管家信息
    public static class GetZjsInfo {
        public String zjsname;
        public String tel;
        public String addr;
        public String comment;
        public String jq_count;
        public long stime;
        public long etime;
        public String price;
        public double jd;
        public double wd;
        public List<Njtsecondkind> typelist;
        public List<Njtsf> sflist;
        public String message;
    }

    public static class UpdateSDInfo {
        public String message;
    }

    public static class GetAllSDKind {
        /**
         * These lists are typed ArrayList, as in GetSecondKind and GetFirstKind, while most lists
         * here are typed List. Code that uses ArrayList-only members breaks if the type is
         * narrowed.
         */
        public ArrayList<FirstKind> firstList;
        public ArrayList<SecondKind> secondList;
    }

    public static class GetSDProvince {
        public List<SDProList> proList;
    }

    public static class ChangeSDZhuantai {
        public String message;
    }

    public static class DelSDInfo {
        public String message;
    }

    public static class GetSDListData {
        public List<SDList> newlist;
        /**
         * bookingNum is primitive, so it reads 0 when not set.
         */
        public int bookingNum;
        public String message;
        public long time;
        public boolean hasmore;
    }

    //更新最新时间
    public static class UpdateNJTime {
        public String message;
    }

    //更新最新时间
    public static class UpdateSDTime {
        public String message;
    }

    //获取聊天好友信息
    public static class GetFriend {
        public List<ShareUserInfo> result;
    }

    /**
     * 发布供应
     **/
    public static class SendSDInfo {
        public String message;
        /**
         * sd_id reads 0 when not set, which looks the same as a real id of 0.
         */
        public long sd_id;
    }

    /**
     * 关注或取消关注商铺
     **/
    public static class FocusStore {
        public boolean isfocus;
        public String message;
    }

    /**
     * 获取商铺电话
     **/
    public static class GetStoreTel {
        public String message;
        public String store_tel;
    }

    /**
     * 获取商铺详情
     **/
    public static class GetSDStoreInfo {
        public String message;
        public String uimage;
        public long uid;
        public String uname;
        public String uqm;
        public String urole;
        public String v_image;
        public boolean isfocus;
    }

    /**
     * 添加或取消收藏
     **/
    public static class WantSDFavorites {
        public String message;
    }

    /**
     * 获取农机电话
     **/
    public static class GetSDTel {
        public String sd_tel;
        public String message;
    }

    /**
     * 农机预约
     **/
    public static class YuyuePresell {
        public String message;
    }

    /**
     * 农机供求详情页
     **/
    public static class GetSupplyInfo {
        public SDInfo newlist;
        public String message;
    }

    /**
     * 举报
     **/
    public static class SDJubao {
        public String message;
    }

    public static class GetNjtSelect {
        public List<NjtpzKind> list;
    }

    public static class GetNjtSf {
        public List<Njtsf> list;
    }

    public static class GetMyYuyue {
        public List<SDList> mylist;
        public long time;
        public String message;
        public boolean hasmore;
    }

    public static class GetSecondKind {
        public ArrayList<SecondKind> list;
    }

    public static class GetFirstKind {
        public ArrayList<FirstKind> list;
    }

    public static class GetSDListByUserData {
        public List<SDList> newlist;
        public long time;
        public boolean hasmore;
    }

    /**
     * Ask is the only type here that implements Serializable. Its fields are all primitives or
     * String, so Java serialization can write an instance. A field of a non-serializable type
     * would make that fail. There is no serialVersionUID, so changing the fields changes the
     * computed one, and instances written before the change will not read back.
     */
    public static class Ask implements Serializable {
        public String message;
        public long qid;
        public long topicid;
        public int ask_points;
        public int ask_jingyan;
    }

    public static class UploadedItem {
        public int w;
        public int h;
        public String path;
        public String url;
    }

    public static class GetMyTopic {
        public String message;
        public List<MyTopic> tag;
    }

    public static class GetQATopic {
        public List<NewsCh> topic;
    }

    public static class GetQATopicFL {
        public List<NewsChannal> topic;
    }

    public static class GetSearchNews {
        public List<SearchNewsList> list;
        public SearchTopic topic;
        public boolean hasmore;
        public long time;
        public String message;
    }

    public static class UploadConfig {
        public String uptoken;
        public String bucketDomain;
    }

    public static class GetMyInfo {
        public MyInfo myinfo;
        public String message;
    }

    //第三方请求数据 反馈数据
    public static class Signwx {
        public long uid;
        public String token;
        public String screen_name;
        public String name;
        public String profile_image_url;
        public String image;
        public String phone;
        public String unionid;
        public String message;
    }


    /**
     * 登录请求
     **/
    public static class SignIn {
        public long uid;
        public String token;
        public String name;
        public String image;
        public String phone;
        public String yun_token;
        public String message;
        public String role;
        /**
         * errornum starts at 0, so an unset value reads the same as an explicit 0. No other login
         * or sign-up result has this field.
         */
        public int errornum = 0;
    }

    /**
     * 微信登录补充
     **/
    public static class EditUinfo {
        public String message;
    }

    /**
     * 注册
     **/
    public static class wxSignUp {
        /**
         * wxSignUp and SignUp have identical fields but are separate types, so a field added to
         * one is not added to the other.
         */
        public long uid;
        public String token;
        public String name;
        public String image;
        public String phone;
        public String yun_token;
        public String message;
        public String role;
    }

    public static class SignUp {
        public long uid;
        public String token;
        public String name;
        public String image;
        public String phone;
        public String yun_token;
        public String message;
        public String role;
    }

    /**
     * Unlike most results here, this one has no message field.
     */
    public static class Getymnews {
        public int share_points;
        public int share_jingyan;
    }

    public static class VoteNews {
        public String message;
        public int vote_number;
        public boolean islike;
    }


    public static class CollectNews {
        public boolean iscollect;
        public String message;
    }


    /**
     * Same fields as VoteNews, kept as a separate type.
     */
    public static class VoteVideo {
        public String message;
        public int vote_number;
        public boolean islike;
    }

    public static class NewComment {
        public String message;
        public String content;
        public long comment_id;
        public int u_level;
        public long created;
        public String u_lvname;
        public String u_lvimage;
    }

    public static class GetNews {
        public int updateCount;
    }

    public static class GetTopicByTopicId {
        public NewsCh topic;
        public String message;
    }

    public static class NewsContent {
        public News meta;
        public List<NewsCh> tag;
        public List<UserLite> votes;
        public List<NewsComments> comment;
        public String message;
    }

    public static class GetMyCH {
        public String message;
        public List<NewsCh> mytopic;
    }

    public static class FocusNewsChannal {
        public boolean isfocus;
        public String message;
        public String fid;
    }

    //获取所有news频道
    public static class GetNewsChannal {
        public List<NewsChannal> name;
    }

    public static class GetNewNewst {
        public String message;
        public int updateCount;
        public List<NewNewstList> newslist;
    }

    public static class GetNewNews {
        public String message;
        public int updateCount;
        public List<NewNewsList> newslist;
    }
}
