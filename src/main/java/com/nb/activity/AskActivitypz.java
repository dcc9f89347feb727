/*
 * Builds and submits a question: it loads one tag for the static topicId, lets the user attach up
 * to nine photos, and sends the tag name, title, body, comma-joined photo URLs and an optional
 * location. Photos upload one at a time as a chain of events. onActivityResult requests an upload
 * config, the UploadConfig event starts the first photo, and each FileUploaded event saves its
 * item and either starts the next photo or ends the batch with finishUpload. selectedPhotos,
 * uploadIndex and uploadConfig are shared across these steps. Every step runs through EventBus
 * handlers, so the screen must be registered, which it is between onStart and onStop.
 */
package com.nb.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavano.R;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.CollectionUtil;
import com.nb.utils.Qiniu;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;
import com.nb.view.FlowLayout;
import com.nb.view.OverlayImageView;
import com.nb.view.TitleBarView;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.nb.utils.L;
import com.nb.utils.SPUtils;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AskActivitypz extends BaseActivity implements View.OnClickListener {
    /**
     * Caps the total number of attached photos; it sets the selector's limit and decides when the
     * add button is hidden or shown.
     */
    private static final int MAX_UPLOAD = 9;
    private ProgressDialog progressDialog;

    private TitleBarView titleBar;

    private FlowLayout topicLayout;
    private FlowLayout imageContainer;
    private ImageButton addImageButton;
    private EditText contentInput, titleInput;
    /**
     * Static, set by createIntent, so it must be set before the screen starts; the tag request in
     * onCreate reads it.
     */
    public static long topicId;
    public long tagId;
    private TextView submitView;
    private List<PhotoModel> selectedPhotos;
    /**
     * Position in selectedPhotos of the photo being uploaded; reset to 0 when a batch starts and
     * again when it ends.
     */
    private int uploadIndex;
    /**
     * Holds finished uploads in upload order; getUploadedPaths, joinUrls and the view helpers all
     * index into this list.
     */
    private List<ApiData.UploadedItem> uploadedItems = new ArrayList<ApiData.UploadedItem>(9);
    /**
     * the tag name for question
     */
    private String tagName = "";
    /**
     * Filled by the UploadConfig event; uploadPhoto reads its uptoken and bucketDomain.
     */
    ApiData.UploadConfig uploadConfig;
    /**
     * Evaluated when the activity object is constructed, concatenating the stored province and
     * city values, each defaulting to "".
     */
    private String defaultLocation = (String) SPUtils.getInstance().get("province=", "") +
            (String) SPUtils.getInstance().get("city=", "");
    TextView addressView;
    private CheckBox locationCheck;
    /**
     * Value sent with the question; it starts as the shown address and the checkbox switches it
     * between that address and "".
     */
    String location;

    public static Intent createIntent(Context context, long topicid) {
        topicId = topicid;
        return new Intent(context, AskActivitypz.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);

        titleBar = (TitleBarView) findViewById(R.id.titlebar);
        topicLayout = (FlowLayout) findViewById(R.id.my_question_topics);
        imageContainer = (FlowLayout) findViewById(R.id.image_container);

        initTitleBar();
        contentInput = (EditText) findViewById(R.id.et_content);
        titleInput = (EditText) findViewById(R.id.et_title);
        topicLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetProductTopic(topicId);
            }
        }, 50);

        addImageButton = (ImageButton) findViewById(R.id.btn_add_image);
        addImageButton.setOnClickListener(this);

        addressView = (TextView) findViewById(R.id.addr);
        addressView.setText(defaultLocation);
        location = addressView.getText().toString().trim();

        locationCheck = (CheckBox) findViewById(R.id.select_location);
        locationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    location = addressView.getText().toString().trim();
                } else {
                    location = "";
                }
            }
        });

        submitView = (TextView) findViewById(R.id.submitAsk);
        submitView.setOnClickListener(this);


    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches openPhotoSelector. A batch starts with a fresh upload config, so
        // each batch gets its own uptoken.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            selectedPhotos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
            uploadIndex = 0;
            progressDialog = ProgressDialog.show(this, "", "上传中");
            WeplantApi.getInstance().apiGetUploadConfig(1);
        }
    }

    private void initTitleBar() {
        titleBar.setClickListener(null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    /**
     * Replaces whatever the layout holds with a single tag view showing tagName.
     */
    protected void showTopicTag(FlowLayout topicLayout) {
        if (tagName != null) {
            topicLayout.removeAllViews();
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.widget_question_topic_tag, topicLayout, false);
            textView.setText(tagName);
            topicLayout.addView(textView);
        } else {
            return;
        }
    }


    /**
     * Returns null rather than an empty list when nothing has been uploaded.
     */
    private ArrayList<String> getUploadedPaths() {
        if (uploadedItems.size() == 0) {
            return null;
        }

        ArrayList<String> paths = new ArrayList<String>(9);
        for (ApiData.UploadedItem item : uploadedItems) {
            paths.add(item.path);
        }
        return paths;
    }

    /**
     * Ends a batch on success or failure: dismisses the upload dialog, adds views for the photos
     * saved in this batch, and clears the batch state.
     */
    public void finishUpload(boolean isSuccess) {
        progressDialog.dismiss();
        addUploadedViews(isSuccess);
        selectedPhotos = null;
        uploadIndex = 0;
    }

    private void openPhotoSelector() {
        // Limits the selector to the remaining slots, e.g. with 3 photos already uploaded, max = 9
        // - 3 = 6.
        int max = MAX_UPLOAD - uploadedItems.size();
        Intent i = new Intent(this, PhotoSelectorActivity.class);
        i.putExtra("key_max", max);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.startActivityForResult(i, 1);
    }

    /**
     * Counts how many items this batch appended. Items before uploadIndex were all saved, and on
     * success the item at uploadIndex was saved too. Example: 3 photos all succeed, uploadIndex
     * ends at 2, so count = 3 and the views come from the last 3 list entries. If the third upload
     * fails, count = 2.
     */
    private void addUploadedViews(boolean isSuccess) {
        int count = uploadIndex;
        if (isSuccess) {
            count += 1;
        }
        int startIndex = uploadedItems.size() - count;

        for (int i = 0; i < count; i++) {
            addUploadedView(uploadedItems.get(startIndex + i));
        }
    }

    private void addUploadedView(final ApiData.UploadedItem item) {
        if (uploadedItems.size() > 0) {
            imageContainer.setVisibility(View.VISIBLE);
        }

        // At the cap the add button is made invisible; removeUploadedItem shows it again.
        if (uploadedItems.size() == MAX_UPLOAD) {
            findViewById(R.id.btn_add_image).setVisibility(View.INVISIBLE);
        }

        OverlayImageView view = (OverlayImageView) getLayoutInflater()
                .inflate(R.layout.button_image_uploaded, imageContainer, false);
        view.setImageURL(this, item.path);
        view.setTag(item);
        view.setOnClickListener(this);
        view.setOverlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeUploadedItem(item);
            }
        });
        // Inserting at childCount - 1 keeps the container's last child in last place.
        imageContainer.addView(view, imageContainer.getChildCount() - 1);
    }

    /**
     * Drops the item and the container child at the same index as the item, then shows the add
     * button again while below the cap.
     */
    private void removeUploadedItem(ApiData.UploadedItem item) {
        int index = uploadedItems.indexOf(item);
        uploadedItems.remove(index);
        imageContainer.removeViewAt(index);
        if (uploadedItems.size() < MAX_UPLOAD) {
            findViewById(R.id.btn_add_image).setVisibility(View.VISIBLE);
        }
    }


    private void uploadPhoto(String path) {
        assert uploadConfig != null;
        // Shrinks the photo to at most 800 px wide and keeps the original file (replace is false);
        // the path returned may be the original when no resize happens.
        final String imagePath = compressImage(path, 800, false);
        String uptoken = uploadConfig.uptoken;
        // A null key is passed to put. The handler turns the result into a FileUploaded event, and
        // the item's url is bucketDomain + "/" + the "key" field of the response.
        Qiniu.getUploadManager().put(imagePath, null, uptoken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo rInfo, JSONObject response) {
                        L.d("QiniuUpload - rInfo = ", rInfo.toString());
                        if (rInfo.isOK()) {
                            ApiData.UploadedItem item = new ApiData.UploadedItem();
                            item.url = uploadConfig.bucketDomain + "/" + StringUtil.getJsonString(response, "key");
                            item.path = imagePath;
                            L.d("QiniuUpload - url = ", item.url);
                            EventBus.getDefault().post(WeplantApi.getInstance().createEvent(ApiHttpEvent.FileUploaded.class,
                                    item, true, null));
                        } else {
                            EventBus.getDefault().post(WeplantApi.getInstance().createEvent(ApiHttpEvent.FileUploaded.class, null, false, "上传失败 " + rInfo.error));
                        }
                    }
                }, null

        );
    }

    /**
     * The first decode reads only the dimensions. Only images wider than dstWidth are decoded,
     * scaled and written as 80-quality JPEG to originImage + "-resized". If that file already
     * exists, createNewFile returns false and the original path is returned. An IOException also
     * leaves the original path. With replace the resized file is renamed over the original, whose
     * path is returned.
     */
    public static String compressImage(String originImage, int dstWidth, boolean replace) {
        // 压缩
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originImage, options);

        int oriWidth = options.outWidth;
        String newImagePath = originImage;
        if (oriWidth > dstWidth) {
            int dstHeight = computeResizedHeight(dstWidth, options.outWidth, options.outHeight);
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inPreferredConfig = options.inPreferredConfig;
            options2.inDither = options.inDither;
            options2.inJustDecodeBounds = false;
            Bitmap srcBmp = BitmapFactory.decodeFile(originImage, options2);
            Bitmap dstBmp = Bitmap.createScaledBitmap(srcBmp, dstWidth, dstHeight, false);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            dstBmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);

            String resizedPath = originImage + "-resized";
            File newFile = new File(resizedPath);
            try {
                boolean creationResult = newFile.createNewFile();
                if (creationResult) {
                    FileOutputStream fos = new FileOutputStream(newFile);
                    try {
                        fos.write(baos.toByteArray());
                    } finally {
                        fos.close();
                    }
                    if (replace) {
                        File origin = new File(originImage);
                        newFile.renameTo(origin);
                    } else {
                        newImagePath = resizedPath;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // end of 压缩

        return newImagePath;
    }

    /**
     * Records the width and height of the uploaded file (the compressed copy when one was made)
     * using a bounds-only decode, then appends the item.
     */
    private void saveUploadedItem(ApiData.UploadedItem item) {
        long now = SystemClock.uptimeMillis();
        // get w & h
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.path, options);
        L.d("AskActivity", "saveUploadedItem: get photo w&h used ms = " + (SystemClock.uptimeMillis() - now));
        item.w = options.outWidth;
        item.h = options.outHeight;
        // end of get w & h
        uploadedItems.add(item);
    }




    /**
     * Joins the urls with commas, e.g. urls a and b give "a,b"; an empty collection gives "".
     */
    private static String joinUrls(List<ApiData.UploadedItem> uploadedItems) {
        if (!CollectionUtil.isEmpty(uploadedItems)) {
            StringBuilder s = new StringBuilder();
            int index = 0;
            for (ApiData.UploadedItem item : uploadedItems) {
                if (index == 0) {
                    s.append(item.url);
                    index += 1;
                } else {
                    s.append(",").append(item.url);
                }
            }
            return s.toString();
        } else {
            return "";
        }
    }

    /**
     * Keeps the aspect ratio and truncates, e.g. 1000x750 to width 800: ratio 1.25, height 750 /
     * 1.25 = 600.
     */
    private static int computeResizedHeight(int dstWidth, int srcWidth, int srcHeight) {
        float ratio = (float) srcWidth / dstWidth;
        return (int) (srcHeight / ratio);
    }


    @Override
    public void onClick(View view) {

        if (view.getTag() != null) {
            ApiData.UploadedItem item = (ApiData.UploadedItem) view.getTag();
            int index = uploadedItems.indexOf(item);
            assert index != -1;
        }
        switch (view.getId()) {
            case R.id.btn_add_image:
                // The photo selector opens only when a slot is free; at nine photos only a toast
                // appears.
                if (uploadedItems.size() < MAX_UPLOAD) {
                    openPhotoSelector();
                } else {
                    Tst.showShort(this, "你最多可以选择" + MAX_UPLOAD + "张图片");
                }
                break;
            case R.id.location_item:
                Tst.showShort(this, "更换地址功能未完善");
                break;
            case R.id.submitAsk:
                // Checks run in order: tag chosen, title not empty, then trimmed title of 40
                // characters at most. Each failure shows a toast and stops.
                if (tagName.equals("")) {
                    Tst.showShort(this, "请选择标签");
                    break;
                } else if (titleInput.getText().toString().trim().equals("")) {
                    Tst.showShort(this, "请简单描述您的问题");
                    break;
                } else if (titleInput.getText().toString().trim().length() > 40) {
                    Tst.showShort(this, "简单描述问题不能超过40个字");
                    break;
                }
                submitAsk();
                break;
        }
    }


    /**
     * The progress dialog shown here is dismissed by the Ask event handler.
     */
    private void submitAsk() {
        progressDialog = ProgressDialog.show(this, "", "请稍候");
        WeplantApi.getInstance().apiAsk(tagName, titleInput.getText().toString().trim(),
                contentInput.getText().toString().trim(), joinUrls(uploadedItems), location);
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetpzTopic response) {
        if (!response.isSuccess) {
            Tst.showShort(this, response.errorMsg);
        } else {
            // A null tag leaves tagName as "", which keeps the submit check failing at its first
            // step.
            if(response.data.tag != null) {
                tagId = response.data.tag.tagid;
                tagName = response.data.tag.tagname;
                showTopicTag(topicLayout);
            }
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.UploadConfig response) {
        if (!response.isSuccess) {
            finishUpload(false);
            Tst.showShort(this, response.errorMsg);
        } else {
            uploadConfig = response.data;
            uploadPhoto(selectedPhotos.get(uploadIndex).getOriginalPath());
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.FileUploaded response) {
        if (!response.isSuccess) {
            finishUpload(false);
            Tst.showShort(this, response.errorMsg);
        } else {
            saveUploadedItem(response.data);
            if (uploadIndex >= selectedPhotos.size() - 1) {
                finishUpload(true);
            } else {
                uploadIndex += 1;
                uploadPhoto(selectedPhotos.get(uploadIndex).getOriginalPath());
            }
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.Ask response) {
        progressDialog.dismiss();
        if (!response.isSuccess) {
            Tst.showShort(this, response.errorMsg);
        } else {
            finish();
            startActivity(UiCommon.newIntentQAContent(this, response.data.qid));
        }
    }


    @Override
    protected void onDestroy() {
        L.d("AskActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
