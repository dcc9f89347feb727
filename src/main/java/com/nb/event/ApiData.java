/*
 * Holds the shapes of the server's replies, one static nested class per call, each made only of
 * public fields with no logic. Most classes are the data type of an ApiHttpEvent subclass with the
 * same or a similar name, so a parsed reply reaches its reader through that event's data field.
 * When a reflective JSON mapper fills these classes by field name, renaming a field changes what
 * gets bound. Primitive fields fall back to 0, 0.0 or false when a value is absent. Paged lists
 * pair hasmore with a position field: time in most of them, and last_time, lid or id in the
 * others.
 */
package com.nb.event;

import com.nb.bean.AddrSearchResult;
import com.nb.bean.AddrSuggestionResult;
import com.nb.bean.CompanyList;
import com.nb.bean.CompanyTitleBean;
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
import com.nb.bean.ProductFenlei;
import com.nb.bean.ProductGroup;
import com.nb.bean.ProductImages;
import com.nb.bean.ProductList;
import com.nb.bean.ProductTitleBean;
import com.nb.bean.Njtsecondkind;
import com.nb.bean.Njtsf;
import com.nb.bean.SDInfo;
import com.nb.bean.SDList;
import com.nb.bean.SDProList;
import com.nb.bean.SearchNewsList;
import com.nb.bean.SearchTopic;
import com.nb.bean.SearchUser;
import com.nb.bean.SecondKind;
import com.nb.bean.ShareUserInfo;
import com.nb.bean.StoreList;
import com.nb.bean.UserLite;
import com.nb.bean.ZjsDetail;
import com.nb.bean.ZnhDetail;
import com.nb.bean.ZnjCity;
import com.nb.bean.useinfo;
import com.nb.bean.xqlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApiData {

    //获取我的收藏
    public static class GetMyStoreFavorites {
        /**
         * time and hasmore default to 0 and false, so an empty reply reads as the end of the list
         * at position 0.
         */
        public long time;
        public List<StoreList> storelist;
        public boolean hasmore;
        /**
         * Only the store favourites carry message; GetMySDFavorites and GetMyNewsFavorites have no
         * such field, so a message sent for them has nowhere to go.
         */
        public String message;
    }

    public static class GetMySDFavorites {
        public long time;
        public List<SDList> sdlist;
        public boolean hasmore;
    }

    public static class GetMyNewsFavorites {
        public long time;
        /**
         * The items are NewsBase, not the full News that NewsContent carries as meta.
         */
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
        public String message;
        /**
         * The field and its type share the name useinfo. ChangeImage and ChangeName both deliver
         * this class, so the avatar reply and the nickname reply have one shape.
         */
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
         * The position field here is last_time rather than time, so code shared with the
         * time-paged replies cannot read it under that name.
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
        /**
         * price stays a String, so any arithmetic on it needs parsing first and must cope with
         * text that is not a number.
         */
        public String price;
        public long stime;
        public long etime;
        public String gdlx;
        public String jq_num;
        public String tel;
        public String xiangxi;
        /**
         * This list uses Njtsecondkind, the same type as GetZjsInfo.typelist and
         * UiEventData.NjtsecondkindMessage.nlist, so it can be handed on in NMessage or NjMessage
         * without conversion.
         */
        public List<Njtsecondkind> typelist;
        /**
         * jd and wd are primitive doubles: an absent value reads as 0.0, which cannot be told
         * apart from a real 0.0.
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
         * The initial 0 is the same as Java's default for an int, so a reply without count reads
         * as zero matches even when data is not empty.
         */
        public int count = 0;
    }

    public static class GetSearchZB {
        /**
         * Uses the same AddrSearchResult items as GetSearchAddr, but carries no count.
         */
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
        /**
         * sflist uses Njtsf, the type that UiEventData.NjtsfMessage carries for NsfMessage.
         */
        public List<Njtsf> sflist;
        public String message;
    }

    public static class UpdateSDInfo {
        public String message;
    }

    public static class GetAllSDKind {
        /**
         * Both lists are typed ArrayList, as in GetFirstKind and GetSecondKind, so anything
         * assigned here must be an ArrayList and not just any List.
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
        /**
         * The list is named newlist, as in GetSDListByUserData, while GetSupplyInfo uses the same
         * name for a single SDInfo.
         */
        public List<SDList> newlist;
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
         * sd_id defaults to 0 when the reply omits it, so 0 cannot reliably mark a real id.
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
        /**
         * Despite the list-like name, newlist holds one SDInfo and not a List.
         */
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
        /**
         * The bookings arrive as SDList items, the same item type as the SD lists and the SD
         * favourites.
         */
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
     * The only class here marked Serializable. Its fields are all primitives or String, so default
     * Java serialization covers the whole object. With no serialVersionUID declared, the id is
     * computed from the class shape, so changing the fields breaks reading copies stored before
     * the change. A field whose type is not Serializable would make serializing fail.
     */
    public static class Ask implements Serializable {
        public String message;
        public long qid;
        public long topicid;
        public int ask_points;
        public int ask_jingyan;
    }

    /**
     * Delivered by ApiHttpEvent.FileUploaded, whose name differs from this class's name.
     */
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
        /**
         * Both GetQATopic and GetQATopicFL bind the key topic, but to different item types: NewsCh
         * there and NewsChannal here.
         */
        public List<NewsChannal> topic;
    }

    //问答列表 (filled by the QA list models, not by fastjson); updataCount > 0 on a first page
    //that brought that many new questions
    public static class GetQA {
        public int updataCount;
    }

    //搜索问答
    public static class GetSearchQA {
        /**
         * SearchQAList is written fully qualified because it is not imported above; the same goes
         * for the other com.nb.bean types spelled out in full below.
         */
        public List<com.nb.bean.SearchQAList> list;
        public SearchTopic topic;
        public boolean hasmore;
        public long time;
        public String message;
    }

    //问答详情: the question and its answers
    public static class QAContent {
        public com.nb.bean.Question meta;
        public List<com.nb.bean.Answer> answer;
        public String message;
    }

    //回答问题: the new answer's id, time and text
    public static class SendAnswer {
        public long comment_id;
        public long ctime;
        public String content;
        public String message;
    }

    //关注(收藏)问题: the new state
    public static class FavoritesQA {
        public boolean iscollect;
        public String message;
    }

    //采纳回答: the adopted answer as stored now
    public static class AnswerAdopt {
        public com.nb.bean.Answer answer;
        public String message;
    }

    //赞同回答
    public static class AnswerVote {
        public boolean isvote;
        /**
         * vote_count is an int, so it reads 0 when absent, even if isvote is true.
         */
        public int vote_count;
        public String message;
    }

    //邀请专家回答
    public static class InviteAnswerQuestion {
        public String message;
    }

    //the fixed question tag of a product or company (GetpzTopic, GetqyTopic)
    public static class QATag {
        public long tagid;
        public String tagname;
    }

    //产品提问的标签
    public static class GetpzTopic {
        public QATag tag;
        public String message;
    }

    //企业论坛提问的标签
    public static class GetqyTopic {
        public QATag tag;
        public String message;
    }

    //回答的评论列表
    public static class GetAnswerReplay {
        public List<com.nb.bean.Replay> replay;
        public String message;
    }

    //评论回答: the new comment
    public static class SendAnswerReplay {
        public com.nb.bean.Replay replay;
        public String message;
    }

    //ta的回答, paged by time
    public static class GetTaAnswer {
        public List<com.nb.bean.TaAnswer> list;
        public boolean hasmore;
        public long time;
        public String message;
    }

    //我的(ta的)提问 and 我关注的问题, paged by time
    public static class GetMyAsk {
        public List<com.nb.bean.MyQuestionsList> myask;
        public boolean hasmore;
        public long time;
        public String message;
    }

    //问答通知: 采纳我的 / 邀请我的 / 关注的问题 / 回复我的 / 赞同我的
    public static class GetAdoptMeData {
        public List<com.nb.bean.NoticeAdoptMeList> adopt;
        public String message;
    }

    public static class GetInviteMeData {
        public List<com.nb.bean.NoticeInviteMeList> invite;
        public String message;
    }

    public static class GetMyFocusData {
        public List<com.nb.bean.NoticeMyFocusList> myfocus;
        public String message;
    }

    public static class GetReplyMeData {
        public List<com.nb.bean.NoticeReplyMeList> reply;
        public String message;
    }

    public static class GetVoteMeData {
        public List<com.nb.bean.NoticeVoteMeList> vote;
        public String message;
    }

    //清空一类问答通知 / 标记一类问答通知已读
    public static class CleanNotice {
        public String message;
    }

    public static class MarkNoticeRead {
        public String message;
    }

    public static class GetSearchNews {
        public List<SearchNewsList> list;
        public SearchTopic topic;
        public boolean hasmore;
        public long time;
        public String message;
    }

    public static class UploadConfig {
        /**
         * Both values are Strings and stay null when the reply omits them, so check both before
         * using either.
         */
        public String uptoken;
        public String bucketDomain;
    }

    public static class GetMyInfo {
        public MyInfo myinfo;
        public String message;
    }

    //第三方请求数据 反馈数据
    public static class Signwx {
        /**
         * Signwx adds screen_name, profile_image_url and unionid to the fields it shares with
         * SignIn, but has no yun_token, role or errornum.
         */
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
         * The explicit 0 matches Java's default, so a reply without errornum reads as zero.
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
         * Same fields as SignUp below; only the class differs, which keeps the two replies apart
         * as separate event payloads.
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

    public static class Getymnews {
        public int share_points;
        public int share_jingyan;
    }

    public static class VoteNews {
        public String message;
        /**
         * VoteNews and VoteVideo have identical fields, so the same handling code fits both.
         */
        public int vote_number;
        public boolean islike;
    }


    public static class CollectNews {
        public boolean iscollect;
        public String message;
    }


    public static class VoteVideo {
        public String message;
        public int vote_number;
        public boolean islike;
    }

    /**
     * Every field except message describes the new comment and its author's level. created is a
     * long and reads 0 when absent.
     */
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
        /**
         * Spelled updateCount here and in GetNewNewst and GetNewNews, while GetQA, GetCP and
         * MyDynamicListData use updataCount.
         */
        public int updateCount;
    }

    public static class GetTopicByTopicId {
        public NewsCh topic;
        public String message;
    }

    public static class NewsContent {
        /**
         * meta holds the full News, and the three lists beside it stay null when absent, not
         * empty.
         */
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
        /**
         * fid is a String, while other ids in this file such as qid, tagid and uid are longs.
         */
        public String fid;
    }

    /**
     * 企业主页头部 (WeplantApi.getCompanyIndex); the header bean comes under "aa".
     */
    public static class FocusCompanyIndex {
        public CompanyTitleBean aa;
        public String message;
    }

    /**
     * 关注/取消关注用户 (WeplantApi.focusUser); isfocus is the state after the toggle.
     */
    public static class FocusUser {
        public boolean isfocus;
        public String message;
    }

    /**
     * 用户主页 (WeplantApi.getTaInfo).
     */
    public static class GetTaInfo {
        public com.nb.bean.TaInfo tainfo;
        public String message;
    }

    /**
     * 粉丝 / 新粉丝 / 我关注的用户, paged by time (WeplantApi.getMyFans, getMyNewFans,
     * getMyFocusUsers).
     */
    public static class GetMyFocusPer {
        public List<com.nb.bean.MyRelatedPer> myfocusper;
        public boolean hasmore;
        public long time;
        public String message;
    }

    /**
     * 好友请求 (WeplantApi.addFriend).
     */
    public static class AddFriends {
        public String message;
    }

    /**
     * 收到的好友请求 (WeplantApi.getAddFriendsMeg).
     */
    public static class GetAddFriendsMeg {
        public List<com.nb.bean.AddFriendsMegList> meg;
        public String message;
    }

    /**
     * 接受好友请求 (WeplantApi.acceptAddFriend); meg is the accepted request's user.
     */
    public static class AcceptAddFriend {
        public com.nb.bean.AddFriendsMegList meg;
        public String message;
    }

    /**
     * 按手机号找用户 (WeplantApi.getSearchUserInfo).
     */
    public static class GetSearchUserInfo {
        public com.nb.bean.SearchUser userinfo;
        public String message;
    }

    /**
     * 短信邀请 (WeplantApi.inviteFriend).
     */
    public static class InviteFriend {
        public String message;
    }

    /**
     * 通讯录好友 (WeplantApi.getPhoneContacts): the sent contacts with their accounts here.
     */
    public static class GetPhoneContacts {
        public List<com.nb.bean.AddPhoneContacts> contacts;
        public String message;
    }

    /**
     * 首次进入的兴趣话题 (WeplantApi.getTopicData).
     */
    public static class GetTopicData {
        public List<com.nb.bean.TopicFirst> topiclist;
        public String message;
    }

    /**
     * 关注选中的兴趣话题 (WeplantApi.chooseTopics).
     */
    public static class ChooseTopics {
        public String message;
    }

    /**
     * 产品主页头部 (WeplantApi.getProductIndex).
     */
    public static class FocusProductIndex {
        public ProductTitleBean product;
        public String message;
    }

    /**
     * 产品分组的全部产品 (WeplantApi.getProductMore); lid is the cursor for the next page.
     */
    public static class GetProductMore {
        public List<ProductList> list;
        public boolean hasmore;
        public long lid;
    }

    /**
     * 我的产品分类 (WeplantApi.getProductFenlei).
     */
    public static class GetProductF {
        public List<ProductFenlei> pfenlei;
        public String message;
    }

    /**
     * 新增产品分类 (WeplantApi.addProductFenlei): the new category.
     */
    public static class GetPF {
        public ProductFenlei pf;
        public String message;
    }

    /**
     * 上传产品 (WeplantApi.uploadProduct): the stored product, image being comma-separated URLs.
     */
    public static class UploadProduct {
        public ProInfo proinfo;
        public String message;

        /**
         * Declared static so it can be built without an UploadProduct instance, which is what a
         * reflective mapper needs to create it.
         */
        public static class ProInfo {
            public String image;
            public String name;
            public String jianjie;
        }
    }

    /**
     * 企业的产品分组 (WeplantApi.queryProductGroups); time is the cursor for the next page.
     */
    public static class GetProductGroup {
        public List<ProductGroup> group;
        public boolean hasmore;
        public long time;
    }

    /**
     * 关注的企业 (WeplantApi.queryCompanies).
     */
    public static class Company {
        public List<CompanyList> result;
        public String message;
    }

    /**
     * 产品图集 (WeplantApi.getProductImages).
     */
    public static class GetProductImages {
        public List<ProductImages> images;
    }

    /**
     * 产品详情行 (WeplantApi.getFocusXQ).
     */
    public static class FocusXQ {
        public List<xqlist> list;
    }

    /**
     * 按名称搜索企业 (WeplantApi.getSearchCPInfo); isfriend marks a followed company.
     */
    public static class GetSearchCPInfo {
        public List<SearchUser> listinfo;
        public String message;
    }

    /**
     * 清除某一模块的未读数 (WeplantApi.clearModuleUnread).
     */
    public static class ClearModuleUnread {
        public String message;
    }

    /**
     * Seeds list models: the number of new items (always 0 there).
     */
    public static class GetCP {
        public int updataCount;
    }

    /**
     * Seeds list models: a page served from the cache carries no payload fields.
     */
    public static class GetCPU {
    }

    //获取所有news频道
    public static class GetNewsChannal {
        /**
         * The channel list is bound under the key name, although it holds NewsChannal items.
         */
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

    //农价：城市列表和历史城市
    public static class GetPriceCity {
        /**
         * Both lists use com.nb.bean.City, the same type as GetCity.citylist.
         */
        public List<com.nb.bean.City> citylist;
        public List<com.nb.bean.City> historycitylist;
    }

    //农价：市场列表
    public static class GetPriceMarket {
        public List<com.nb.bean.PriceMarket> list;
    }

    //农价：作物列表
    public static class GetPriceCrop {
        public List<com.nb.bean.PriceCrop> list;
    }

    //农价：添加订阅
    public static class AddPriceGroup {
        public String message;
    }

    //农价：价格历史
    public static class GetPriceInfo {
        public List<com.nb.bean.PriceInfo> list;
    }

    //农价：删除订阅
    public static class DelPriceGroup {
        public String message;
    }

    //农价：按作物分组的订阅
    public static class GetPriceGroupByGrop {
        public List<com.nb.bean.PriceGroupByCrop> list;
    }

    //农价：按市场分组的订阅
    public static class GetPriceGroupByMarket {
        public List<com.nb.bean.PriceGroupByMarket> list;
    }

    //工具：作物分类
    public static class GetCropKinds {
        public List<com.nb.bean.CropKinds> cropkinds;
    }

    //工具：作物
    public static class GetCrops {
        public List<com.nb.bean.Crops> crops;
    }

    //病害诊断：叶、茎、根、果、花的症状选项
    public static class GetBHChoose {
        /**
         * Five separate lists of the same BHChoose type. A list the reply omits stays null, so
         * readers must check each one on its own.
         */
        public List<com.nb.bean.BHChoose> yelist;
        public List<com.nb.bean.BHChoose> jinglist;
        public List<com.nb.bean.BHChoose> genlist;
        public List<com.nb.bean.BHChoose> guolist;
        public List<com.nb.bean.BHChoose> hualist;
    }

    //病害诊断结果
    public static class GetBHResult {
        public List<com.nb.bean.BHList> result;
    }

    //病虫害详情和防治方案
    public static class GetBHDetail {
        public com.nb.bean.BHDetail detail;
        public List<com.nb.bean.BHPlanList> plan;
    }

    //收藏病虫害
    public static class FavoritesBH {
        public String message;
    }

    //给方案投票：投票后的状态
    public static class VotePlanBH {
        public VotePlan voteplan;

        /**
         * Static for the same reason as UploadProduct.ProInfo: a mapper can create it without an
         * outer VotePlanBH.
         */
        public static class VotePlan {
            public boolean isvote;
            public int votecount;
        }
    }

    //虫害列表
    public static class GetWormResult {
        public List<com.nb.bean.WormList> wormlist;
    }

    //我收藏的病害
    public static class GetMyBhFavorites {
        public long time;
        public List<com.nb.bean.BHBase> list;
        public boolean hasmore;
    }

    //品种筛选条件和品种总数
    public static class GetScreenList {
        public List<com.nb.bean.Screen> screen;
        public int count;
    }

    //所选条件下的品种数
    public static class GetBreedResultCount {
        public int count;
    }

    //所选条件下的品种，id为下一页的游标
    public static class GetBreedResult {
        public List<com.nb.bean.BreedList> result;
        public boolean hasmore;
        public long id;
    }

    //城市列表
    public static class GetCity {
        public List<com.nb.bean.City> citylist;
    }

    //我的问答动态 (filled by MyDynamicListDataModel, not by fastjson)
    public static class MyDynamicListData {
        public int updataCount;
    }

    //我收藏的病虫 (虫害)
    public static class GetMyChFavorites {
        public long time;
        /**
         * The items are WormList, the same type as GetWormResult.wormlist, but here they come
         * under the key list.
         */
        public List<com.nb.bean.WormList> list;
        public boolean hasmore;
    }
}
