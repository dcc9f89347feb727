/*
 * Runs the screen for posting a question. The user picks one tag, either from their subscribed
 * topics or from a two-level category drawer, then enters a title and details, optionally attaches
 * photos, and submits. Server calls go through WeplantApi, and their results come back as EventBus
 * events to the onEvent handlers. Photos are uploaded one at a time in a chain: onActivityResult,
 * then the upload-config request, then uploadImage, then the FileUploaded event, which either
 * moves to the next photo or ends the round. The handlers share state through photos,
 * mUploadingIndex, mUploadedItems, mTagname and drawerLevel.
 */
package com.nb.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavano.R;
import com.nb.adaper.NewsChannalLeftAdaper;
import com.nb.bean.MyTopic;
import com.nb.bean.NewsCh;
import com.nb.bean.NewsChannal;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.CollectionUtil;
import com.nb.utils.L;
import com.nb.utils.Qiniu;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.nb.view.FlowLayout;
import com.nb.view.OverlayImageView;
import com.nb.view.TitleBarView;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class AskActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One dialog covers both an upload round and a submit. onUploadFinish dismisses it after
     * uploads, and the Ask handler dismisses it after submitting.
     */
    private ProgressDialog mWaitDlg;
    private TextView mAddr;
    private LinearLayout drawView;
    private ActionBarDrawerToggle mDrawerToggle;

    private CheckBox mLocation;
    private String submitAddr;//提交时附带的地址

    /**
     * An empty string means no tag has been chosen yet, and the submit check rejects it. It is set
     * from a subscribed-topic click or from a second-level drawer click.
     */
    private String mTagname = "";

    private TextView mSubmit;
    // 页面定义
    private  TitleBarView titlebar;        // 标题栏
    private FlowLayout myTopic;

    private FlowLayout questionImage;
    private ApiData.UploadConfig mUploadConfig;
    private List<MyTopic> myTopicList;
    private List<PhotoModel> photos;
    private EditText mAskDetail;
    private EditText mAskTitle;
    private ImageButton addImage;

    /**
     * Index into photos of the image now in flight. It is reset to 0 when a round starts and again
     * when it ends. addUploadedItemWidgets also uses it as the count of finished uploads.
     */
    private int mUploadingIndex; // 正在上传的图片序号
    /**
     * Uploads that succeeded, across all rounds. Their order matches the order of the image views
     * in questionImage, which deleteWidget relies on when it removes by index.
     */
    private ArrayList<ApiData.UploadedItem> mUploadedItems = new ArrayList<>(9);
    private String addr = (String) SPUtils.getInstance().get("province=","")+ (String)SPUtils.getInstance().get("city=","");

    private List<NewsChannal> mPlanetTitles = new ArrayList<>(); // 中央标签
    private List<NewsCh> mNewsChList = new ArrayList<>(); // 底层标签
    private DrawerLayout mDrawerLayout;
    private TextView mDrawerBtn; // 关闭按扭
    private NewsChannalLeftAdaper mAdapter1;
    private TopictDrawerAdapter mAdapter2;
    private ListView mDrawerList;
    private TextView mDrawerTitle;
    /**
     * The drawer list holds mAdapter1 at level 0 and mAdapter2 at level 1. The drawer button and
     * item clicks change behaviour with this value.
     */
    private int drawerLevel = 0; // 0第一级列表，1第二级列表

    public static Intent newIntent(Context context) {
        return new Intent(context, AskActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);
        drawView = (LinearLayout)findViewById(R.id.cbl);
        titlebar = (TitleBarView) findViewById(R.id.titlebar);
        myTopic = (FlowLayout) findViewById(R.id.my_question_topics);
        questionImage = (FlowLayout)findViewById(R.id.image_container);

        initTitlebar();
        mAskDetail = ((EditText)findViewById(R.id.et_content));
        mAskTitle = (EditText)findViewById(R.id.et_title);
        // Asks for the user's subscribed topics shortly after layout. The GetMyTopic handler then
        // fills the tag row.
        myTopic.postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetMyTopics();

            }
        }, 50);

        addImage = (ImageButton) findViewById(R.id.btn_add_image);
        addImage.setOnClickListener(this);

        mSubmit = (TextView) findViewById(R.id.submitAsk);
        mSubmit.setOnClickListener(this);
        initDrawer();
    }
    private void initDrawer() {
        mDrawerBtn = (TextView) findViewById(R.id.drawer_btn);
        String txt = drawerLevel==0?"关闭":"返回";
        mDrawerBtn.setText(txt);
        mDrawerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At level 0 the button closes the drawer. At level 1 it acts as "back": it puts
                // the category adapter and title back and returns to level 0 without closing.
                if(drawerLevel==0) {
                    mDrawerLayout.closeDrawer(drawView);
                } else {

                    mDrawerTitle.setText("");
                    mDrawerList.setAdapter(mAdapter1); // 恢复第一级列表
                    mDrawerList.invalidate();
                    mDrawerBtn.setText("关闭");
                    mDrawerTitle.setText("作物分类：");
                    drawerLevel = 0;
                }
            }
        });
        mDrawerTitle = (TextView) findViewById(R.id.drawer_title_text);
        mDrawerTitle.setText("作物分类：");

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mDrawerList = (ListView) findViewById(R.id.drawerlist);

        mDrawerLayout.setDrawerShadow(R.drawable.bg_border_gray, GravityCompat.START);

        // Requests topic data for the drawer after a short delay. The level-0 category list is
        // filled by the GetQATopicFL handler.
        mDrawerList.postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetQATopic();
            }
        }, 50);


        mAdapter1 = new NewsChannalLeftAdaper(this, mPlanetTitles);
        mDrawerList.setAdapter(mAdapter1);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // drawerLevel is not changed here. The GetQATopic handler switches to level 1 only
                // when the topic list for this category id arrives.
                if(drawerLevel==0){ // 在第一个状态点击----------------------------------------

                    NewsChannal cel = (NewsChannal) mAdapter1.getItem(position);
                    mDrawerTitle.setText(cel.nclname + "");

                    mDrawerBtn.setText("返回");

                    WeplantApi.getInstance().apiGetTopic(cel.nclid);

                } else { // 第二次点击 适配器已经改了-------------------------------------------------

                    // Picking a second-level tag shows it in the row and closes the drawer.
                    // onDrawerClosed then resets the drawer to level 0 as well.
                    NewsCh cel = (NewsCh) mAdapter2.getItem(position);
                    mTagname = cel.name;
                    TopicSelected(mTagname);
                    mDrawerLayout.closeDrawer(drawView);
                    mDrawerTitle.setText("作物分类：");
                    mDrawerBtn.setText("关闭");
                    drawerLevel = 0;
                }

            }
        });
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.mipmap.back, R.string.zhuce, R.string.login) {

            // Each close resets the drawer to the category list, so the next opening always starts
            // at level 0.
            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
                mDrawerList.setAdapter(mAdapter1);
                mDrawerList.invalidate();
                mDrawerTitle.setText("作物分类：");
                mDrawerBtn.setText("关闭");
                drawerLevel = 0;
            }


            @Override
            public void onDrawerOpened(View view) {
                invalidateOptionsMenu();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the one pickImage uses.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            photos = (List<PhotoModel>) bundle.getSerializable("photos");
            // Rejects the whole selection if it would go past 9 in total. For example, with 6
            // already uploaded, choosing 4 gives 4 > 3, so nothing is uploaded.
            if ((photos.size() > 9 - mUploadedItems.size())) {
                Tst.showShort(this, "您最多只能选择9张图片！");
                return;
            }
            // Starts a round: index 0, a progress dialog, and an upload-config request. The first
            // photo is sent from the UploadConfig handler.
            mUploadingIndex = 0;
            mWaitDlg = ProgressDialog.show(this, "", "上传中");
            WeplantApi.getInstance().apiGetUploadConfig(1);
        }
    }

    private void initTitlebar() {
        titlebar.setClickListener(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    /**
     * Rebuilds the tag row. Clicking a subscribed topic selects it. A final "点击选择标签" tag, added
     * even when the list is empty or null, opens the drawer.
     */
    protected void initTopics(List<MyTopic> topicetList,FlowLayout myTopic) {
        if (!CollectionUtil.isEmpty(topicetList)) {
            myTopic.removeAllViews();
            for (final MyTopic topic : topicetList) {
                TextView tv = (TextView) getLayoutInflater().inflate(
                        R.layout.widget_question_topic_tag,
                        myTopic,
                        false
                );
                tv.setText(topic.tagname);
                myTopic.addView(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTagname = topic.tagname;
                        TopicSelected(mTagname);
                    }
                });
            }
        }
        TextView tv = (TextView) getLayoutInflater().inflate(
                R.layout.widget_question_topic_tag,
                myTopic,
                false
        );
        tv.setText("点击选择标签");
        myTopic.addView(tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(drawView);
            }
        });
    }
    /**
     * Replaces the row with two tags: the chosen name, which has no click action, and "重选". "重选"
     * rebuilds the row from myTopicList through initTopics, but mTagname keeps its last value.
     */
    protected void TopicSelected(String topicName) {
        myTopic.removeAllViews();
        for (int i = 0; i <= 1; i++) {
            TextView tv = (TextView) getLayoutInflater().inflate(
                    R.layout.widget_question_topic_tag,
                    myTopic,
                    false
            );
            if (i == 0) {
                tv.setText(topicName);
                myTopic.addView(tv);
            } else {
                tv.setText("重选");
                myTopic.addView(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myTopic.removeAllViews();
                        initTopics(myTopicList, myTopic);
                    }
                });
            }
        }
    }

    /**
     * Returns null rather than an empty list when nothing has been uploaded. Otherwise it returns
     * the local resized paths in upload order.
     */
    private ArrayList<String> getUploadedPaths() {
        ArrayList<String> paths = null;
        if (mUploadedItems.size() != 0) {
            paths = new ArrayList<String>(9);
            for (ApiData.UploadedItem item : mUploadedItems) {
                paths.add(item.path);
            }
        }
        return paths;
    }

    /**
     * 一轮上传结束
     *
     * @param success 本轮最后一张图片是否上传成功
     */
    public void onUploadFinish(boolean success) {
        // Widgets are added before photos and the index are cleared, because
        // addUploadedItemWidgets reads mUploadingIndex to know how many items this round added.
        mWaitDlg.dismiss();
        addUploadedItemWidgets(success);
        photos = null;
        mUploadingIndex = 0;

    }

    private void pickImage() {
        // The picker's limit is the number of free slots. For example, 3 uploaded leaves key_max =
        // 6.
        int maxCount = 9 - mUploadedItems.size();
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("key_max", maxCount);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 1);
    }

    /**
     * The items added this round are the last N of mUploadedItems. N is mUploadingIndex, plus 1
     * when the in-flight photo also succeeded. For example, 4 photos with a failure on the third
     * gives index 2, so N = 2. When all succeed the index is 3, so N = 4. A config failure gives N
     * = 0.
     */
    private void addUploadedItemWidgets(boolean success) {
        int mUploadedCount = mUploadingIndex;
        if (success) {
            mUploadedCount++;
        }
        int begin = mUploadedItems.size() - mUploadedCount;
        for (int i = 0; i < mUploadedCount; i++) {
            addWidget(mUploadedItems.get(i + begin));
        }
    }

    private void addWidget(final ApiData.UploadedItem item) {
        if (mUploadedItems.size() > 0) {
            questionImage.setVisibility(View.VISIBLE);
        }
        // The add button is hidden once all 9 slots are used. deleteWidget shows it again.
        if (mUploadedItems.size() == 9  ) {
            View btn = findViewById(R.id.btn_add_image);
            btn.setVisibility(View.INVISIBLE);
        }
        OverlayImageView imageView = (OverlayImageView) getLayoutInflater().inflate(
                R.layout.button_image_uploaded,
                questionImage,
                false
        );
        // The thumbnail loads from the resized local file. The item is stored as the view's tag
        // for onClick.
        imageView.setImageURL(this, item.path);
        imageView.setTag(item);
        imageView.setOnClickListener(this);
        imageView.setOverlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteWidget(item);
            }
        });
        // Inserted before the container's last child, which stays at the end. Image views
        // therefore sit in the same order as mUploadedItems.
        questionImage.addView(imageView, questionImage.getChildCount() - 1);
    }

    /**
     * Uses the same index in the list and in the container, so both must stay in the same order.
     * The removal is only local: no server call is made here.
     */
    private void deleteWidget(final ApiData.UploadedItem item) {
        int delIdx = mUploadedItems.indexOf(item);
        mUploadedItems.remove(delIdx);
        questionImage.removeViewAt(delIdx);
        if (mUploadedItems.size() < 9) {
            View btn = findViewById(R.id.btn_add_image);
            btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The photo is resized with 800 passed to resizePhoto, then sent to Qiniu with the token from
     * mUploadConfig and a null key. The completion callback does not touch the UI. It posts a
     * FileUploaded event, so the next step runs in that handler.
     */
    private void uploadImage(String imagePath) {
        final String path = ApiTools.getInstance().resizePhoto(imagePath, 800, false);
        String token = mUploadConfig.uptoken;

        Qiniu.getUploadManager().put(path, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo rInfo, JSONObject response) {
                L.d("QiniuUpload - rInfo = ", rInfo.toString());
                if (rInfo.isOK()) {
                    ApiData.UploadedItem item = new ApiData.UploadedItem();
                    // The public URL is the bucket domain, then "/", then the key returned in the
                    // response body. This URL is what gets submitted with the question.
                    item.url = mUploadConfig.bucketDomain + "/" + StringUtil.getJsonString(response, "key");
                    item.path = path;
                    L.d("QiniuUpload - url = ", item.url);
                    EventBus.getDefault().post(WeplantApi.getInstance().createEvent(
                            ApiHttpEvent.FileUploaded.class,
                            item, true, null
                    ));
                } else {
                    EventBus.getDefault().post(WeplantApi.getInstance().createEvent(
                            ApiHttpEvent.FileUploaded.class,
                            null, false, "上传失败 " + rInfo.error
                    ));
                }
            }
        }, null);
    }

    private void saveUploadedItem(ApiData.UploadedItem item) {
        // inJustDecodeBounds reads only the image header, so width and height are filled without
        // loading the pixels. The elapsed time is only logged.
        long startTime = SystemClock.uptimeMillis();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.path, opts);
        L.d("AskActivity", "saveUploadedItem: get photo w&h used ms = " + (SystemClock.uptimeMillis() - startTime));

        item.w = opts.outWidth;
        item.h = opts.outHeight;

        mUploadedItems.add(item);
    }
    /**
     * Joins the image URLs with commas, for example "u1,u2,u3". It returns "" for an empty or null
     * list. The counter i only marks the first item, which has no leading comma.
     */
    private static String makeImagesHtmlTag(List<ApiData.UploadedItem> uploadedItems) {
        // 拼接图片地址，以逗号分隔
        if (CollectionUtil.isEmpty(uploadedItems)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (ApiData.UploadedItem item : uploadedItems) {
            if (i == 0) {
                sb.append(item.url);
                i++;
            } else {
                sb.append(",");
                sb.append(item.url);
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            ApiData.UploadedItem item = (ApiData.UploadedItem) v.getTag();
            mUploadedItems.indexOf(item);
        }
        switch (v.getId()) {
            case R.id.btn_add_image:
                // On API 23+ the picker opens only if storage read permission is already granted.
                // Otherwise the permission is requested and this tap ends there.
                if (mUploadedItems.size() < 9) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if(ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
                            pickImage();
                        }else {
                            String[] perms = {"android.permission.READ_EXTERNAL_STORAGE"};
                            if (checkSelfPermission(perms[0]) != PackageManager.PERMISSION_GRANTED)
                                requestPermissions(perms, 0);
                        }
                    } else {
                        pickImage();
                    }
                } else {
                    Tst.showShort(this, "你最多可以选择9张图片");
                }
                break;
            case R.id.submitAsk:
                // Checks run in order: a tag is chosen, the trimmed title is non-empty, and the
                // trimmed title is at most 40 characters. Only when all pass is the question
                // submitted.
                if (mTagname .equals("")) {
                    Tst.showShort(this, "请选择标签");
                    return;
                }
                if ((mAskTitle.getText().toString().trim().equals(""))) {
                    Tst.showShort(this, "请简单描述您的问题");

                } else if(mAskTitle.getText().toString().trim().length() > 40){
                    Tst.showShort(this, "简单描述问题不能超过40个字");

                }else { //条件都符合在发布
                    onAskSubmit();
                }
                break;
            default:
                break;
        }
    }

    private void onAskSubmit() {
        // The Ask handler dismisses this dialog. The images go to the server as the comma-joined
        // URL string.
        mWaitDlg = ProgressDialog.show(this, "", "请稍候");
        WeplantApi.getInstance().apiAsk(
                mTagname,
                mAskTitle.getText().toString().trim(),
                mAskDetail.getText().toString().trim(),
                makeImagesHtmlTag(mUploadedItems), submitAddr
        );
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetMyTopic event) {
        // A server message of "tokenerror" opens the login dialog and "error" shows a toast.
        // Otherwise a null tag list keeps the previous myTopicList before the row is rebuilt.
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event == null) return;
        if (event.data == null) return;
        if (!StringUtil.isEmpty(((ApiData.GetMyTopic)event.data).message)) {
            if (((ApiData.GetMyTopic)event.data).message.equals("tokenerror")) {
                ApiTools.getInstance().gotoLoginDialog(this,this);
                return;
            }
            if (((ApiData.GetMyTopic)event.data).message.equals("error")) {
                Tst.showShort(this,"获取我订阅的标签失败！");
                return;
            }
        }
        if (((ApiData.GetMyTopic)event.data).tag != null) {
            myTopicList = ((ApiData.GetMyTopic)event.data).tag;
        }
        initTopics(myTopicList,myTopic);
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.UploadConfig event) {
        // A config failure ends the round with no new widgets, since mUploadingIndex is 0 and
        // success is false. On success the config is kept, and the first photo of the round is
        // uploaded.
        if (!event.isSuccess) {
            onUploadFinish(false);
            Tst.showShort(this, event.errorMsg);
        } else {
            mUploadConfig = event.data;
            uploadImage(photos.get(mUploadingIndex).getOriginalPath());
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.FileUploaded event) {
        // On success the item is saved, then the round either ends or moves to the next photo. For
        // 3 photos, indexes 0 and 1 advance, and at index 2 (≥ 2) onUploadFinish(true) runs. On
        // failure, photos from this round that already uploaded still get widgets.
        if (!event.isSuccess) {
            onUploadFinish(false);
            Tst.showShort(this, event.errorMsg);
        } else {
            saveUploadedItem(event.data);
            if (mUploadingIndex >= photos.size() - 1) {
                onUploadFinish(true);
            } else {
                mUploadingIndex++;
                uploadImage(photos.get(mUploadingIndex).getOriginalPath());
            }
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.Ask event) {
        // The dialog is dismissed before any check, so it closes on every outcome. An empty server
        // message returns quietly and leaves the screen open.
        mWaitDlg.dismiss();
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event == null) return;
        if (event.data == null) return;
        if (StringUtil.isEmpty(((ApiData.Ask)event.data).message)) {
            return;
        }
        if (((ApiData.Ask)event.data).message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(this,this);
            return;
        }
        if (((ApiData.Ask)event.data).message.equals("error")) {
            Tst.showShort(this,"发布提交失败！");
            return;
        }
        if (((ApiData.Ask)event.data).message.equals("ok")) {
            // Builds the success text from the rewards. Both non-zero gives points plus
            // experience. Only experience non-zero gives experience alone, and only points gives
            // points alone. Both zero gives plain "发布成功". For example, points 5 and experience 0
            // shows "发布成功，获取5积分".
            Tst.showShort(this,event.data!=null?(((ApiData.Ask)event.data).ask_jingyan!=0?(((ApiData.Ask)event.data).ask_points!=0?("发布成功，获取"+((ApiData.Ask)event.data).ask_points+"积分，"+((ApiData.Ask)event.data).ask_jingyan+"经验"):("发布成功，获取"+((ApiData.Ask)event.data).ask_jingyan+"经验")):(((ApiData.Ask)event.data).ask_points!=0?("发布成功，获取"+((ApiData.Ask)event.data).ask_points+"积分"):("发布成功"))):("发布成功"));
            finish();
            return;
        }
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.GetQATopicFL event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }

        // A null topic list keeps the current categories. The adapter is refreshed either way.
        if (((ApiData.GetQATopicFL)event.data).topic != null) {
            mPlanetTitles = ((ApiData.GetQATopicFL)event.data).topic;

        }

        mAdapter1.setDataList(mPlanetTitles);
        mAdapter1.notifyDataSetChanged();
        mDrawerList.invalidate();
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.GetQATopic event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }

        // A new second-level adapter is built for each category click and swapped into the list.
        // Setting level 1 here lets item clicks and the drawer button switch behaviour.
        if (((ApiData.GetQATopic)event.data).topic != null) {
            mNewsChList = ((ApiData.GetQATopic)event.data).topic;

        }

        mAdapter2 = new TopictDrawerAdapter(this, mNewsChList);
        mDrawerList.setAdapter(mAdapter2);
        mDrawerList.invalidate();
        drawerLevel = 1;
    }
    @Override
    protected void onDestroy() {
        L.d("AskActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Event handlers run only between onStart and onStop. The isRegistered checks stop a
        // repeated register or unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }
}
