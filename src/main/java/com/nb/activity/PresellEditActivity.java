/*
 * Runs a form for publishing a presell listing: title, kind, date, unit, price, quantity, address,
 * description, up to 9 photos, and a contact name and phone. Photos come from
 * PhotoSelectorActivity in batches and are uploaded one at a time. Each batch first fetches an
 * upload config, then uploads to Qiniu, with each result posted back as an EventBus event that
 * starts the next upload. Submitting reads the form into fields, validates it, and, when a phone
 * is given, checks the SMS code with the server before apiSendSDInfo. A successful publish opens
 * the new listing's detail screen and closes this one.
 */
package com.nb.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.CommonKind;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.event.UiEvent;
import com.nb.event.UiEventData;
import com.nb.utils.ApiTools;
import com.nb.utils.CollectionUtil;
import com.nb.utils.DateTimePickerDialog;
import com.nb.utils.L;
import com.nb.utils.Qiniu;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.nb.view.FlowLayout;
import com.nb.view.OverlayImageView;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks from the kind, date, address, add-image, finish and send-code views all come to the
 * single onClick below, which dispatches by view id.
 */
public class PresellEditActivity extends BaseNetEvenActivity implements View.OnClickListener {


    private ImageButton btn_add_image;
    private FlowLayout info_img_flowlayout;
    private ProgressDialog mWaitDlg;
    /**
     * Index into photos of the image being uploaded; it is set to 0 when a batch starts and again
     * when it ends.
     */
    private int mUploadingIndex;

    /**
     * The batch returned by the picker; it is cleared to null by onUploadFinish once the batch
     * ends.
     */
    private List<PhotoModel> photos;
    /**
     * All images uploaded so far, across batches, in upload order; deleteWidget relies on this
     * order matching the order of the image views in the container.
     */
    private List<ApiData.UploadedItem> mUploadedItems = new ArrayList<ApiData.UploadedItem>(9);
    /**
     * Token and bucket domain from the upload-config response, fetched again for every batch.
     */
    private ApiData.UploadConfig mUploadConfig;

    private EditText presell_edit_title;
    private TextView presell_edit_kind;
    private EditText presell_edit_mtime;
    private EditText presell_edit_danwei;
    private EditText presell_edit_price;
    private EditText presell_edit_num;
    private EditText presell_edit_kind_name;
    private TextView presell_edit_addr;
    private EditText presell_edit_xx;
    private TextView btn_presell_edit_finish;
    private EditText presell_edit_telname;
    private EditText edit_tel;
    private EditText edit_vcode;
    private TextView btn_send_vcode;
    private CheckBox presell_isswitch;
    private TextView price_danwei;
    private TextView num_danwei;


    /**
     * Sent to the server as 1 when the checkbox is checked and 0 otherwise; set in
     * getEditPresellInfo.
     */
    private int isswitch = 0;
    /**
     * Listing time in seconds since the epoch, because currentTimeMillis is divided by 1000.
     */
    private long listtime = System.currentTimeMillis()/1000;

    private String initCurrentDateTime = new Date().toString();

    private CommonKind presell_kind;
    private String presell_title;
    private String danwei;
    private String presell_price;
    private String presell_num;
    private String presell_addr;
    /**
     * Longitude and latitude in degrees; -1 in both marks "no location", which the finish check
     * rejects.
     */
    private double jd;
    private double wd;
    private String presell_xx;
    private String telname;
    /**
     * Kept current by the phone-field watcher only; getEditPresellInfo does not read it.
     */
    private String tel;
    private String vcode;
    private String kind_name;
    private String province;
    private String mcity;

    /**
     * Null until the user opens the date picker; getEditPresellInfo takes listtime from it only
     * when it exists.
     */
    private DateTimePickerDialog dateTimePicKDialog;
    /**
     * Stays null until a publish succeeds, so the detail screen is started at most once.
     */
    private Intent intent;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context,PresellEditActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presell_edit);

        // Resets the listing time to now so the date field below starts at today.
        listtime = System.currentTimeMillis()/1000;

        initView();
    }

    private void initView() {

        presell_edit_title=(EditText)findViewById(R.id.presell_edit_title);
        btn_presell_edit_finish=(TextView)findViewById(R.id.btn_presell_edit_finish);
        btn_presell_edit_finish.setOnClickListener(this);

        presell_edit_kind=(TextView)findViewById(R.id.presell_edit_kind);
        presell_edit_kind.setOnClickListener(this);

        presell_edit_mtime=(EditText)findViewById(R.id.presell_edit_mtime);
        presell_edit_mtime.setOnClickListener(this);
        presell_edit_mtime.setText(StringUtil.tsToHumanYYMMDD(listtime));
        presell_isswitch = (CheckBox) findViewById(R.id.presell_isswitch);
        presell_edit_danwei=(EditText)findViewById(R.id.presell_edit_danwei);
        presell_edit_price=(EditText)findViewById(R.id.presell_edit_price);
        price_danwei =(TextView)findViewById(R.id.price_danwei);
        num_danwei=(TextView)findViewById(R.id.num_danwei);
        // Mirrors the typed unit into both unit labels, so typing "斤" shows "元/斤" next to the
        // price and "斤" next to the quantity.
        presell_edit_danwei.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                price_danwei.setText("元/"+s);
                num_danwei.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        presell_edit_num=(EditText)findViewById(R.id.presell_edit_num);
        presell_edit_kind_name=(EditText)findViewById(R.id.presell_edit_kind_name);
        presell_edit_addr=(TextView)findViewById(R.id.presell_edit_addr);
        presell_edit_addr.setOnClickListener(this);
        // Must run after presell_edit_addr is looked up, because fillAddr writes the stored
        // address into it.
        fillAddr();
        presell_edit_xx=(EditText)findViewById(R.id.presell_edit_xx);

        /**图片**/
        btn_add_image = (ImageButton) findViewById(R.id.btn_add_presell_edit_image);
        btn_add_image.setOnClickListener(this);
        info_img_flowlayout = (FlowLayout) findViewById(R.id.presell_edit_image_container);

        presell_edit_telname=(EditText)findViewById(R.id.presell_edit_telname);
        // Prefills the contact name from the stored "username" value, or an empty string when none
        // is stored.
        telname= (String) SPUtils.getInstance().get("username","");
        presell_edit_telname.setText(telname);
        edit_tel=(EditText)findViewById(R.id.presell_edit_tel);
        edit_vcode=(EditText)findViewById(R.id.presell_edit_vcode);
        btn_send_vcode=(TextView)findViewById(R.id.btn_presell_edit_send_vcode);
        // The button's label also acts as its state: onClick compares it with "获取验证码" (first send)
        // and "重新发送" (resend).
        btn_send_vcode.setText("获取验证码");
        btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
        btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);
        btn_send_vcode.setOnClickListener(this);

        // Any edit to the phone resets the label to "获取验证码", so a changed number is sent as a
        // first request without the resend prompt; the button looks active (red) only while the
        // field is non-empty.
        edit_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(s.length()>0){
                    btn_send_vcode.setText("获取验证码");
                    btn_send_vcode.setTextColor(getResources().getColor(R.color.white));
                    btn_send_vcode.setBackgroundResource(R.drawable.bg_red_radius);
                }else {
                    btn_send_vcode.setText("获取验证码");
                    btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
                    btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);
                }

                tel=edit_tel.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Copies the form into fields and fills defaults: unit "斤", price "价格私聊" and quantity "不限".
     * The finish handler calls this before validating.
     */
    private void getEditPresellInfo(){
        presell_title=presell_edit_title.getText().toString().trim();
        danwei=presell_edit_danwei.getText().toString().trim();
        // The unit default is set first because the price and quantity strings below append it.
        if (StringUtil.isEmpty(danwei)){
            danwei="斤";
        }
        presell_price=presell_edit_price.getText().toString().trim();
        if (StringUtil.isEmpty(presell_price)){
            presell_price="价格私聊";
        }else{
                // "元/" and the unit (or its default) are appended, so price "12" with unit "斤"
                // becomes "12元/斤".
                presell_price=presell_price+"元/"+danwei;

        }
        presell_num=presell_edit_num.getText().toString().trim();
        if (StringUtil.isEmpty(presell_num)){
            presell_num="不限";
        }else {
                // The unit (or its default) is appended, so "100" with unit "斤" becomes "100斤".
                presell_num=presell_num+danwei;
        }

        // Converts the checkbox into the 1 or 0 sent with the listing.
        if (presell_isswitch.isChecked()==true){
            isswitch=1;
        }else {
            isswitch=0;
        }
        kind_name=presell_edit_kind_name.getText().toString().trim();
        presell_xx=presell_edit_xx.getText().toString().trim();
        telname=presell_edit_telname.getText().toString().trim();
        vcode = edit_vcode.getText().toString().trim();
        // Uses the picker's time if the user ever opened it, otherwise the current time in
        // seconds.
        if (dateTimePicKDialog!=null){
            listtime=dateTimePicKDialog.getDtime();
        }else {
            listtime=System.currentTimeMillis()/1000;
        }



    }

    /**
     * Loads the stored location through SPUtils. If either coordinate string is empty, both
     * coordinates become -1 and the finish check then asks for an address.
     */
    private void fillAddr(){
        String latitude = (String) SPUtils.getInstance().get("latitude=","");
        String longitude = (String) SPUtils.getInstance().get("longitude=","");
        if(StringUtil.isEmpty(longitude) == true || StringUtil.isEmpty(latitude) == true){
            jd=-1;
            wd=-1;
        }else {
            // Double.valueOf throws NumberFormatException if a stored value is not numeric.
            jd = Double.valueOf(longitude);
            wd = Double.valueOf(latitude);
        }

         province = (String) SPUtils.getInstance().get("province=","");
         mcity = (String) SPUtils.getInstance().get("city=","");
        String district = (String) SPUtils.getInstance().get("district=","");


         // Joins the parts with no separator; when all three are empty the address is empty and
         // the finish check rejects it.
         presell_addr = province+mcity+district;
        presell_edit_addr.setText(presell_addr);


    }
    /**
     * Receives the kind chosen in SDInfoKindActivity; a non-null presell_kind is required before
     * submitting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.KindMessage d) {

        presell_kind = d.data.kind;
        presell_edit_kind.setText(presell_kind.ck_name);


    }

    /**
     * Receives the address chosen in SelectAddrActivity; the coordinates arrive scaled by one
     * million, so 116397128 becomes 116.397128.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.AddrMessage d) {
       presell_addr = d.data.new_addr;
        province=d.data.new_province;
        mcity=d.data.new_city;
        jd=d.data.new_jd / 1000000.0;
        wd=d.data.new_wd / 1000000.0;
        presell_edit_addr.setText(presell_addr);


    }

    /**
     * Handles the picker result for request code 1 from pickImage, then starts the upload chain by
     * requesting an upload config; onEvent(UploadConfig) continues the chain.
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 1:// 从系统相册抓取图片
                    if (data!=null){
                        Bundle b = data.getExtras();
                        photos = (List<PhotoModel>) b.getSerializable("photos");
                        // Rejects a batch larger than the free slots: with 6 images uploaded,
                        // picking 4 gives 4 > 3, so a toast is shown and nothing is uploaded.
                        if (photos.size()>9-mUploadedItems.size()){
                            Tst.showShort(this,"您最多只能选择9张图片！");
                            return;
                        }

                        // The chain starts from the first photo of the batch.
                        mUploadingIndex = 0;
                        mWaitDlg = ProgressDialog.show(this, "", "上传中");
                        WeplantApi.getInstance().apiGetUploadConfig(4);
                    }
                    break;
            }
        }

    }

    /**
     * Passes the number of free slots as "key_max", e.g. 7 when 2 images are already uploaded.
     */
    private void pickImage() {
        int mLeftPicNum = 9 - mUploadedItems.size();
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        Bundle b = new Bundle();
        b.putInt("key_max", mLeftPicNum);
        intent.putExtras(b);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 1);
    }

    /**
     * On failure the batch ends with no new images shown; on success the config is stored and
     * photo 0 is uploaded, and each later photo is started from onEvent(FileUploaded).
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.UploadConfig d) {
        if (!d.isSuccess) {
            onUploadFinish(false);
            Tst.showShort(this, d.errorMsg);

            return;
        }

        mUploadConfig = d.data;


        // 开始上传第一张图片
        String path = photos.get(mUploadingIndex).getOriginalPath();
        uploadImage(path);
    }

    /**
     * Shared end point for success and failure: closes the dialog, shows the images saved in this
     * batch, and clears the batch state.
     */
    public void onUploadFinish(boolean success) {
        mWaitDlg.dismiss();
        addUploadedItemWidgets(success);
        photos = null;
        mUploadingIndex = 0;
    }

    /**
     * This batch's items are the tail of mUploadedItems. On success the index points at the last
     * saved photo, so the count is index + 1; on failure the photo at the index did not upload, so
     * the count is index. Example: 3 earlier items and a failure on the third photo (index 2)
     * leave 5 items, so maxFinished is 2, leftFinished is 3, and items 3 and 4 are added.
     */
    private void addUploadedItemWidgets(boolean success) {
        int maxFinished = mUploadingIndex + (success ? 1 : 0);
        int leftFinished = mUploadedItems.size() - maxFinished;
        for (int i = 0; i < maxFinished; i++) {
            ApiData.UploadedItem item = mUploadedItems.get(i + leftFinished);
            addWidget(item);
        }
    }

    /**
     * Shows the container, hides the add button once 9 images exist, and inflates a thumbnail from
     * the resized local file; its overlay deletes the image.
     */
    private void addWidget(final ApiData.UploadedItem item) {
        if (mUploadedItems.size() > 0) {
            info_img_flowlayout.setVisibility(View.VISIBLE);
        }
        if (mUploadedItems.size() == 9) {
            btn_add_image.setVisibility(View.INVISIBLE);
        }

        LayoutInflater inflater = getLayoutInflater();
        final OverlayImageView img = (OverlayImageView) inflater.inflate(R.layout.button_image_uploaded, info_img_flowlayout, false);
        img.setImageURL(PresellEditActivity.this, item.path);
        img.setTag(item);
        img.setOnClickListener(this);
        img.setOverlayClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteWidget(item);
            }
        });
        // Inserts before the container's last child, so thumbnails stay in list order ahead of
        // whatever view is last.
        info_img_flowlayout.addView(img, info_img_flowlayout.getChildCount() - 1);
    }

    /**
     * Removes the item and the view at the same index, which is correct only while thumbnail order
     * matches mUploadedItems.
     */
    private void deleteWidget(ApiData.UploadedItem item) {
        int idx = mUploadedItems.indexOf(item);
        mUploadedItems.remove(idx);
        info_img_flowlayout.removeViewAt(idx);
        // Below 9 images the add button is shown again.
        if (mUploadedItems.size() < 9) {
            btn_add_image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resizes the photo by calling resizePhoto with 800 and false, then uploads the result with no
     * key. The Qiniu callback turns the outcome into a FileUploaded event, so results return to
     * onEvent(FileUploaded) through EventBus.
     */
    private void uploadImage(String path) {
        //压缩
        final String resizedPath = ApiTools.getInstance().resizePhoto(path, 800, false);

        final String token = mUploadConfig.uptoken;
        final UpCompletionHandler myHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo rInfo, JSONObject response) {
                L.d("QiniuUpload - rInfo = ", rInfo.toString());
                if (rInfo.isOK()) {
                    ApiData.UploadedItem item = new ApiData.UploadedItem();
                    // The public URL is the bucket domain, a slash, and the key from the upload
                    // response; the local resized path is kept for the thumbnail and the size
                    // probe.
                    item.url = mUploadConfig.bucketDomain + "/" + StringUtil.getJsonString(response, "key");
                    item.path = resizedPath;
                    L.d("QiniuUpload - url = ", item.url);
                    EventBus.getDefault().post(WeplantApi.getInstance().createEvent(ApiHttpEvent.FileUploaded.class, item, true, null));
                } else {
                    EventBus.getDefault().post(WeplantApi.getInstance().createEvent(ApiHttpEvent.FileUploaded.class, null, false, "上传失败 " + rInfo.error));
                }
            }
        };
        final UploadManager uploadManager = Qiniu.getUploadManager();
        uploadManager.put(resizedPath, null, token, myHandler, null);
    }

    /**
     * Saves each uploaded image, then either finishes the batch or uploads the next photo. With 3
     * photos, indexes 0 and 1 advance; after index 2 is saved, 2 >= 2 ends the batch. Any failure
     * ends the batch early.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.FileUploaded d) {
        if (!d.isSuccess) {
            onUploadFinish(false);
            Tst.showShort(this, d.errorMsg);
            return;
        }

        saveUploadedItem(d.data);
        if (mUploadingIndex >= photos.size() - 1) {
            onUploadFinish(true);
            return;
        }
        mUploadingIndex++;
        String path = photos.get(mUploadingIndex).getOriginalPath();
        uploadImage(path);
    }

    /**
     * Reads only the image bounds, so no pixels are decoded, to record the width and height of the
     * resized file before storing the item.
     */
    private void saveUploadedItem(ApiData.UploadedItem item) {
        long t = SystemClock.uptimeMillis();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.path, options);
        t = SystemClock.uptimeMillis() - t;
        L.d("AskActivity", "saveUploadedItem: get photo w&h used ms = " + t);
        item.w = options.outWidth;
        item.h = options.outHeight;

        mUploadedItems.add(item);
    }

    /**
     * Joins the image URLs with commas, e.g. "a,b,c"; an empty list gives an empty string.
     */
    private static String makeImagesHtmlTag(List<ApiData.UploadedItem> items) {
        if (CollectionUtil.isEmpty(items)) {
            return "";
        }
        int cnt = 0;
        StringBuilder sb = new StringBuilder();
        for (ApiData.UploadedItem item : items) {
            if (cnt == 0) {
                sb.append(item.url);
                cnt++;
            } else {
                sb.append(",");
                sb.append(item.url);
            }
        }
        return sb.toString();
    }

    /**
     * After a code is sent, the label switches to "重新发送" and the button turns gray, so the next
     * tap asks for confirmation before resending.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.Verify d) {
        if (!d.isSuccess) {
            Tst.showLong(this, d.errorMsg);
            return;
        }
        btn_send_vcode.setText("重新发送");
        btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
        btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);

    }

    /**
     * Second step of submitting when a phone is given. The server's "errorcode" message means the
     * code was rejected; otherwise the listing is sent with the values read when finish was
     * tapped. The wait dialog stays open until onEvent(SendSDInfo) closes it.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.CheckVerifyCode d) {
        if (!d.isSuccess) {
            closeWaitDialog();
            Tst.showLong(this, d.errorMsg);
            return;
        }

        JSONObject response = (JSONObject) d.data;
        try {
            String message = response.get("message").toString();
            if (message.equals("errorcode")){
                closeWaitDialog();
                Tst.showLong(this, "验证码错误");
                return;
            }
            WeplantApi.getInstance().apiSendSDInfo(presell_title,presell_kind,presell_price,presell_num,presell_addr,jd,wd,presell_xx,makeImagesHtmlTag(mUploadedItems),tel,
                    "booking",telname,kind_name,province,listtime,isswitch);

        } catch (JSONException e) {
            // A response without "message" lands here, so the wait dialog is closed instead of
            // left open.
            closeWaitDialog();
            e.printStackTrace();
        }


    }

    /**
     * Closes the wait dialog first, whatever the outcome. The server message "tokenerror" opens
     * the login dialog, and "error" or "limit" show a failure toast. A zero sd_id also counts as
     * failure; any other id opens the new listing and closes this screen.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.SendSDInfo d) {
        closeWaitDialog();
        if (!d.isSuccess) {
            Tst.showShort(this, d.errorMsg);
            return;
        }
        if (d ==null){
            return;
        }
        if (d.data == null){
            return;
        }
        if (!StringUtil.isEmpty(d.data.message)) {

            if (d.data.message.equals("tokenerror")) {//未登录
                ApiTools.getInstance().gotoLoginDialog(this,this);
                return;
            } else if (d.data.message.equals("error")) {
                Tst.showShort(this , "发布失败！");
                return;
            }else if (d.data.message.equals("limit")){//发布数量受限
                Tst.showShort(this , "您发布的预售消息条数已到达上限！！");
                return;
            }

        }
        if (d.data.sd_id == 0) {
            Tst.showShort(this , "发布失败！！");
            return;
        } else {
            Tst.showShort(this , "发布成功！！");
            if (intent == null) {
                intent = SDPresellInfoActivity.newIntent(this,d.data.sd_id,"booking");
                startActivity(intent);

            }

            finish();
        }
    }
    /**
     * Asks for confirmation before requesting another code for the same phone, using the same
     * "supply" type as the first request.
     */
    private void SendVCodeDialog() {
        new AlertDialog.Builder(this)
                .setTitle("已经发送验证码，确认重新发送")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                WeplantApi.getInstance().apiGetVerifyCode(tel,"supply");
                            }
                        }
                )
                .setNegativeButton("取消", null)

                .show();

    }

    /**
     * Builds a new picker on every tap, starting at the current time in milliseconds, and binds it
     * to the date field. getEditPresellInfo reads getDtime again at submit, so the time chosen in
     * the dialog is what gets sent.
     */
    private void setPresellmtime(){
        dateTimePicKDialog = new DateTimePickerDialog(this );
        dateTimePicKDialog.setStime(System.currentTimeMillis());
        dateTimePicKDialog.dateTimePicKDialog(presell_edit_mtime,1);
        initCurrentDateTime=dateTimePicKDialog.getDateTime();
        listtime=dateTimePicKDialog.getDtime();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.presell_edit_addr://地址
                // Passes the current coordinates as strings, which are "-1.0" when no location is
                // known.
                startActivity(SelectAddrActivity.newIntent(this,String.valueOf(jd) ,String.valueOf(wd) ,"",mcity,province,presell_addr));

                break;
            case R.id.presell_edit_kind:
                startActivity(SDInfoKindActivity.newIntent(this, 2));
                break;
            case R.id.presell_edit_mtime:
                setPresellmtime();

                break;
            case R.id.btn_add_presell_edit_image:
                // On Android 6.0 and later the storage permission is checked at runtime. It is
                // requested with code 0 when missing, and the picker opens only when the
                // permission is already granted; earlier versions grant it at install time.
                if (mUploadedItems.size() < 9) {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            pickImage();

                        } else {
                            String[] PERMISSIONS_STORAGE = {
                                    Manifest.permission.READ_EXTERNAL_STORAGE};
                            int  REQUEST_EXTERNAL_STORAGE = 0;


                            if (checkSelfPermission(PERMISSIONS_STORAGE[0]) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                            }

                        }
                    }else{
                        pickImage();
                    }



                } else {
                    Tst.showShort(this,"你最多可以选择9张图片");
                }
                break;
            // Validation order is title, kind, location, then contact name. With a phone, a code
            // is required and checked first, and sending continues in onEvent(CheckVerifyCode);
            // without a phone, the listing is sent directly.
            case R.id.btn_presell_edit_finish:
                getEditPresellInfo();

                if (StringUtil.isEmpty(presell_title)){
                    Tst.showShort(this,"请填写消息的标题！！");
                    return;
                }
                if (presell_kind==null){
                    Tst.showShort(this,"请选择产品的品类！！");
                    return;
                }
                // Catches the -1 location set by fillAddr when no coordinates were stored.
                if (StringUtil.isEmpty(presell_addr)||jd==-1||wd==-1){
                    Tst.showShort(this,"定位失败，请选择您的交易地址！！");
                    return;
                }
                if (StringUtil.isEmpty(telname)){
                    Tst.showShort(this,"请输入联系人姓名称呼");
                    return;
                }

                if (!StringUtil.isEmpty(tel)){
                    if (StringUtil.isEmpty(vcode)) {
                        Tst.showShort(this, "请输入验证码，如果是默认号码则无需验证");
                        return;
                    }
                    openWaitDialog();
                    WeplantApi.getInstance().apiCheckVerifyCode(tel,vcode);
                }else{
                    openWaitDialog();
                    WeplantApi.getInstance().apiSendSDInfo(presell_title,presell_kind,presell_price,presell_num,presell_addr,jd,wd,presell_xx,makeImagesHtmlTag(mUploadedItems),tel,
                            "booking",telname,kind_name,province,listtime,isswitch);

                }


                break;

            // An empty phone needs no code. Otherwise the button label decides: a first send
            // checks the phone format, and a resend asks for confirmation first.
            case R.id.btn_presell_edit_send_vcode://发送验证码
                if (StringUtil.isEmpty(tel)){
                    Tst.showShort(this,"默认号码无需验证!");
                    return;
                }
                if (btn_send_vcode.getText().toString().equals("获取验证码")){
                    if (!StringUtil.isValidPhone(tel)) {
                        Tst.showLong(this, "请输入有效的手机号码");
                        return;
                    }
                    WeplantApi.getInstance().apiGetVerifyCode(tel,"supply");
                }else if (btn_send_vcode.getText().toString().equals("重新发送")){
                    SendVCodeDialog();

                }


                break;
                default:
                    break;
        }
    }
}
