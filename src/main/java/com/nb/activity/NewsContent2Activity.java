/*
 * Shows one news article, identified by the long "nid" extra, and lets the user like, collect,
 * comment on and share it. onCreate binds the views and attaches a loading view, then posts the
 * content request through WeplantApi. Every server reply arrives as an EventBus event handled by
 * one of the @Subscribe onEvent methods. The GetNewsContent handler checks the reply, stores it in
 * mNewsContent, removes the loading view, and renders the title, HTML body, tag, bottom buttons,
 * comment list and image grid. The bottom buttons read mNewsContent.meta and send vote, collect or
 * comment requests, or open the share board. The replies to those requests update mNewsContent in
 * place and redraw the affected button or list, so that object is the state shared by every
 * handler.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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
import jzyu.github.photogallery.CPPhotoGalleryActivity;
import com.nb.utils.ApiTools;
import com.nb.utils.CollectionUtil;
import com.nb.utils.CombineString;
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

/**
 * Implements View.OnClickListener itself, so the single onClick below serves all four bottom
 * buttons registered in initView and tells them apart by view id.
 */
public class NewsContent2Activity  extends BaseNetEvenActivity implements View.OnClickListener{
    private LinearLayout containerComments,lvAppreciates;
    /**
     * The article id taken from the intent; it is 0 when the extra is missing. It is sent with the
     * content, vote, collect and comment requests.
     */
    private long mNid;
    private ScrollView scrollView;
    private ListView mListView;
    private TextView tvDetail;
    private TitleBarViewh titlebar;
    private TextView tvSign,tvCountComments,tvAppreciate;
    private FlowLayout containerTopics;
    private LinearLayout topic,shareWXFrends,shareWXFrendsCircle,shareQQFrends,shareInb;
    /**
     * Nine thumbnail slots. initimg fills them in order from newsc1, as many as the image count
     * says.
     */
    private ImageView newsc1,newsc2,newsc3,newsc4,newsc5,newsc6,newsc7,newsc8,newsc9;
    /**
     * Starts as an empty object, so onClick can read its meta before any reply has arrived. A
     * valid GetNewsContent reply replaces it, and the vote, collect and comment handlers change
     * its fields and lists in place.
     */
    protected ApiData.NewsContent mNewsContent = new ApiData.NewsContent();
    /**
     * Only initDetail assigns this. It stays null until a valid article has rendered, and the
     * NewComment handler relies on that.
     */
    private CommentsView mCommentsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detailh2);
        // Must use the same "nid" key that newIntent writes; a missing extra gives 0.
        mNid = getIntent().getLongExtra("nid", 0);
        titlebar = (TitleBarViewh)findViewById(R.id.titlebarh);
        topic=(LinearLayout)findViewById(R.id.topic2);
        newsc1=(ImageView)findViewById(R.id.newsc1);
        newsc2=(ImageView)findViewById(R.id.newsc2);
        newsc3=(ImageView)findViewById(R.id.newsc3);
        newsc4=(ImageView)findViewById(R.id.newsc4);
        newsc5=(ImageView)findViewById(R.id.newsc5);
        newsc6=(ImageView)findViewById(R.id.newsc6);
        newsc7=(ImageView)findViewById(R.id.newsc7);
        newsc8=(ImageView)findViewById(R.id.newsc8);
        newsc9=(ImageView)findViewById(R.id.newsc9);
        containerComments=(LinearLayout)findViewById(R.id.container_comments2);
        mListView = (ListView) findViewById(R.id.lv_comments2);
        scrollView = (ScrollView)findViewById(R.id.scrollView2);
        topic=(LinearLayout)findViewById(R.id.topic2);
        tvCountComments = (TextView)findViewById(R.id.tv_count_comments2);
        tvDetail = (TextView)findViewById(R.id.tv_detailh2);
        // The loading view is attached to the title bar's parent so it covers the page until the
        // content reply detaches it.
        mLoadingView = new LoadingView(this);
        // The retry listener sends the content request again right away, without the 50 ms delay
        // used for the first request.
        mLoadingView.AttachToParent((ViewGroup) titlebar.getParent(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WeplantApi.getInstance().apiGetNewsContentData(mNid);
                    }
                }
        );
        // The buttons are wired before the request goes out, so they already exist when the reply
        // arrives. onClick guards against a missing meta in the meantime.
        initView();
        getNewsContentData();
    }
    private void getNewsContentData() {
        // The request is posted on the decor view. It runs on the main thread at least 50 ms
        // later, after onCreate has returned, and its result comes back as a GetNewsContent event.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetNewsContentData(mNid);
            }
        }, 50);
    }
    /**
     * The four buttons share this activity's onClick. Their ids must match the cases in its
     * switch, or the clicks do nothing.
     */
    private void initView() {
        findViewById(R.id.btn_favorh2).setOnClickListener(this);
        findViewById(R.id.btn_commenth2).setOnClickListener(this);
        findViewById(R.id.btn_shareh2).setOnClickListener(this);
        findViewById(R.id.btn_vote2).setOnClickListener(this);
    }
    /**
     * Called only from the GetNewsContent handler, after the loading view is detached. For
     * example, a reply whose meta.nid is 0 leaves the page empty apart from the error toast. The
     * CommentsView is built last; once it is non-null, new comments can be appended.
     */
    void initDetail(ApiData.NewsContent newsContent) {
        if (!isDetailValid(newsContent)) return;
        initTitlebar(newsContent.meta,titlebar);
        inittag(newsContent.tag,topic);
        initMeta(newsContent.meta,tvDetail);
        initBottomButtons(newsContent.meta);
        // The list passed here is the same object as mNewsContent.comment, because the handler
        // stored hi.data in mNewsContent before calling this. The NewComment handler grows that
        // list.
        mCommentsView = new CommentsView(newsContent.comment);
        mCommentsView.loadData();
    }
    /**
     * Only the first tag is used, for both the label and the click target; without tags nothing
     * is set.
     */
    private void inittag(final List<NewsCh> tag,final LinearLayout topic){
        if (CollectionUtil.isEmpty(tag))
            return;
        WidgetUtil.tvSetText(this, R.id.qz2, tag.get(0).name);
        topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag list is captured by the listener and read again at click time. The topic
                // page gets the first tag's ncrid and name.
                startActivity(UiCommon.newIntentTopicContent(NewsContent2Activity.this,tag.get(0).ncrid,tag.get(0).name));
            }
        });
    }
    /**
     * Both calls only restyle buttons that already exist. The vote and collect handlers call them
     * again individually after the server answers.
     */
    private void initBottomButtons(News meta) {
        initVoteButton(meta);
        initFavorButton(meta);
    }
    private void initFavorButton(News meta) {
        // The icon shows whether the article is already collected; the label text stays the same
        // either way.
        int iconRes = meta.iscollect ? R.mipmap.favored : R.mipmap.favor;
        WidgetUtil.setTextIconLeft(this, R.id.btn_favorh2, "收藏", iconRes);
    }
    //赞按钮：图标和点赞数
    private void initVoteButton(News meta) {
        // likecount + "" turns the count into text. For example, likecount 7 with liked true shows
        // "7" beside the voted icon.
        int iconRes = meta.liked ? R.mipmap.icon_voted : R.mipmap.icon_vote;
        WidgetUtil.setTextIconLeft(this, R.id.btn_vote2,
                meta.likecount + "", iconRes);

    }
    /**
     * CombineString.fromUsers returns null in the case that hides the line. INVISIBLE keeps the
     * row's space in the layout, unlike GONE.
     */
    private void initVotes(List<UserLite> votes) {
        CombineString combine = CombineString.fromUsers(votes);
        if (combine == null) {
            tvSign.setVisibility(View.INVISIBLE);
            return;
        }
        tvSign.setVisibility(View.VISIBLE);
        tvSign.setText(combine.toStringDisplay("已赞"));
    }
    // ---------- Init ----------
    protected boolean isDetailValid(ApiData.NewsContent newsContent) {
        return !(newsContent == null
                || newsContent.meta == null
                || newsContent.meta.nid == 0);
    }
    /**
     * Registers the title bar listeners: null for the first one and an empty handler for the
     * second, so tapping that control has no effect here.
     */
    protected void initTitlebar(News news,TitleBarViewh titlebar) {
        titlebar.setClickListener(null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }
        );
    }
    /**
     * The avatar, title and time are set even when the body is empty. Only the body TextView is
     * hidden when content is empty.
     */
    protected void initMeta(final News meta,TextView body) {
        GlideUtil.setCircleImageByUrl(this,(ImageView)findViewById(R.id.name2),meta.user_image);
        WidgetUtil.tvSetText(this, R.id.tv_titleh2, meta.title);
        WidgetUtil.tvSetText(this, R.id.time2, StringUtil.tsToHumanShort(meta.created));
        if (StringUtil.isEmpty(meta.content)) {
            body.setVisibility(View.GONE);
            return;
        }
        body.setVisibility(View.VISIBLE);
        // GlideImageGetter loads the images behind <img> tags into the body view. ImageTagHandler
        // receives the tags that Html.fromHtml does not handle itself.
        Html.ImageGetter imageGetter = new GlideImageGetter(this, body);
        Html.TagHandler tagHandler = new ImageTagHandler(this); // TagHandler接口的实现类
        Spanned spanned = Html.fromHtml(meta.content, imageGetter, tagHandler);
        body.setText(spanned);
        // Runs after setText, because the link handling works on the text already placed in the
        // view.
        UiCommon.TextViewHandleLink(body,this);
    }
    /**
     * The container is cleared first, so calling this again does not duplicate rows. An empty or
     * null list hides the container.
     */
    protected void initTopics(final List<NewsCh> topics, FlowLayout container) {
        if (CollectionUtil.isEmpty(topics)) {
            container.setVisibility(View.GONE);
            return;
        }
        container.removeAllViews();
        int i = 0;
        for (final NewsCh t : topics) {
            // i is incremented before the parity test. The first row (i = 1) gets the touming
            // background, the second (i = 2) gets qhui_touming, and so on alternately.
            i++;
            View tv = getLayoutInflater().inflate(R.layout.topic_list_item, container, false);
            LinearLayout tt = (LinearLayout) tv.findViewById(R.id.t_ll);
            if (i % 2 == 0) {
                tt.setBackgroundColor(getResources().getColor(R.color.qhui_touming));
            } else {
                tt.setBackgroundColor(getResources().getColor(R.color.touming));
            }
            TextView tn = (TextView)tv.findViewById(R.id.t_name);
            tn.setText(t.name);
            container.addView(tv);
            // Each listener captures its own topic t, so a row opens the topic page for that row's
            // ncrid and name.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(UiCommon.
                            newIntentTopicContent(NewsContent2Activity.this, t.ncrid, t.name));
                }
            });
        }
    }
    /**
     * Builds the intent that starts this screen. It writes the id under the "nid" key that
     * onCreate reads.
     */
    public static Intent newIntent(Context context, long nid) {
        final Intent intent = new Intent(context, NewsContent2Activity.class);
        intent.putExtra("nid", nid);
        return intent;
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.SignInDevice hi) {
        if (!hi.isSuccess) {
            Tst.showShort(this,  hi.errorMsg);
            return;
        }
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.GetNewsContent hi) {
        // The checks run in this order. A failed request switches the loading view to retry. A
        // null data or null message return silently with the loading view still attached;
        // "error" shows retry. "tokenerror" asks for login, and "del" reports a deleted article.
        // Only a non-null message other than these three reaches the rendering below.
        if (!hi.isSuccess) {
            mLoadingView.setStatusAsRetry();
            Tst.showShort(this, hi.errorMsg);
            return;
        }
        if (hi.data == null) {
            return;
        }
        if (hi.data.message==null){
            return;
        }
        if (hi.data.message.equals("tokenerror")){
            ApiTools.getInstance().gotoLoginDialog(this,this);
            return;
        }
        if (hi.data.message.equals("error")){
            mLoadingView.setStatusAsRetry();
            return;
        }
        if (hi.data.message.equals("del")){
            Tst.showShort(this, "该文章已被删除！");
            return;
        }
        // hi.data is known to be non-null here, so the server object replaces mNewsContent. From
        // then on the click handlers and event handlers work on that reply.
        if (hi.data != null) {
            mNewsContent = hi.data;
        }
        // With meta filled in as an empty News, its nid is 0. The toast below fires, and
        // initDetail returns without rendering.
        if (mNewsContent.meta == null) {
            //To avoid NullPointException, if return json is empty
            mNewsContent.meta = new News();
        }
        if (mNewsContent.meta.nid == 0) {
            Tst.showShort(this,"网络出错啦");
        }
        // Detaches before validation in initDetail, so even an unusable reply removes the overlay
        // instead of leaving it in place.
        mLoadingView.Detach();
        initDetail(hi.data);
        // meta is non-null here, because of the substitution above. Thumbnails are set up only
        // when the reply gives a non-zero image count.
        if (hi.data.meta.imgcount!=0){
            initimg(hi.data.meta.imgcount,hi.data.meta.image);
        }
    }
    /**
     * image is a semicolon-separated URL list. split drops trailing empty parts, so "a;b;" gives
     * two URLs. count must not exceed the number of parts, or the urls indexing throws. A count
     * outside 1..9 shows no thumbnails.
     */
    private void initimg(int count ,String imge){
        final String[] urls =imge.split(";");
        // The count branches are mutually exclusive; each one shows slots 1..count and loads
        // urls[0..count-1] into them in order.
        if (count==1){
            newsc1.setVisibility(View.VISIBLE);
            GlideUtil.setImageByUrl(this,newsc1,urls[0]);
            newsc1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each thumbnail opens the gallery with the full URL array at its own position.
                    // The same holds in every branch below.
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,0,"",""));
                }
            });
        }
        // For example, count 2 with "a.jpg;b.jpg" shows slots 1 and 2; tapping slot 2 opens the
        // gallery at index 1, on b.jpg.
        if (count==2){
            newsc1.setVisibility(View.VISIBLE);
            newsc2.setVisibility(View.VISIBLE);
            GlideUtil.setImageByUrl(this,newsc1,urls[0]);
            GlideUtil.setImageByUrl(this,newsc2,urls[1]);
            newsc1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,0,"",""));
                }
            });
            newsc2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,1,"",""));
                }
            });
        }
        if (count==3){
            newsc1.setVisibility(View.VISIBLE);
            newsc2.setVisibility(View.VISIBLE);
            newsc3.setVisibility(View.VISIBLE);
            GlideUtil.setImageByUrl(this,newsc1,urls[0]);
            GlideUtil.setImageByUrl(this,newsc2,urls[1]);
            GlideUtil.setImageByUrl(this,newsc3,urls[2]);
            newsc1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,0,"",""));
                }
            });
            newsc2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,1,"",""));
                }
            });
            newsc3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,2,"",""));
                }
            });
        }
        // With four images, slot k opens the gallery at index k - 1, so index 3 is the last one
        // reachable.
        if (count==4){
            newsc1.setVisibility(View.VISIBLE);
            newsc2.setVisibility(View.VISIBLE);
            newsc3.setVisibility(View.VISIBLE);
            newsc4.setVisibility(View.VISIBLE);
            GlideUtil.setImageByUrl(this,newsc1,urls[0]);
            GlideUtil.setImageByUrl(this,newsc2,urls[1]);
            GlideUtil.setImageByUrl(this,newsc3,urls[2]);
            GlideUtil.setImageByUrl(this,newsc4,urls[3]);
            newsc1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,0,"",""));
                }
            });
            newsc2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,1,"",""));
                }
            });
            newsc3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,2,"",""));
                }
            });
            newsc4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,3,"",""));
                }
            });
        }
        if (count==5){
            newsc1.setVisibility(View.VISIBLE);
            newsc2.setVisibility(View.VISIBLE);
            newsc3.setVisibility(View.VISIBLE);
            newsc4.setVisibility(View.VISIBLE);
            newsc5.setVisibility(View.VISIBLE);
            GlideUtil.setImageByUrl(this,newsc1,urls[0]);
            GlideUtil.setImageByUrl(this,newsc2,urls[1]);
            GlideUtil.setImageByUrl(this,newsc3,urls[2]);
            GlideUtil.setImageByUrl(this,newsc4,urls[3]);
            GlideUtil.setImageByUrl(this,newsc5,urls[4]);
            newsc1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,0,"",""));
                }
            });
            newsc2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,1,"",""));
                }
            });
            newsc3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,2,"",""));
                }
            });
            newsc4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,3,"",""));
                }
            });
            newsc5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,4,"",""));
                }
            });
        }
        // With six images, slots 1 to 6 are shown; slots 7 to 9 are not touched by this branch.
        if (count==6){
            newsc1.setVisibility(View.VISIBLE);
            newsc2.setVisibility(View.VISIBLE);
            newsc3.setVisibility(View.VISIBLE);
            newsc4.setVisibility(View.VISIBLE);
            newsc5.setVisibility(View.VISIBLE);
            newsc6.setVisibility(View.VISIBLE);
            GlideUtil.setImageByUrl(this,newsc1,urls[0]);
            GlideUtil.setImageByUrl(this,newsc2,urls[1]);
            GlideUtil.setImageByUrl(this,newsc3,urls[2]);
            GlideUtil.setImageByUrl(this,newsc4,urls[3]);
            GlideUtil.setImageByUrl(this,newsc5,urls[4]);
            GlideUtil.setImageByUrl(this,newsc6,urls[5]);
            newsc1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,0,"",""));
                }
            });
            newsc2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,1,"",""));
                }
            });
            newsc3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,2,"",""));
                }
            });
            newsc4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,3,"",""));
                }
            });
            newsc5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,4,"",""));
                }
            });
            newsc6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,5,"",""));
                }
            });
        }
        if (count==7){
            newsc1.setVisibility(View.VISIBLE);
            newsc2.setVisibility(View.VISIBLE);
            newsc3.setVisibility(View.VISIBLE);
            newsc4.setVisibility(View.VISIBLE);
            newsc5.setVisibility(View.VISIBLE);
            newsc6.setVisibility(View.VISIBLE);
            newsc7.setVisibility(View.VISIBLE);
            GlideUtil.setImageByUrl(this,newsc1,urls[0]);
            GlideUtil.setImageByUrl(this,newsc2,urls[1]);
            GlideUtil.setImageByUrl(this,newsc3,urls[2]);
            GlideUtil.setImageByUrl(this,newsc4,urls[3]);
            GlideUtil.setImageByUrl(this,newsc5,urls[4]);
            GlideUtil.setImageByUrl(this,newsc6,urls[5]);
            GlideUtil.setImageByUrl(this,newsc7,urls[6]);
            newsc1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,0,"",""));
                }
            });
            newsc2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,1,"",""));
                }
            });
            newsc3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,2,"",""));
                }
            });
            newsc4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,3,"",""));
                }
            });
            newsc5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,4,"",""));
                }
            });
            newsc6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,5,"",""));
                }
            });
            newsc7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,6,"",""));
                }
            });
        }
        if (count==8){
            newsc1.setVisibility(View.VISIBLE);
            newsc2.setVisibility(View.VISIBLE);
            newsc3.setVisibility(View.VISIBLE);
            newsc4.setVisibility(View.VISIBLE);
            newsc5.setVisibility(View.VISIBLE);
            newsc6.setVisibility(View.VISIBLE);
            newsc7.setVisibility(View.VISIBLE);
            newsc8.setVisibility(View.VISIBLE);
            GlideUtil.setImageByUrl(this,newsc1,urls[0]);
            GlideUtil.setImageByUrl(this,newsc2,urls[1]);
            GlideUtil.setImageByUrl(this,newsc3,urls[2]);
            GlideUtil.setImageByUrl(this,newsc4,urls[3]);
            GlideUtil.setImageByUrl(this,newsc5,urls[4]);
            GlideUtil.setImageByUrl(this,newsc6,urls[5]);
            GlideUtil.setImageByUrl(this,newsc7,urls[6]);
            GlideUtil.setImageByUrl(this,newsc8,urls[7]);
            newsc1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,0,"",""));
                }
            });
            newsc2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,1,"",""));
                }
            });
            newsc3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,2,"",""));
                }
            });
            newsc4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,3,"",""));
                }
            });
            newsc5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,4,"",""));
                }
            });
            newsc6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,5,"",""));
                }
            });
            newsc7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,6,"",""));
                }
            });
            newsc8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,7,"",""));
                }
            });
        }
        // Nine is the largest count handled. All nine slots are used, so urls must have at least
        // nine non-empty parts.
        if (count==9){
            newsc1.setVisibility(View.VISIBLE);
            newsc2.setVisibility(View.VISIBLE);
            newsc3.setVisibility(View.VISIBLE);
            newsc4.setVisibility(View.VISIBLE);
            newsc5.setVisibility(View.VISIBLE);
            newsc6.setVisibility(View.VISIBLE);
            newsc7.setVisibility(View.VISIBLE);
            newsc8.setVisibility(View.VISIBLE);
            newsc9.setVisibility(View.VISIBLE);
            GlideUtil.setImageByUrl(this,newsc1,urls[0]);
            GlideUtil.setImageByUrl(this,newsc2,urls[1]);
            GlideUtil.setImageByUrl(this,newsc3,urls[2]);
            GlideUtil.setImageByUrl(this,newsc4,urls[3]);
            GlideUtil.setImageByUrl(this,newsc5,urls[4]);
            GlideUtil.setImageByUrl(this,newsc6,urls[5]);
            GlideUtil.setImageByUrl(this,newsc7,urls[6]);
            GlideUtil.setImageByUrl(this,newsc8,urls[7]);
            GlideUtil.setImageByUrl(this,newsc9,urls[8]);
            newsc1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,0,"",""));
                }
            });
            newsc2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,1,"",""));
                }
            });
            newsc3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,2,"",""));
                }
            });
            newsc4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,3,"",""));
                }
            });
            newsc5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,4,"",""));
                }
            });
            newsc6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,5,"",""));
                }
            });
            newsc7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,6,"",""));
                }
            });
            newsc8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,7,"",""));
                }
            });
            newsc9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CPPhotoGalleryActivity.newIntent(NewsContent2Activity.this, urls,8,"",""));
                }
            });
        }
    }
    /**
     * Every button requires meta to be loaded. Until a reply has set it, a click only shows a
     * toast.
     */
    @Override
    public void onClick(View v) {
        if (mNewsContent.meta==null){
            Tst.showShort(NewsContent2Activity.this,"网络出错啦，请稍等！");
            return;
        } else {
            // The share link is built on every click, even for vote or favor. For example, nid 42
            // adds "&id=42" to the detail path before ApiTools turns it into a full URL.
            String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=detail&id="+mNewsContent.meta.nid);
            String message = mNewsContent.meta.title;
            // The share card uses a bundled logo as its thumbnail and the article title as both
            // its title and its description.
            final UMImage image = new UMImage(NewsContent2Activity.this, R.mipmap.share_logo);//资源文件
            final UMWeb web = new UMWeb(url);
            web.setTitle(mNewsContent.meta.title);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(mNewsContent.meta.title);//描述
            switch (v.getId()) {
                case R.id.btn_vote2:{
                    // Sends the current liked flag with the id. The new state is not set here; it
                    // arrives in the VoteNews event, which updates meta and the button.
                    WeplantApi.getInstance().apiWantVote(mNid, mNewsContent.meta.liked);
                    break;
                }
                case R.id.btn_favorh2: {
                    // Like voting, this passes the current iscollect flag, and the result comes
                    // back through the CollectNews event.
                    WeplantApi.getInstance().apiWantCollect(mNid, mNewsContent.meta.iscollect);
                    break;
                }
                case R.id.btn_commenth2:
                    // Opens the comment input for this article. A posted comment comes back as a
                    // NewComment event and is appended to the list there.
                    NewsCommentCommon.inputComment(this, mNid);
                    break;
                case R.id.btn_shareh2: {
                    // The board lists six targets. Choosing one starts a second ShareAction that
                    // sends the prepared web card to that platform and reports back through
                    // umShareListener.
                    new ShareAction(NewsContent2Activity.this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SINA)
                            .setShareboardclickCallback(new ShareBoardlistener() {
                                @Override
                                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                    new ShareAction(NewsContent2Activity.this)
                                            .withMedia(web)
                                            .setPlatform(share_media)
                                            .setCallback(umShareListener)
                                            .share();
                                }
                            }).open();
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Reports each share outcome with a toast that starts with the platform's name. onStart does
     * nothing.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The platform is matched by its enum name, so a success toast appears only for that
            // one target; other successful results show no toast.
            if (platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(NewsContent2Activity.this,platform+" 收藏成功啦",Toast.LENGTH_SHORT).show();
            }else {
                platform.toString();
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Any share error shows the same failure toast; the Throwable itself is not shown.
            Toast.makeText(NewsContent2Activity.this,platform+" 分享失败啦",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(NewsContent2Activity.this,platform+" 分享取消了",Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * A failed request shows the error text. A message of tokenerror asks for login and error
     * shows a failure toast. An empty message falls through every branch and changes nothing, and
     * only "ok" updates state.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.VoteNews hi) {
        if (!hi.isSuccess) {
            Tst.showShort(this, hi.errorMsg);
            return;
        }
        if (hi==null){
            return;
        }
        if (hi.data ==null){
            return;
        }
        if (StringUtil.isEmpty(hi.data.message)){

        } else
        if (hi.data.message.equals("tokenerror")){
            ApiTools.getInstance().gotoLoginDialog(this,this);
            return;
        }else
        if (hi.data.message.equals("error")){
            Tst.showShort(this, "操作失败！");
            return;
        }else
        if (hi.data.message.equals("ok")){
            // Both the liked flag and the count are taken from the server reply, not computed
            // locally. For example, islike false with vote_number 6 shows 6 beside the unvoted
            // icon.
            mNewsContent.meta.liked = hi.data.islike;
            mNewsContent.meta.likecount=hi.data.vote_number;
            UserLite me = ApiTools.getInstance().getMe();
            // The current user is added to or removed from votes according to the new state.
            // remove finds the entry by UserLite equality.
            if (mNewsContent.meta.liked) {
                mNewsContent.votes.add(me);
            } else {
                mNewsContent.votes.remove(me);
            }
            initVoteButton(mNewsContent.meta);
            if (mNewsContent.meta.liked) {
                Tst.showShort(this, "已赞");
            } else {
                Tst.showShort(this, "已取消赞");
            }
        }
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.CollectNews hi) {
        if (!hi.isSuccess) {
            Tst.showShort(this, hi.errorMsg);
            return;
        }
        if (hi==null){
            return;
        }
        if (hi.data ==null){
            return;
        }
        // Unlike the vote handler, any message other than tokenerror or error, including an empty
        // one, goes on to apply the returned iscollect flag.
        if (StringUtil.isEmpty(hi.data.message)){

        } else
        if (hi.data.message.equals("tokenerror")){
            ApiTools.getInstance().gotoLoginDialog(this,this);
            return;
        }else
        if (hi.data.message.equals("error")){
            Tst.showShort(this, "操作失败！");
            return;
        }
        // iscollect is stored first, so the button redraw and the toast both reflect the server's
        // answer.
        mNewsContent.meta.iscollect = hi.data.iscollect;
        initFavorButton(mNewsContent.meta);
        if (mNewsContent.meta.iscollect) {
            Tst.showShort(this, "已收藏");
        } else {
            Tst.showShort(this, "已取消收藏");
        }
    }
    // add one comment to the ListView view
    @Subscribe
    public void onEvent(ApiHttpEvent.NewComment hi) {
        // The reply is checked the same way as the collect reply. Any message other than
        // tokenerror or error, empty included, goes on to build the new comment.
        if (!hi.isSuccess) {
            Tst.showShort(this, hi.errorMsg);
            return;
        }
        if (hi ==null){
            return;
        }
        if (hi.data ==null){
            return;
        }
        if (StringUtil.isEmpty(hi.data.message)){

        } else
        if (hi.data.message.equals("tokenerror")){
            ApiTools.getInstance().gotoLoginDialog(this,this);
            return;
        }else
        if (hi.data.message.equals("error")){
            Tst.showShort(this, "操作失败！");
            return;
        }
        // The comment text, id, time and level fields come from the reply. The author's uid and
        // name come from the logged-in user, and the avatar from the stored "backgroundImgUrl"
        // preference, with "" as its default.
        NewsComments c = new NewsComments();
        c.created=hi.data.created;
        c.comment_id=hi.data.comment_id;
        c.content=hi.data.content;
        c.u_level=hi.data.u_level;
        c.u_lvname=hi.data.u_lvname;
        c.u_lvimage=hi.data.u_lvimage;
        c.uid = ApiTools.getInstance().getMe().uid;
        c.uname = ApiTools.getInstance().getMe().uname;
        c.uimage = (String)(SPUtils.getInstance().get("backgroundImgUrl", ""));
        // A comment that arrives before the article has rendered is dropped, because there is no
        // list to add it to yet.
        if (mCommentsView == null) {
            return;
        }
        // The comment is appended to the same list object that was handed to CommentsView, so the
        // adapter refresh below shows the new row.
        mNewsContent.comment.add(c);
        tvCountComments.setText(mNewsContent.comment.size()+"个评论");
        // loadData hides the comment container when there are no comments, so the first new
        // comment, which brings the size to 1, makes it visible again.
        if(mNewsContent.comment.size() == 1) {
            containerComments.setVisibility(View.VISIBLE);
        }
        mCommentsView.mLvAdapter.notifyDataSetChanged();
        // The layout is requested before scrolling, so the scroll view measures the new row and
        // the scroll to the bottom reaches it.
        scrollView.requestLayout();
        WidgetUtil.scrollToBottom(scrollView);
    }
    /**
     * Holds the article's comment list and the adapter that draws it. mLvClickedPosition starts at
     * -1, so getCurrentItem only works after that position has been set to a real index.
     */
    private class CommentsView {
        private List<NewsComments> mComments;
        private int mLvClickedPosition = -1;
        private QuickAdapter<NewsComments> mLvAdapter;
        public CommentsView(List<NewsComments> comments) {
            mComments = comments;
        }
        private NewsComments getCurrentItem() {
            return mComments.get(mLvClickedPosition);
        }
        /**
         * Called once per rendered article. An empty list hides the container; this method never
         * shows it again. The count text is set either way, for example 3 followed by the comments
         * label.
         */
        public void loadData() {
            if (mComments.size() == 0) {
                containerComments.setVisibility(View.GONE);
            }
            tvCountComments.setText(mComments.size() + "个评论");
            // The adapter starts with a null list and receives the comments through setDataList
            // after it is attached to the ListView.
            mLvAdapter = new QuickAdapter<NewsComments>(
                    NewsContent2Activity.this, R.layout.row_comment,
                    null) {
                @Override
                protected void convert(BaseAdapterHelper helper,
                                       NewsComments item) {
                    // Every row is drawn by NewsCommentCommon.rowConvert; false is passed as its
                    // last argument for each row here.
                    NewsCommentCommon.rowConvert(
                            NewsContent2Activity.this, helper, item, false);
                }
            };
            mListView.setAdapter(mLvAdapter);
            mLvAdapter.setDataList(mComments);
            // scroll to top
            scrollView.smoothScrollTo(0, 0);
        }
    }
    // ---------- Events ----------
    @Subscribe
    public void onEvent(ApiHttpEvent.Getymnews hi) {
        if (!hi.isSuccess) {
            Tst.showShort(this,  hi.errorMsg);
            return;
        }
        if (hi.data!=null){
            if (hi.data.share_jingyan!=0){
                if (hi.data.share_points!=0){
                    Tst.showShort(NewsContent2Activity.this, "分享成功了，获取"+hi.data.share_points+"积分，"+hi.data.share_jingyan+"经验");
                }else {
                    Tst.showShort(NewsContent2Activity.this, "分享成功了，获取"+hi.data.share_jingyan+"经验");
                }

            }else {
                if (hi.data.share_points!=0){
                    Tst.showShort(NewsContent2Activity.this, "分享成功了，获取"+hi.data.share_points+"积分");
                }else {
                    Tst.showShort(NewsContent2Activity.this, "分享成功了");
                }
            }
        }else {
            Tst.showShort(NewsContent2Activity.this, "分享成功了");
        }
    }
    /**
     * Every activity result is also forwarded to UMShareAPI, which needs it to finish the share
     * flows it started from this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity after the superclass teardown has run.
        UMShareAPI.get(this).release();
    }
}
