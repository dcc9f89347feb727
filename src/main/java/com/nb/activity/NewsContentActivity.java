/*
 * Shows one news article chosen by the "nid" extra and lets the user vote, favourite, comment on
 * and share it. onCreate wires the views and, after a 50 ms post, asks WeplantApi for the content.
 * The answer arrives as a GetNewsContent event, which stores it in mNewsContent and draws the
 * title, HTML body, first tag, bottom buttons and comment list. Button clicks go through onClick,
 * which builds a share web object from mNewsContent.meta and then dispatches on the view id. Vote,
 * collect and new-comment results return as further events that change mNewsContent and redraw
 * only the affected views.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavano.R;
import com.nb.bean.News;
import com.nb.bean.NewsCh;
import com.nb.bean.NewsComments;
import com.nb.bean.UserLite;
import com.nb.common.ImageTagHandler;
import com.nb.common.NewsCommentCommon;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.CollectionUtil;
import com.nb.utils.GlideImageGetter;
import com.nb.utils.GlideUtil;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.nb.utils.WidgetUtil;
import com.nb.view.FlowLayout;
import com.nb.view.LoadingView;
import com.nb.view.TitleBarViewh;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.List;

import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;

import org.greenrobot.eventbus.Subscribe;

public class NewsContentActivity extends BaseNetEvenActivity implements View.OnClickListener  {
    /**
     * Article id read from the intent in onCreate, 0 when the extra is absent; every API request
     * and the comment input use it instead of mNewsContent.meta.nid.
     */
    private long mNid;
    /**
     * Latest loaded article; replaced by each successful GetNewsContent event and then changed in
     * place by the vote, collect and new-comment handlers, so the UI and this object must stay in
     * step.
     */
    protected ApiData.NewsContent mNewsContent = new ApiData.NewsContent();
    private LinearLayout containerComments;
    private LinearLayout lvAppreciates;
    private LinearLayout topic;
    private ListView mListView;
    private ScrollView scrollView;
    private CommentsView mCommentsView;
    private TextView tvCountComments;
    private TextView tvSign;
    private TextView tvDetail;
    private FlowLayout containerTopics;
    private TextView tvAppreciate;
    private LinearLayout shareInb;
    private LinearLayout shareQQFrends;
    private LinearLayout shareWXFrends;
    private LinearLayout shareWXFrendsCircle;
    private ImageView xcx;
    /**
     * These four values are passed in this order as query arguments by sendReq; path is rewritten
     * by initgood when the article links a product.
     */
    public  String appId = "YOUR_WX_APP_ID"; // 填应用AppId
    public  String userName = "YOUR_MINIPROGRAM_ID"; // 填小程序原始id
    public  String path = "pages/goods/index?goods_id=";        //拉起小程序页面的可带参路径
    public  String miniprogramType = "0";// 可选打开 开发版，体验版和正式版


    private boolean loaded;
    private TitleBarViewh titlebar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_article_detailh);
        // Same key that newIntent writes, so starting this screen through newIntent fills mNid.
        mNid = this.getIntent().getLongExtra("nid", 0L);
        titlebar = (TitleBarViewh) findViewById(R.id.titlebarh);
        containerComments = (LinearLayout) findViewById(R.id.container_comments1);

        mListView = (ListView) findViewById(R.id.lv_comments1);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);

        xcx = (ImageView)findViewById(R.id.xcx);
        xcx.setOnClickListener(this);

        topic = (LinearLayout) findViewById(R.id.topic1);

        tvCountComments = (TextView) findViewById(R.id.tv_count_comments1);
        tvDetail = (TextView) findViewById(R.id.tv_detailh1);

        mLoadingView = new LoadingView(this);
        // The loading view sits over the title bar's parent; its retry click sends the same
        // content request again, and the answer goes through the same GetNewsContent handler.
        mLoadingView.AttachToParent((ViewGroup) titlebar.getParent(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeplantApi.getInstance().apiGetNewsContentData(mNid);
            }
        });

        initView();
        getNewsContentData();
    }
    private void getNewsContentData() {
        // The request is posted to the decor view, so it runs on the UI thread 50 ms after
        // onCreate finishes queuing it.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetNewsContentData(mNid);
            }
        }, 50);
    }
    private void initView() {
        findViewById(R.id.btn_favorh).setOnClickListener(this);
        findViewById(R.id.btn_commenth).setOnClickListener(this);
        findViewById(R.id.btn_shareh).setOnClickListener(this);
        findViewById(R.id.btn_voteh).setOnClickListener(this);
        findViewById(R.id.topic1).setOnClickListener(this);
        findViewById(R.id.news_share_inb).setOnClickListener(this);
        findViewById(R.id.news_share_qq_friend).setOnClickListener(this);
        findViewById(R.id.news_share_wx_friend).setOnClickListener(this);
        findViewById(R.id.news_share_wx_friends_circle).setOnClickListener(this);
    }
    /**
     * Only runs for content with a non-null meta and a non-zero nid; mCommentsView is created
     * here, and the NewComment handler needs it to exist.
     */
    void initDetail(ApiData.NewsContent nc) {
        if (!isDetailValid(nc))
            return;
        initTitlebar(nc.meta, titlebar);
        inittag(nc.tag, topic);
        initMeta(nc.meta, tvDetail);
        initgood(nc.meta);
        initBottomButtons(nc.meta);
        mCommentsView = new CommentsView(nc.comment);
        mCommentsView.loadData();

    }
    private void inittag(final List<NewsCh> tag, LinearLayout topic) {
        // Without tags nothing is set; otherwise only the first one is shown and opened on click.
        if (CollectionUtil.isEmpty(tag))
            return;
        WidgetUtil.tvSetText(this, R.id.qz1, tag.get(0).name);
        topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UiCommon.newIntentTopicContent(NewsContentActivity.this, tag.get(0).ncrid,tag.get(0).name));
            }
        });
    }
    /**
     * Only goods == 1 shows the mini-program button; for example goods_id 42 makes path
     * "pages/goods/index?goods_id=42", which sendReq then passes on.
     */
    private void initgood(News news) {
        if (news.goods ==1){
            xcx.setVisibility(View.VISIBLE);
            path = "pages/goods/index?goods_id=" + news.goods_id;
        }
    }
    /**
     * The vote and favor buttons are drawn from the loaded data.
     */
    private void initBottomButtons(News news) {
        initVoteButton(news);
        initFavorButton(news);
    }
    /**
     * The label stays fixed and only the left icon shows whether the article is collected.
     */
    private void initFavorButton(News news) {
        WidgetUtil.setTextIconLeft(this, R.id.btn_favorh, "收藏",
                news.iscollect ? R.mipmap.favored: R.mipmap.favor);
    }
    private void initVoteButton(News news) {
        // The label is the like count as text, e.g. likecount 12 shows "12", with the icon telling
        // voted from not voted.
        int icon = news.liked ? R.mipmap.icon_voted : R.mipmap.icon_vote;
        String text = "" + news.likecount;
        WidgetUtil.setTextIconLeft(this, R.id.btn_voteh, text, icon);
    }
    /**
     * A zero nid counts as an empty answer, so initDetail draws nothing for it.
     */
    protected boolean isDetailValid(ApiData.NewsContent nc) {
        if (nc != null && nc.meta != null && nc.meta.nid != 0)
            return true;
        return false;
    }
    protected void initTitlebar(News news, TitleBarViewh titlebar) {
        titlebar.setClickListener(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    /**
     * Fills the author avatar, title and short creation time; an empty body hides tvDetail instead
     * of showing blank space.
     */
    protected void initMeta(News news, final TextView tvDetail) {
        final ImageView hq = (ImageView) findViewById(R.id.name2);
        GlideUtil.setCircleImageByUrl(this, hq, news.user_image);
        WidgetUtil.tvSetText(this, R.id.tv_titleh, news.title);
        WidgetUtil.tvSetText(this, R.id.time1, StringUtil.tsToHumanShort(news.created));
        if (StringUtil.isEmpty(news.content)){
            tvDetail.setVisibility(View.GONE);
        }else {
            tvDetail.setVisibility(View.VISIBLE);
            GlideImageGetter glideImageGetter = new GlideImageGetter(this, tvDetail);
            // GlideImageGetter loads inline <img> sources into tvDetail, and ImageTagHandler
            // receives tags Html does not handle itself; link handling is attached after the text
            // is set so it sees the final spans.
            tvDetail.setText(Html.fromHtml(news.content, glideImageGetter, new ImageTagHandler(this)));
            UiCommon.TextViewHandleLink(tvDetail, this);
        }
    }
    /**
     * An empty or null list hides the container; otherwise earlier rows are removed first, so
     * calling this again does not duplicate topics.
     */
    protected void initTopics(List<NewsCh> topics, FlowLayout containerTopics) {
        if (CollectionUtil.isEmpty(topics)) {
            containerTopics.setVisibility(View.GONE);
            return;
        }

        containerTopics.removeAllViews();
        int i = 0;
        for (final NewsCh nt : topics) {
            // The counter is raised before the test, so the first row (i = 1) gets touming and the
            // second (i = 2) gets qhui_touming.
            i++;
            View view = getLayoutInflater().inflate(R.layout.topic_list_item, containerTopics, false);
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.t_ll);
            // alternate row backgrounds
            if (i%2==0){
                ll.setBackgroundColor(getResources().getColor(R.color.qhui_touming));
            }else {
                ll.setBackgroundColor(getResources().getColor(R.color.touming));
            }
            TextView cf = (TextView) view.findViewById(R.id.t_name);
            cf.setText(nt.name);

            // Each row captures its own NewsCh, so a click opens the topic for that row's ncrid
            // and name.
            containerTopics.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(UiCommon.newIntentTopicContent(NewsContentActivity.this, nt.ncrid,nt.name));
                }
            });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share SDK so that its callbacks reach umShareListener after
        // the platform app returns.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
    /**
     * Builds the intent this activity reads in onCreate; the id goes under the "nid" key as a
     * long.
     */
    public static Intent newIntent(Context context, long nid) {
        Intent intent = new Intent(context, NewsContentActivity.class);
        intent.putExtra("nid", nid);
        return intent;
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.SignInDevice event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.GetNewsContent event) {
        if (!event.isSuccess) {
            mLoadingView.setStatusAsRetry();
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if(event.data ==null){
            return;
        }
        if(event.data.message==null){
            return;
        }
        if(event.data.message.equals("tokenerror")){
            ApiTools.getInstance().gotoLoginDialog(this,this);
            return;
        }
        if(event.data.message.equals("error")){
            mLoadingView.setStatusAsRetry();
            return;
        }
        if(event.data.message.equals("del")){
            Tst.showShort(this,"该文章已被删除！");
            return;
        }
        if (event.data != null) {
            mNewsContent = event.data;
        }
        if (mNewsContent.meta == null) {
            // Ensures meta is not null for later clicks; an article whose nid is 0 only gets a
            // toast, because initDetail then returns before drawing.
            mNewsContent.meta = new News();
        }
        if (mNewsContent.meta.nid == 0) {
            Tst.showShort(this, "网络出错啦");
        }
        // The loading view is removed before drawing, so the page is shown even when initDetail
        // draws nothing.
        mLoadingView.Detach();
        initDetail(event.data);
    }
    @Override
    public void onClick(final View v) {
        // Every button needs meta; when it is null a toast is shown and no share object or request
        // is made.
        if(mNewsContent.meta==null){
            Tst.showShort(this,"网络出错啦，请稍等！");
            return;
        }
        // The share link is the web detail page for the loaded nid, e.g. nid 123 gives a path
        // ending "&id=123" that getApiUrl turns into a full URL.
        String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=detail"+"&id="+mNewsContent.meta.nid);
        String content = mNewsContent.meta.content == null ? "" : Html.fromHtml(mNewsContent.meta.content).toString();
        UMImage image = new UMImage(this,R.mipmap.share_logo);
        UMWeb web = new UMWeb(url);
        web.setTitle(mNewsContent.meta.title);//标题
        web.setThumb(image);  //缩略图
        // The title is used both as the share title and as the description.
        web.setDescription(mNewsContent.meta.title);//描述

        switch (v.getId()) {
            case R.id.xcx:
                sendReq();
                break;
            case R.id.news_share_inb:
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.SINA)//传入平台
                        .setCallback(umShareListener)//回调监听器
                        .withMedia(web)
                        .share();
                break;
            case R.id.news_share_qq_friend:
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.QQ)//传入平台
                        .setCallback(umShareListener)//回调监听器
                        .withMedia(web)
                        .share();
                break;
            case R.id.news_share_wx_friend:
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                        .setCallback(umShareListener)//回调监听器
                        .withMedia(web)
                        .share();
                break;
            case R.id.news_share_wx_friends_circle:
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                        .setCallback(umShareListener)//回调监听器
                        .withMedia(web)
                        .share();
                break;
            case R.id.btn_favorh:
                // Sends the current iscollect flag with the id; the outcome arrives as a
                // CollectNews event, and the button is redrawn only there.
                WeplantApi.getInstance().apiWantCollect(mNid,mNewsContent.meta.iscollect);
                break;
            case R.id.btn_commenth:
                // Commenting is only offered to a logged-in user; otherwise the login screen is
                // opened.
                if(!ApiTools.getInstance().isLoggedOut()){
                    NewsCommentCommon.inputComment(this, mNid);
                }else {
                    ApiTools.getInstance().gotoLogin(this,this);
                }
                break;
            case R.id.btn_shareh:
                // Opens a board with six platforms; whichever one is picked shares the same web
                // object built above, and its outcome goes to umShareListener.
                new ShareAction(this).setDisplayList( SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SINA).setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        new ShareAction(NewsContentActivity.this).withMedia(web)
                                .setPlatform(share_media)
                                .setCallback(umShareListener).share();
                    }
                }).open();
                break;
            case R.id.btn_voteh:
                // Like favouriting, this passes the current liked flag and waits for a VoteNews
                // event before changing anything on screen.
                WeplantApi.getInstance().apiWantVote(mNid,mNewsContent.meta.liked);
                break;
            default:
                break;
        }
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.VoteNews event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if(event ==null){
            return;
        }
        if(event.data==null){
            return;
        }
        if(!StringUtil.isEmpty(event.data.message)) {
            if (event.data.message.equals("tokenerror")) {
                ApiTools.getInstance().gotoLoginDialog(NewsContentActivity.this, this);
                return;
            }
            if (event.data.message.equals("error")) {
                Tst.showShort(this, "操作失败！");
                return;
            }
            if (event.data.message.equals("ok")) {
                mNewsContent.meta.liked = event.data.islike;
                mNewsContent.meta.likecount = event.data.vote_number;
                UserLite me = ApiTools.getInstance().getMe();
                if(mNewsContent.meta.liked){
                    mNewsContent.votes.add(me);
                }else {
                    mNewsContent.votes.remove(me);
                }
                initVoteButton(mNewsContent.meta);
                if(mNewsContent.meta.liked){
                    Tst.showShort(this, "已赞");
                }else{
                    Tst.showShort(this, "已取消赞");
                }
            }
        }
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.CollectNews event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if(event ==null){
            return;
        }
        if(event.data==null){
            return;
        }
        if(!StringUtil.isEmpty(event.data.message)) {
            if (event.data.message.equals("tokenerror")) {
                ApiTools.getInstance().gotoLoginDialog(NewsContentActivity.this, this);
                return;
            }
            if (event.data.message.equals("error")) {
                Tst.showShort(this, "操作失败！");
                return;
            }
        }
        mNewsContent.meta.iscollect = event.data.iscollect;
        initFavorButton(mNewsContent.meta);
        if(mNewsContent.meta.iscollect){
            Tst.showShort(this, "已收藏");
        }else{
            Tst.showShort(this, "已取消收藏");
        }
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.NewComment event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if(event ==null){
            return;
        }
        if(event.data==null){
            return;
        }
        if(!StringUtil.isEmpty(event.data.message)) {
            if (event.data.message.equals("tokenerror")) {
                ApiTools.getInstance().gotoLoginDialog(NewsContentActivity.this, this);
                return;
            }
            if (event.data.message.equals("error")) {
                Tst.showShort(this, "操作失败！");
                return;
            }
        }
        NewsComments newsComments = new NewsComments();
        newsComments.created = event.data.created;
        newsComments.comment_id = event.data.comment_id;
        newsComments.content = event.data.content;
        newsComments.u_level = event.data.u_level;
        newsComments.u_lvname = event.data.u_lvname;
        newsComments.u_lvimage = event.data.u_lvimage;
        newsComments.uid = ApiTools.getInstance().getMe().uid;
        newsComments.uname = ApiTools.getInstance().getMe().uname;
        // The avatar comes from the stored "backgroundImgUrl" preference, "" when it is missing.
        newsComments.uimage = (String) SPUtils.getInstance().get("backgroundImgUrl","");
        // CommentsView was built from this same comment list in initDetail, so appending here and
        // notifying the adapter shows the new row.
        mNewsContent.comment.add(newsComments);
        String str = mNewsContent.comment.size() + "个评论";
        tvCountComments.setText(str);
        // loadData hides the container when there are no comments, so the first comment (size 1)
        // has to make it visible again.
        if(mNewsContent.comment.size()==1){
            containerComments.setVisibility(View.VISIBLE);
        }
        mCommentsView.mLvAdapter.notifyDataSetChanged();
        scrollView.requestLayout();
        // The layout is requested before scrolling so the scroll view can reach the newly added
        // row at the bottom.
        WidgetUtil.scrollToBottom(scrollView);
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.Getymnews event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        // The toast names the rewards that are non-zero: points 5 and experience 3 give both;
        // points 0 and experience 3 give only experience; points 5 and experience 0 give only
        // points; both zero or no data give the plain success text.
        String message = event.data != null ? event.data.share_jingyan != 0 ? event.data.share_points != 0 ? "分享成功了，获取" + event.data.share_points + "积分，" + event.data.share_jingyan + "经验" : "分享成功了，获取" + event.data.share_jingyan + "经验" : event.data.share_points != 0 ? "分享成功了，获取" + event.data.share_points + "积分" : "分享成功了" : "分享成功了";
        Tst.showShort(this, message);
    }
    /**
     * Holds the article's comment list and the adapter that draws it into mListView; each row is
     * drawn by NewsCommentCommon.rowConvert.
     */
    private class CommentsView {
        private List<NewsComments> mComments;
        private QuickAdapter<NewsComments> mLvAdapter;
        private int mLvClickedPosition = -1;
        public CommentsView(List<NewsComments> comments) {
            mComments = comments;
        }
        private NewsComments getCurrentItem() {
            return mComments.get(mLvClickedPosition);
        }
        /**
         * The count label is set even when it is 0; the adapter starts with no data and is given
         * mComments after it is attached to the list view.
         */
        public void loadData() {
            if(mComments.size() ==0){
                containerComments.setVisibility(View.GONE);
            }
            tvCountComments.setText(mComments.size() + "个评论");
            mLvAdapter = new QuickAdapter<NewsComments>(NewsContentActivity.this, R.layout.row_comment, null) {
                @Override
                public void convert(BaseAdapterHelper helper, NewsComments item) {
                    NewsCommentCommon.rowConvert(NewsContentActivity.this, helper, item, false);
                }
            };
            mListView.setAdapter(mLvAdapter);
            mLvAdapter.setDataList(mComments);
        }
    }
    /**
     * Receives the outcome of every share started here: a successful WEIXIN_FAVORITE share gets a
     * toast, other successes get none, and failures and cancels show a toast naming the platform.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(NewsContentActivity.this,platform + " 收藏成功啦",Toast.LENGTH_SHORT).show();
            }else {
                platform.toString();
            }


        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(NewsContentActivity.this,platform + " 分享失败啦",Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(NewsContentActivity.this,platform + " 分享取消了",Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity when the screen is destroyed.
        UMShareAPI.get(this).release();
    }

    /**
     * Queries the mini-program launch content provider, passing appId, userName, path and
     * miniprogramType in the selectionArgs slot; the cursor is closed at once without being read,
     * and only a non-null cursor is closed.
     */
    public void sendReq() {
        Uri uri = Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram");
        String[] projection = new String[]{appId, userName, path, miniprogramType, ""};
        Cursor cursor = getContentResolver().query(uri, null, null, projection, null);
        if (null != cursor) {
            cursor.close();
        }
    }

}
