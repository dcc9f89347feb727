/*
 * Lets the user write a question with a title, body, optional location and up to nine photos, then
 * submit it for the topic tag that the server returns for the id passed to createIntent. Photos go
 * through a chain of EventBus events: a photo pick result asks for an upload config, each config
 * or finished upload triggers the next compressed upload, and the last success or any failure ends
 * the batch with finishUpload. The uploadedItems list, uploadIndex and selectedPhotos are shared
 * across these handlers, and the thumbnails in imageContainer are kept in the same order as
 * uploadedItems. Submission posts the request and waits for an Ask event, which opens the new
 * question's content screen.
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

public class AskActivityqy extends BaseActivity implements View.OnClickListener {

    private EditText contentEdit;
    private EditText titleEdit;
    private TitleBarView titleBar;
    private FlowLayout topicsLayout;
    private String topicName = "";
    /**
     * Static, so createIntent can store the id before the activity exists; onCreate reads it to
     * load the topic, and a later createIntent call overwrites it for any instance.
     */
    public static long questionId;
    private FlowLayout imageContainer;
    private ImageButton addImageButton;
    private List<PhotoModel> selectedPhotos;
    /**
     * Index into selectedPhotos of the photo being uploaded; addUploadedViews also uses it to
     * count how many photos of the batch succeeded.
     */
    private int uploadIndex;
    ApiData.UploadConfig uploadConfig;
    /**
     * Holds every photo uploaded so far, in thumbnail order; its size caps the total at nine.
     */
    private List<ApiData.UploadedItem> uploadedItems = new ArrayList<ApiData.UploadedItem>(9);
    /**
     * Shared by the upload batch and by submitAsk, so each dismiss matches whichever dialog was
     * shown last.
     */
    private ProgressDialog progressDialog;

    private CheckBox locationCheckBox;

    private TextView submitView;
    public long tagId;

    String location;

    TextView addressView;

    /**
     * Province and city from preferences joined with no separator, read when the activity object
     * is built.
     */
    private String defaultAddress=(String)SPUtils.getInstance().get("province=","")+(String)SPUtils.getInstance().get("city=","");



    public static Intent createIntent(Context context, long id) {
        questionId = id;
        Intent intent = new Intent(context, AskActivityqy.class);
        return intent;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);
        titleBar = (TitleBarView) findViewById(R.id.titlebar);
        topicsLayout = (FlowLayout) findViewById(R.id.my_question_topics);
        imageContainer = (FlowLayout) findViewById(R.id.image_container);
        initTitleBar();
        contentEdit = (EditText) findViewById(R.id.et_content);
        titleEdit = (EditText) findViewById(R.id.et_title);
        // The topic request is posted 50 ms later on the view's queue; its reply arrives as a
        // GetqyTopic event, which only reaches this activity after onStart has registered it.
        topicsLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetCompanyTopic(questionId);
            }
        }, 50);

        addImageButton = (ImageButton) findViewById(R.id.btn_add_image);
        addImageButton.setOnClickListener(this);

        //添加地址选择
        addressView = (TextView) findViewById(R.id.addr);
        addressView.setText(defaultAddress);
        // location starts as the shown address before the checkbox is ever changed.
        location=addressView.getText().toString().trim();


        locationCheckBox=(CheckBox)findViewById(R.id.select_location);
        locationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Re-reads the address view when checked; unchecking sends an empty location
                    // on submit.
                    location=addressView.getText().toString().trim();
                }else{
                    location="";
                }

            }
        });

        //提交询问
        submitView = (TextView) findViewById(R.id.submitAsk);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the photo selector, with RESULT_OK starts an upload; anything else
        // is ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        if (data != null) {
                            selectedPhotos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                            uploadIndex = 0;
                            progressDialog = ProgressDialog.show(this, "", "上传中");
                            // The upload token comes back as an UploadConfig event, which starts
                            // the first photo's upload.
                            WeplantApi.getInstance().apiGetUploadConfig(1);
                        }
                        break;
                }
                break;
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
     * Replaces any existing tag view with a single tag for topicName; a null name leaves the
     * layout untouched.
     */
    protected void showTopic(FlowLayout layout) {

        if (topicName == null) {
            return;
        }
        layout.removeAllViews();
        TextView topicTag = (TextView) getLayoutInflater().inflate(R.layout.widget_question_topic_tag, layout, false);
        topicTag.setText(topicName);
        layout.addView(topicTag);
    }

    /**
     * Collects the local file paths of the uploaded items, or returns null rather than an empty
     * list when nothing is uploaded.
     */
    private ArrayList<String> getUploadedPaths() {
        ArrayList<String> paths;
        if (uploadedItems.size() != 0) {
            paths = new ArrayList<String>(9);
            for (ApiData.UploadedItem item : uploadedItems) {
                paths.add(item.path);
            }
        } else {
            paths = null;
        }
        return paths;
    }

    /**
     * Must build the thumbnails before resetting uploadIndex, since addUploadedViews reads it to
     * count the successes.
     */
    public void finishUpload(boolean success) {
        progressDialog.dismiss();
        addUploadedViews(success);
        selectedPhotos = null;
        uploadIndex = 0;
    }

    private void openPhotoSelector() {
        // Lets the selector pick only the remaining slots; with 4 photos uploaded it allows 5.
        int maxPic = 9 - uploadedItems.size();
        Intent intent = new Intent(AskActivityqy.this, PhotoSelectorActivity.class);
        intent.putExtra("key_max", maxPic);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 1);
    }

    /**
     * Adds thumbnails for the photos of this batch that were saved, which are the last entries of
     * uploadedItems. Example: 6 items after a batch where photo index 2 failed gives uploadIndex 2
     * and a count of 2, so items 4 and 5 are shown. If the config request itself fails the count
     * is 0.
     */
    private void addUploadedViews(boolean success) {
        int successUploadCount = uploadIndex;
        if (success) {
            successUploadCount += 1;
        }
        int startIndex = uploadedItems.size() - successUploadCount;
        for (int i = 0; i < successUploadCount; i++) {
            addImageView(uploadedItems.get(startIndex + i));
        }
    }

    private void addImageView(final ApiData.UploadedItem item) {
        if (uploadedItems.size() > 0) {
            imageContainer.setVisibility(View.VISIBLE);
        }
        // At nine photos the add button is hidden but keeps its space in the layout.
        if (uploadedItems.size() == 9) {
            findViewById(R.id.btn_add_image).setVisibility(View.INVISIBLE);
        }
        OverlayImageView buttonImage = (OverlayImageView) getLayoutInflater().inflate(R.layout.button_image_uploaded, imageContainer, false);
        buttonImage.setImageURL(this, item.path);
        buttonImage.setTag(item);
        buttonImage.setOnClickListener(this);
        buttonImage.setOverlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImage(item);
            }
        });
        // Inserted before the container's last child, so the last child stays at the end.
        imageContainer.addView(buttonImage, imageContainer.getChildCount() - 1);
    }

    /**
     * Uses the list index as the child index, which holds only while the container's children
     * match uploadedItems one to one and in order.
     */
    private void removeImage(ApiData.UploadedItem item) {
        int position = uploadedItems.indexOf(item);
        uploadedItems.remove(position);
        imageContainer.removeViewAt(position);
        if (uploadedItems.size() < 9) {
            findViewById(R.id.btn_add_image).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uploads a compressed copy through the Qiniu upload manager with the token from uploadConfig,
     * so onEvent(UploadConfig) must have stored it first. The callback does not touch the UI
     * directly; it posts a FileUploaded event, success or failure, for onEvent(FileUploaded) to
     * handle.
     */
    private void uploadPhoto(String path) {
        assert uploadConfig != null;
        final String compressedImagePath = compressImage(path, 800, false);
        String token = uploadConfig.uptoken;
        Qiniu.getUploadManager().put(compressedImagePath, null, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo rInfo, JSONObject response) {
                        L.d("QiniuUpload - rInfo = ", rInfo.toString());
                        if (rInfo.isOK()) {
                            ApiData.UploadedItem uploadedItem = new ApiData.UploadedItem();
                            // The public URL is the bucket domain plus the key from the response,
                            // while path keeps the local file for thumbnails.
                            uploadedItem.url = uploadConfig.bucketDomain + "/" + StringUtil.getJsonString(response, "key");
                            uploadedItem.path = compressedImagePath;
                            L.d("QiniuUpload - url = ", uploadedItem.url);
                            EventBus.getDefault().post(WeplantApi.getInstance().createEvent(ApiHttpEvent.FileUploaded.class, uploadedItem, true, null));
                        } else {
                            EventBus.getDefault().post(WeplantApi.getInstance().createEvent(ApiHttpEvent.FileUploaded.class, null, false, "上传失败 " + rInfo.error));
                        }
                    }

                }, null);
    }

    /**
     * Reads only the image bounds first and leaves images no wider than max untouched, returning
     * the input path. Wider images are scaled to max width and written as JPEG quality 80 to the
     * path plus "-resized". That copy is returned unless deleteOriginal is set, in which case it
     * is renamed over the original and the original path is returned. If the resized file already
     * exists, or an IOException occurs, the input path is returned.
     */
    public static String compressImage(String imageUrl, int max, boolean deleteOriginal) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUrl, options);
        String resizedUrl = imageUrl;
        if (options.outWidth > max) {
            // re-calc w&h
            int w = max;
            // Example: a 3200 by 2400 image with max 800 gives a factor of 4.0 and a height of
            // 600.
            int h = calcScaledHeight(w, options.outWidth, options.outHeight);
            // decode real pixels
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPreferredConfig = options.inPreferredConfig;
            decodeOptions.inDither = options.inDither;
            decodeOptions.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imageUrl, decodeOptions);
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
            // save file
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            String resizedPath = imageUrl + "-resized";
            File file = new File(resizedPath);

            try {
                if (file.createNewFile()) {
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        byte[] bytes = baos.toByteArray();
                        fos.write(bytes);
                    } finally {
                        fos.close();
                    }

                    // either use the resized copy or move it over the original file
                    if (!deleteOriginal) {
                        resizedUrl = resizedPath;
                    } else {
                        file.renameTo(new File(imageUrl));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resizedUrl;
    }


    /**
     * Reads the bounds of the local compressed file to record width and height before adding the
     * item; the timing is only logged.
     */
    private void saveUploadedItem(ApiData.UploadedItem uploadedItem) {
        long t1 = SystemClock.uptimeMillis();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uploadedItem.path, options);
        long t2 = SystemClock.uptimeMillis();
        L.d("AskActivity", "saveUploadedItem: get photo w&h used ms = " + (t2 - t1));
        uploadedItem.w = options.outWidth;
        uploadedItem.h = options.outHeight;
        uploadedItems.add(uploadedItem);
    }

    /**
     * Joins urls with commas and no leading separator. Example: u1, u2 gives "u1,u2". Returns ""
     * when the CollectionUtil.isEmpty check is true.
     */
    private static String joinUrls(List<ApiData.UploadedItem> photos) {
        String p = "";
        if (!CollectionUtil.isEmpty(photos)) {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            for (ApiData.UploadedItem item : photos) {
                if (i++ == 0) {
                    builder.append(item.url);
                } else {
                    builder.append(",").append(item.url);
                }
            }
            p = builder.toString();
        }
        return p;
    }

    /**
     * Keeps the aspect ratio and truncates toward zero. Example: 1000 by 750 scaled to 800 gives a
     * factor of 1.25 and a height of 600.
     */
    private static int calcScaledHeight(int w, int originalWidth, int originalHeight) {

        float scaleFactor = (float) originalWidth / w;
        int h = (int) (originalHeight / scaleFactor);
        return h;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {
            ApiData.UploadedItem item = (ApiData.UploadedItem) view.getTag();
            int position = uploadedItems.indexOf(item);
            assert position != -1;
        }
        switch (view.getId()) {
            case R.id.location_item:
                Tst.showShort(this, "更换地址功能未完善");
                break;
            case R.id.submitAsk:
                // Submit needs a topic and a trimmed title of 1 to 40 characters; more than 40 is
                // rejected.
                if(topicName.equals("")){
                    Tst.showShort(this,"请选择标签");
                }else if(titleEdit.getText().toString().trim().equals("")){
                    Tst.showShort(this,"请简单描述您的问题");
                }else{
                    if(titleEdit.getText().toString().trim().length()>40){
                        Tst.showShort(this,"简单描述问题不能超过40个字");
                    }else{
                        submitAsk();
                    }
                }
                break;
            case R.id.btn_add_image:
                // The count is checked here as well as in openPhotoSelector, so a full list shows
                // a toast instead of opening the selector.
                if (uploadedItems.size() < 9) {
                    openPhotoSelector();

                } else {
                    Tst.showShort(this, "你最多可以选择9张图片");
                }
                break;
        }
    }

    private void submitAsk(){
        progressDialog = ProgressDialog.show(this, "", "请稍候");
        // Sends the trimmed texts, the photo URLs joined by commas, and location, which is empty
        // when the checkbox is off.
        WeplantApi.getInstance().apiAsk(topicName,
                titleEdit.getText().toString().trim(),
                contentEdit.getText().toString().trim(),
                joinUrls(uploadedItems), location);
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetqyTopic event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
        } else {
            // Without a tag, topicName stays empty and submit keeps asking for a tag.
            if (event.data.tag == null) {
                return;
            }
            tagId = event.data.tag.tagid;
            topicName = event.data.tag.tagname;
            showTopic(topicsLayout);
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.UploadConfig event) {
        if (!event.isSuccess) {
            finishUpload(false);
            Tst.showShort(this, event.errorMsg);
        } else {
            uploadConfig = event.data;
            // Stores the token, then uploads the first photo, since uploadIndex was reset to 0
            // when the photos were picked.
            uploadPhoto(selectedPhotos.get(uploadIndex).getOriginalPath());
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.FileUploaded event) {
        if (!event.isSuccess) {
            finishUpload(false);
            Tst.showShort(this, event.errorMsg);
        } else {
            saveUploadedItem(event.data);
            // Once the last photo is saved, the batch ends; otherwise the next photo is uploaded,
            // so uploads run one at a time in selection order.
            if (uploadIndex >= selectedPhotos.size() - 1) {
                finishUpload(true);
            } else {
                uploadIndex++;
                uploadPhoto(selectedPhotos.get(uploadIndex).getOriginalPath());
            }
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.Ask event) {
        // Dismisses the dialog shown in submitAsk; on success the activity finishes and opens the
        // content screen for the returned question id.
        progressDialog.dismiss();
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
        } else {
            finish();
            startActivity(UiCommon.newIntentQAContent(this, event.data.qid));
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
        // Registration only lasts from onStart to onStop, so API events posted while the activity
        // is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

}
