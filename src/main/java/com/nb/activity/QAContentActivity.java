/*
 * Shows one question with its answers and lets the user answer, vote, adopt, favourite, invite
 * experts, report and share. onCreate reads the question id from the launching intent and asks
 * WeplantApi for the content 50 ms later. Results come back through the @Subscribe onEvent
 * handlers; a successful GetQAContent stores the model in qaContent, which the title bar, topic
 * chip, question body and the inner AnswerView all read. Later handlers change that same model and
 * rebuild the answer rows. selectedAnswer links a tapped row to the vote or adopt result that
 * arrives afterwards, and the static myUserId and hasAdoptedAnswer decide whether adopt buttons
 * appear.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavano.R;
import com.nb.bean.Answer;
import com.nb.bean.Question;
import com.nb.common.ImageTagHandler;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.CollectionUtil;
import com.nb.utils.GlideImageGetter;
import com.nb.utils.GlideUtil;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;
import com.nb.utils.WidgetUtil;
import com.nb.view.FlowLayout;
import com.nb.view.TitleBarViewQA;
import com.nb.view.VoteDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.nb.utils.SPUtils;
import com.nb.utils.Tst;

import java.util.List;
import org.greenrobot.eventbus.Subscribe;

/**
 * Each click target registered in setClickListeners lands in onClick, and each ApiHttpEvent result
 * lands in the matching onEvent overload, so a request and its UI update are always split across
 * two methods.
 */
public class QAContentActivity extends BaseNetEvenActivity implements View.OnClickListener, VoteDialog.OnVoteListener {


    /**
     * Extra key shared by createIntent, which writes the question id, and getQAContentData, which
     * reads it back as a long.
     */
    private static final String EXTRA_QID = "qid";

    /**
     * Puts qId in the intent as a long extra and clears the static hasAdoptedAnswer flag; the flag
     * is static, so without this reset a question adopted earlier would keep the adopt buttons
     * hidden on the next question opened.
     */
    public static Intent createIntent(Context context, long qId) {
        Intent intent = new Intent(context, QAContentActivity.class);
        intent.putExtra(EXTRA_QID, qId);
        hasAdoptedAnswer = false;
        return intent;
    }

    private TitleBarViewQA titleBar;
    private FlowLayout topicsLayout;
    private TextView questionTitleView;

    private TextView askUserNameView;
    private TextView askTimeView;
    private TextView hitsView;
    private TextView detailView;
    private LinearLayout qqShareLayout;
    private LinearLayout inbShareLayout;
    private LinearLayout wxFriendShareLayout;
    private LinearLayout wxCircleShareLayout;
    /**
     * Latest content from a successful GetQAContent with non-null data; it stays null until then,
     * which is why onClick checks isValidContent before reading it.
     */
    protected ApiData.QAContent qaContent;
    EditText answerInput;
    private Button sendButton;
    private TextView inviteButton;
    private TextView reportButton;
    private TextView answerCountView;
    private LinearLayout answersListLayout;
    /**
     * Parent that AnswerView inflates rows into; onCreate binds it to R.id.answers_list, the same
     * view answersListLayout refers to.
     */
    public LinearLayout answersLayout;
    private LinearLayout answersContainer;
    /**
     * Answer whose vote or adopt button was tapped last; the AnswerVote and AnswerAdopt handlers
     * change this object, so the tap must set it before the request is sent.
     */
    Answer selectedAnswer;
    /**
     * Current user id from SPUtils key "uid", 0 when nothing is stored; bindAnswerRow compares it
     * with answerer and asker ids, and vote and adopt requests send it.
     */
    static long myUserId;
    /**
     * Set to true by bindAnswerRow when it renders an adopted answer and reset only in
     * createIntent; while it is true, rows bound afterwards hide the adopt button.
     */
    private static boolean hasAdoptedAnswer = false;
    private AnswerView answerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts window features only before content is set, so this must stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_question_detial);

        // The 0L default keeps the returned Object a Long when no uid is stored, so the cast below
        // holds.
        Object usId = SPUtils.getInstance().get("uid", 0L);
        myUserId = (Long) usId;
        titleBar = (TitleBarViewQA) findViewById(R.id.question_titlebarqa);
        answerInput = (EditText) findViewById(R.id.edit_new_answer);
        // Tapping the answer box drops its hint so the user types into an empty field.
        answerInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerInput.setHint(null);
            }
        });
        sendButton = (Button) findViewById(R.id.btn_send_answer);
        topicsLayout = (FlowLayout) findViewById(R.id.question_topics_flow);
        questionTitleView = (TextView) findViewById(R.id.question_title);
        askUserNameView = (TextView) findViewById(R.id.ask_user_name);
        askTimeView = (TextView) findViewById(R.id.ask_time);
        hitsView = (TextView) findViewById(R.id.question_hits);
        detailView = (TextView) findViewById(R.id.question_detail);

        qqShareLayout = (LinearLayout) findViewById(R.id.question_share_qq_friend);
        inbShareLayout = (LinearLayout) findViewById(R.id.question_share_inb);
        wxFriendShareLayout = (LinearLayout) findViewById(R.id.question_share_wx_friend);
        wxCircleShareLayout = (LinearLayout) findViewById(R.id.question_share_wx_friends_circle);

        inviteButton = (TextView) findViewById(R.id.btn_invite);
        // The labels are set here in code; later taps compare the invite button's text with the
        // label that the InviteAnswerQuestion success handler writes, to avoid a second invite
        // request.
        inviteButton.setText("邀请回答");
        reportButton = (TextView) findViewById(R.id.btn_jubao);
        reportButton.setText("举报ta");
        answerCountView = (TextView) findViewById(R.id.answer_count);
        answersListLayout = (LinearLayout) findViewById(R.id.answers_list);
        answersLayout = (LinearLayout) findViewById(R.id.answers_list);


        answersContainer = (LinearLayout) findViewById(R.id.container_answers);

        // Listeners go on before the content request, so invite and report work while loading;
        // onClick lets only those two through without content.
        setClickListeners();
        getQAContentData();

    }

    //获取问答详情数据
    long questionId;

    /**
     * Stores the id (0 when the extra is absent) in questionId, which send, invite and report
     * later use; the request is posted on the decor view, so it runs on the UI thread at least 50
     * ms after onCreate.
     */
    private void getQAContentData() {
        questionId = getIntent().getLongExtra(EXTRA_QID, 0);

        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().getQAContent(questionId);
            }
        }, 50);


    }

    private void setClickListeners() {

        inviteButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        qqShareLayout.setOnClickListener(this);
        inbShareLayout.setOnClickListener(this);
        wxFriendShareLayout.setOnClickListener(this);
        wxCircleShareLayout.setOnClickListener(this);
    }


    /**
     * Draws title bar, question body and topic chip, then replaces the answer rows with a new
     * AnswerView over content.answer; content that fails isValidContent leaves the screen as it
     * was.
     */
    void showQAContent(ApiData.QAContent qaContent) {
        if (isValidContent(qaContent)) {
            bindTitleBar(qaContent.meta, titleBar);
            showQuestionContent(qaContent.meta, detailView);
            showTopics(qaContent.meta, topicsLayout);
            answerView = new AnswerView(this, qaContent.answer);
            answerView.show();

        }
    }

    /**
     * Valid means content and meta are non-null and question_id is not 0; a response whose
     * meta.question_id is 0 is treated as no data, so nothing renders and share taps stay ignored.
     */
    protected boolean isValidContent(ApiData.QAContent content) {
        return !(content == null || content.meta == null || content.meta.question_id == 0);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks other than invite and report are ignored until a successful GetQAContent has
        // loaded qaContent and its meta.
        if (!isValidContent(qaContent) && id != R.id.btn_invite && id != R.id.btn_jubao) {
            return;
        }
        // Invite and report may run before content loads, so the share URL is built only from
        // valid content and stays null otherwise; only the share cases read it.
        String shareUrl = isValidContent(qaContent) ? ApiTools.getInstance().getApiUrl("/index.php?app=question&mod=Index&act=detail&id=" + qaContent.meta.question_id) : null;
        switch (id) {
            case R.id.btn_send_answer:
                // Input is trimmed, so whitespace alone counts as empty and only shows the prompt
                // toast; otherwise the box is cleared before the request, and the new row appears
                // only when the SendAnswer event returns data.
                if (!answerInput.getText().toString().trim().equals("")) {
                    String answerContent = answerInput.getText().toString().trim();
                    answerInput.setText("");
                    WeplantApi.getInstance().sendAnswer(questionId, answerContent);
                } else {
                    Tst.showShort(this, "请输入答案");
                }
                break;
            case R.id.question_share_wx_friend:
                // The WeChat, WeChat moments and QQ cases differ only in the SHARE_MEDIA: each
                // shares the question URL with the title as both title and description, the
                // launcher icon as thumbnail, and shareListener for the outcome.
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                        .withMedia(new UMWeb(shareUrl,
                                qaContent.meta.question_title,
                                qaContent.meta.question_title,
                                new UMImage(this, R.drawable.ic_launcher)))
                        .share();
                break;
            case R.id.question_share_wx_friends_circle:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                        .withMedia(new UMWeb(shareUrl,
                                qaContent.meta.question_title,
                                qaContent.meta.question_title,
                                new UMImage(this, R.drawable.ic_launcher)))
                        .share();
                break;
            case R.id.question_share_qq_friend:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
                        .withMedia(new UMWeb(shareUrl,
                                qaContent.meta.question_title,
                                qaContent.meta.question_title,
                                new UMImage(this, R.drawable.ic_launcher)))
                        .share();
                break;
            case R.id.question_share_inb:
                // In-app sharing hands the title, URL and the tag "qa" to ShareInbActivity instead
                // of the UMeng SDK.
                Intent shareInb = new Intent(this, ShareInbActivity.class);
                shareInb.putExtra("title", qaContent.meta.question_title);
                shareInb.putExtra("url", shareUrl);
                shareInb.putExtra("extra", "qa");
                startActivity(shareInb);
                break;
            case R.id.btn_invite:
                // After a successful invite the button text has changed, so this branch only
                // repeats the confirmation toast and no second request is sent.
                if (inviteButton.getText().toString().trim().equals("已邀请")) {
                    Tst.showShort(this, "已帮您邀请10位专家，请持续关注");
                } else {
                    WeplantApi.getInstance().inviteAnswerQuestion(questionId);
                }
                break;
            case R.id.btn_jubao:
                if (inviteButton.getText().toString().trim().equals("已举报")) {
                    Tst.showShort(this, "已举报，请持续关注");
                } else {
                    // Opens the report page in HtmlActivity with the stored uid (0 when absent)
                    // and questionId as URL parameters.
                    Object uId = SPUtils.getInstance().get("uid", 0L);
                    long uid = (Long) uId;
                    Intent intent = new Intent(this, HtmlActivity.class);
                    intent.putExtra("title", "举报");
                    intent.putExtra("url", ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Zhuanti&act=mreport&uid=" + uid + "&qid=" + questionId));
                    startActivity(intent);
                }
                break;
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.InviteAnswerQuestion event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
        } else {
            Tst.showShort(this, "已帮您邀请10位专家，请持续关注");
            inviteButton.setText("已邀请");
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.SignInDevice event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.SendAnswer event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
        } else {
            if (event.data != null) {

                Answer answer = new Answer();
                answer.answer_id = event.data.comment_id;
                answer.answer_time = event.data.ctime;
                answer.answer_content = event.data.content;
                answer.answerer_id = ApiTools.getInstance().getMe().uid;
                answer.answerer_name = ApiTools.getInstance().getMe().uname;
                Object usImgUrl = SPUtils.getInstance().get("backgroundImgUrl", "");
                answer.answerer_image = (String) usImgUrl;

                // Sending is reachable only after onClick has validated qaContent, so it is set
                // here; index 0 puts the new answer first, e.g. 3 answers become "4个回答", and the
                // rows are rebuilt to match.
                qaContent.answer.add(0,answer);
                answerCountView.setText(qaContent.answer.size()+"个回答");
                answerView = new AnswerView(this, qaContent.answer);
                answerView.show();
                Tst.showShort(this, "发送成功");
            }
        }
    }


    @Subscribe
    public void onEvent(ApiHttpEvent.GetQAContent event) {
        if (!event.isSuccess) {
            mLoadingView.setStatusAsRetry();
            Tst.showShort(this, event.errorMsg);
        } else {
            if (event.data != null) {
                qaContent = event.data;
            }
            mLoadingView.Detach();
            showQAContent(event.data);

        }
    }


    /**
     * Shows a single chip for the question's one tag, or hides the layout when tag is null.
     * Tapping routes on topic_type: "company" opens the company page by tag_id, "product" the
     * product page by product_id, and any other value the topic page by tag_id and tag.
     */
    protected void showTopics(final Question question, FlowLayout layout) {

        if (question.tag == null) {
            layout.setVisibility(View.GONE);
        } else {
            // Clearing first keeps the chip count at one when content is shown again.
            layout.removeAllViews();
            View item = getLayoutInflater().inflate(R.layout.topic_list_item, layout, false);
            LinearLayout t_ll = (LinearLayout) (item.findViewById(R.id.t_ll));
            t_ll.setBackgroundColor(getResources().getColor(R.color.qhui_touming));
            TextView tx = (TextView) item.findViewById(R.id.t_name);
            tx.setText(question.tag);
            layout.addView(item);
            item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (question.topic_type.equals("company")) {
                        Intent entIndexIntent = UiCommon.newIntentCompanyIndex(QAContentActivity.this, question.tag_id);
                        QAContentActivity.this.startActivity(entIndexIntent);
                    } else if (question.topic_type.equals("product")) {
                        Intent productIntent = ProductIndexActivity.createIntent(QAContentActivity.this, question.product_id);
                        QAContentActivity.this.startActivity(productIntent);
                    } else {
                        Intent topicIndexIntent = UiCommon.newIntentTopicContent(QAContentActivity.this, question.tag_id, question.tag);
                        QAContentActivity.this.startActivity(topicIndexIntent);
                    }

                }
            });
        }

    }


    /**
     * Header fields are filled by view id on the activity, not through contentView. An empty body
     * hides the view; otherwise the HTML is rendered with images loaded by GlideImageGetter,
     * custom tags handled by ImageTagHandler and links wired by UiCommon. Hits of 12 display as
     * "12浏览".
     */
    protected void showQuestionContent(Question question, TextView contentView) {
        WidgetUtil.tvSetText(this, R.id.ask_user_name, question.asker_name);
        WidgetUtil.tvSetText(this, R.id.question_title, question.question_title);
        WidgetUtil.tvSetText(this, R.id.ask_time, StringUtil.tsToHuman(question.created));
        WidgetUtil.tvSetText(this, R.id.question_hits, question.hits + "浏览");

        if (StringUtil.isEmpty(question.question_content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            Html.ImageGetter imageGetter = new GlideImageGetter(this, contentView);
            contentView.setText(Html.fromHtml(question.question_content, imageGetter, new ImageTagHandler(this)));
            UiCommon.TextViewHandleLink(contentView, this);
        }

    }

    /**
     * Sets the favourite icon and three listeners: back finishes the activity, favourite sends
     * favoritesQA with the current state, and share opens the UMeng share board. The FavoritesQA
     * handler calls it again after each change to refresh the icon.
     */
    protected void bindTitleBar(final Question question, TitleBarViewQA titleBar) {
        titleBar.isFavorites(question.isfavorites);
        titleBar.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the state before the toggle; the server reply's iscollect becomes the new
                // state in the FavoritesQA handler.
                WeplantApi.getInstance().favoritesQA(question.question_id, question.isfavorites);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from qaContent at tap time. Besides QQ, QZone and three WeChat
                // targets, the board carries a custom button with keyword "umeng_sharebutton_wd"
                // that leads to in-app sharing.
                final String shareUrl = ApiTools.getInstance().getApiUrl("/index.php?app=question&mod=Index&act=detail&id=" + qaContent.meta.question_id);
                new ShareAction(QAContentActivity.this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .addButton("umeng_sharebutton_wd", "umeng_sharebutton_wd", "ic_launcher", "ic_launcher")
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media) {
                                // The custom button is recognised by the keyword passed to
                                // addButton above; every other entry shares a web link to the
                                // picked platform.
                                if (snsPlatform.mKeyword.equals("umeng_sharebutton_wd")) {
                                    Intent shareInb = new Intent(QAContentActivity.this, ShareInbActivity.class);
                                    shareInb.putExtra("title", qaContent.meta.question_title);
                                    shareInb.putExtra("url", shareUrl);
                                    shareInb.putExtra("extra", "qa");
                                    startActivity(shareInb);
                                } else {
                                    new ShareAction(QAContentActivity.this)
                                            .withMedia(new UMWeb(shareUrl,
                                                    qaContent.meta.question_title,
                                                    qaContent.meta.question_title,
                                                    new UMImage(QAContentActivity.this, R.drawable.ic_launcher)))
                                            .setPlatform(media)
                                            .setCallback(shareListener)
                                            .share();
                                }

                            }
                        }).open();// 调用分享代码


            }
        });


    }

    @Subscribe
    public void onEvent(ApiHttpEvent.FavoritesQA event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
        } else {

            if (event.data != null) {
                qaContent.meta.isfavorites = event.data.iscollect;
                bindTitleBar(qaContent.meta, titleBar);
                if (qaContent.meta.isfavorites) {
                    Tst.showShort(this, "已收藏");
                } else {
                    Tst.showShort(this, "已取消收藏");
                }
            }
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.AnswerAdopt event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
        } else {
            // The tapped answer is replaced by the adopted answer returned by the server at
            // position 0, and the whole list is rebuilt.
            qaContent.answer.remove(selectedAnswer);
            qaContent.answer.add(0,event.data.answer);
            answerView = new AnswerView(this, qaContent.answer);
            answerView.show();
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.AnswerVote event) {
        if (!event.isSuccess) {
            // On failure the rows are rebuilt from the model, whose vote fields stay as they
            // were, so the count and icon changed on tap go back.
            answerView.show();
            Tst.showShort(this, event.errorMsg);
        } else {
            if (selectedAnswer.isvote) {
                selectedAnswer.isvote = false;
                selectedAnswer.vote_count--;
            } else {
                selectedAnswer.isvote = true;
                selectedAnswer.vote_count++;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One callback shared by every share: it toasts success, failure or cancel with the platform
     * name, and a successful WEIXIN_FAVORITE gets the "collected" wording instead of "shared".
     */
    UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            String pName = platform.name();
            if (pName.equals("WEIXIN_FAVORITE")) {
                Toast.makeText(QAContentActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(QAContentActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(QAContentActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(QAContentActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Renders an answer list into answersLayout, one inflated row per answer. It keeps the list it
     * was given, so show() reflects any change the handlers make to that list in place.
     */
    class AnswerView {
        private List<Answer> answers;
        private QAContentActivity activity;

        public AnswerView(QAContentActivity activity, List answers) {
            this.answers = answers;
            this.activity = activity;
        }

        /**
         * The row is inflated with answersLayout as parent but not attached, so it gets that
         * layout's params; it is bound, given a tap that opens the reply page for this answer and
         * question, then appended in list order.
         */
        private void addAnswerRow(final Answer answer) {
            LayoutInflater inflater = getLayoutInflater();
            View answerBar = inflater.inflate(R.layout.row_answer_list, answersLayout, false);
            bindAnswerRow(answer, answerBar);
            answerBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = UiCommon.newIntentAnswerReplay(activity, answer.answer_id, answer.answerer_id, activity.qaContent.meta.question_id);
                    activity.startActivity(intent);
                }
            });
            answersLayout.addView(answerBar);
        }

        private void bindAnswerRow(final Answer answer, View answerRow) {
            // The ids are copied into finals so the click listeners below capture them.
            final long answer_id = answer.answer_id;

            final long answerer_id = answer.answerer_id;

            ImageView answerUserImage = (ImageView) answerRow.findViewById(R.id.answer_user_image);
            GlideUtil.loadImage(activity, answerUserImage, answer.answerer_image);
            answerUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ids up to 10000000 open an enterprise page, larger ones a user page
                    if (answerer_id <= 10000000) {
                        Intent intent = UiCommon.newIntentCompanyIndex(activity, answerer_id);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = UiCommon.newIntentPerHome(activity, answerer_id);
                        activity.startActivity(intent);
                    }
                }
            });

            WidgetUtil.setChildText(answerRow, R.id.answer_user_name, answer.answerer_name);
            // The trailing spaces pad the time text away from whatever sits next to it in the row.
            WidgetUtil.setChildText(answerRow, R.id.answer_time, StringUtil.tsToHuman(answer.answer_time) + "    ");
            WidgetUtil.setChildText(answerRow, R.id.answer_content, answer.answer_content);

            final TextView voteTextView = (TextView) answerRow.findViewById(R.id.vote_count);
            // The count shown comes from the model; a vote tap changes only the text until
            // AnswerVote succeeds.
            WidgetUtil.setChildText(answerRow, R.id.vote_count, String.valueOf(answer.vote_count));

            final ImageView voteImageView = (ImageView) answerRow.findViewById(R.id.vote_image);

            ImageView answerIsadopt = (ImageView) answerRow.findViewById(R.id.answer_isadopt);

            final ImageView adoptBtn = (ImageView) answerRow.findViewById(R.id.my_adopt_btn);
            adoptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped answer becomes selectedAnswer. On success onEvent(AnswerAdopt)
                    // removes it from the list and puts the server's copy at the head.
                    activity.selectedAnswer = answer;
                    WeplantApi.getInstance().adoptAnswer(answer_id, myUserId, activity.qaContent.meta.question_id);
                }
            });


            voteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped answer becomes selectedAnswer, which onEvent(AnswerVote) updates.
                    activity.selectedAnswer = answer;
                    // The display changes at once: a voted answer shows count−1 and the empty
                    // icon, an unvoted one count+1 and the filled icon, e.g. 4 unvoted shows 5.
                    // The model changes only in the AnswerVote handler.
                    if (activity.selectedAnswer.isvote) {
                        voteTextView.setText(String.valueOf(activity.selectedAnswer.vote_count - 1));
                        voteImageView.setImageResource(R.drawable.icon_vote);
                    } else {
                        voteTextView.setText(String.valueOf(activity.selectedAnswer.vote_count + 1));
                        voteImageView.setImageResource(R.drawable.icon_voted);
                    }
                    WeplantApi.getInstance().voteAnswer(answer_id, myUserId, answerer_id);
                }
            });
            // The icon follows the model on every bind, which is how show() after a failed vote
            // puts the tapped icon back.
            if (answer.isvote) {
                voteImageView.setImageResource(R.drawable.icon_voted);
            } else {
                voteImageView.setImageResource(R.drawable.icon_vote);
            }

            WidgetUtil.setChildText(answerRow, R.id.replay_count, String.valueOf(answer.replay_count));

            if (answer.isadopt) {
                answerIsadopt.setVisibility(View.VISIBLE);
                hasAdoptedAnswer = true;
            } else {
                answerIsadopt.setVisibility(View.GONE);
            }


            // The adopt button shows only when the viewer asked the question, the answer is not
            // the viewer's own, it is not adopted, and no adopted answer has been bound yet; e.g.
            // asker 42 viewing an answer by 7 with none adopted sees it.
            if (answer.answerer_id != myUserId
                    && activity.qaContent.meta.uid == myUserId && !answer.isadopt && !hasAdoptedAnswer) {
                adoptBtn.setVisibility(View.VISIBLE);
            } else {
                adoptBtn.setVisibility(View.GONE);
            }
        }

        public void show() {
            // A null or empty list hides the whole container. Otherwise all rows are removed, the
            // count label set (5 answers give "5个回答") and every row added again, so each call is a
            // full rebuild.
            if (CollectionUtil.isEmpty(answers)) {
                answersContainer.setVisibility(View.GONE);
            } else {
                answersContainer.setVisibility(View.VISIBLE);
                answersLayout.removeAllViews();
                WidgetUtil.tvSetText(QAContentActivity.this, R.id.answer_count, answers.size() + "个回答");
                for (Answer answer : answers) {
                    addAnswerRow(answer);
                }
            }


        }
    }



}
