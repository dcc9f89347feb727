/*
 * Lets the user edit an existing supply post: it loads the post's current data, collects changes
 * and images, and sends the update. onCreate asks the server for the post, and the GetSupplyInfo
 * event fills the form. Kind and address come back from other screens as UiEvent messages. Picked
 * images are uploaded one at a time to Qiniu through a chain of EventBus events that share
 * mUploadingIndex and photos. On finish the form is read and checked, the phone code is verified
 * if a phone was typed, and then apiUpdateSDInfo is called; its UpdateSDInfo response closes the
 * screen.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.CommonKind;
import com.nb.bean.SDInfo;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.event.UiEvent;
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
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplyUpdateEditActivity extends BaseNetEvenActivity implements View.OnClickListener{


    private EditText supply_edit_title;
    private TextView btn_supply_edit_finish;
    private TextView supply_edit_kind;
    private EditText supply_edit_danwei;
    private EditText supply_edit_price;
    private EditText supply_edit_num;
    private EditText supply_edit_kind_name;
    private TextView supply_edit_addr;
    private EditText supply_edit_xx;
    private ImageButton btn_add_image;
    //uploadinfo
    private FlowLayout info_img_flowlayout;  //图片容器
    //上传图片
    private ProgressDialog mWaitDlg;
    /**
     * Index into photos of the image now uploading; the UploadConfig and FileUploaded handlers
     * advance it, and addUploadedItemWidgets uses it to count the images saved in the current
     * batch.
     */
    private int mUploadingIndex;
    /**
     * Batch returned by the photo picker; onUploadFinish sets it to null once the batch ends.
     */
    private List<PhotoModel> photos;
    /**
     * Images uploaded so far, in upload order, capped at 9 by the pick checks. It is the source of
     * both the submitted URL list and the order of the thumbnails.
     */
    private List<ApiData.UploadedItem> mUploadedItems = new ArrayList<>(9);
    /**
     * Set by the UploadConfig response; uploadImage takes the upload token and the bucket domain
     * from it.
     */
    private ApiData.UploadConfig mUploadConfig;
    private String supply_title;  //标题
    private CommonKind supply_kind;  // 种类
    private String supply_price;  //价格

    private String supply_num;  //数量
    private String supply_addr;  // 地址
    /**
     * jd holds longitude and wd latitude; -1.0 in both means no position, which the finish check
     * rejects.
     */
    private double jd,wd;  //经纬度
    private String supply_xx;
    private String danwei;
    //contact info
    private EditText supply_edit_telname;
    private EditText edit_tel;
    private EditText edit_vcode;
    private TextView btn_send_vcode;
    private String telname;  //联系人姓名
    private String tel;  //联系人电话
    private String vcode;  //联系人验证码
    private TextView price_danwei;
    private TextView num_danwei;
    private String province;
    private String mcity;
    /**
     * Set through newIntent rather than intent extras, and restored from the saved instance state
     * when the activity is recreated.
     */
    private static long sd_id;
    private static String sdtype;
    /**
     * Post as loaded from the server; it stays null until GetSupplyInfo arrives and supplies the
     * fallback price and amount in getEditSupplyInfo.
     */
    private SDInfo sdInfo_meta;
    /**
     * Assigned only after a successful update, when SupplyInfoActivity is launched.
     */
    private Intent intent;
    private String kind_name;


    /**
     * No extras are put on the intent; the ids travel through the static fields, so the most
     * recent call sets them for whichever instance starts next.
     */
    public static Intent newIntent(Context context, long sd_id, String sdtype) {
        Intent intent = new Intent(context, SupplyUpdateEditActivity.class);
        SupplyUpdateEditActivity.sd_id = sd_id;
        SupplyUpdateEditActivity.sdtype = sdtype;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static fields are lost if the process is killed, so the saved copies take precedence on
        // recreation; the current static values serve as the defaults.
        if (savedInstanceState != null) {
            sd_id = savedInstanceState.getLong("sd_id", sd_id);
            sdtype = savedInstanceState.getString("sdtype", sdtype);
        }
        setContentView(R.layout.activity_supply_update_edit);
        initView();

        //获取修改数据信息
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // The reply is handled by onEvent(GetSupplyInfo), which stores the post and calls
                // fillData.
                WeplantApi.getInstance().apiGetSupplyInfo(sd_id,sdtype);
            }
        });
    }

    /**
     * Saves the static ids so that onCreate can restore them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("sd_id", sd_id);
        outState.putString("sdtype", sdtype);
    }

    private void initView(){
        supply_edit_title = (EditText)findViewById(R.id.supply_edit_title);
        //完成
        btn_supply_edit_finish = (TextView)findViewById(R.id.btn_supply_edit_finish);
        btn_supply_edit_finish.setOnClickListener(this);
        //品种
        supply_edit_kind = (TextView)findViewById(R.id.supply_edit_kind);
        supply_edit_kind.setOnClickListener(this);
        //单位
        supply_edit_danwei = (EditText)findViewById(R.id.supply_edit_danwei);
        //价格
        supply_edit_price = (EditText)findViewById(R.id.supply_edit_price);
        price_danwei = (TextView)findViewById(R.id.price_danwei);
        num_danwei = (TextView)findViewById(R.id.num_danwei);
        // Unit edits update both suffix labels live, so with unit 斤 the price label reads 元/斤 and
        // the amount label reads 斤.
        supply_edit_danwei.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the unit labels in step with the unit field; getEditSupplyInfo appends
                // the same unit, so price 12 with unit 斤 is sent as "12元/斤".
                price_danwei.setText("元/"+s);
                num_danwei.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //数量
        supply_edit_num = (EditText)findViewById(R.id.supply_edit_num);
        //个人品牌
        supply_edit_kind_name = (EditText)findViewById(R.id.supply_edit_kind_name);
        //地址点击定位
        supply_edit_addr = (TextView)findViewById(R.id.supply_edit_addr);
        supply_edit_addr.setOnClickListener(this);
        //定位
        fillAddr();
        //详细数据
        supply_edit_xx = (EditText)findViewById(R.id.supply_edit_xx);
        //上传图片
        btn_add_image = (ImageButton)findViewById(R.id.btn_add_supply_edit_image);
        btn_add_image.setOnClickListener(this);
        info_img_flowlayout = (FlowLayout)findViewById(R.id.supply_edit_image_container);
        //联系人信息
       supply_edit_telname = (EditText)findViewById(R.id.supply_edit_telname);
        // Default contact name from SPUtils; fillData replaces it with the post's sd_uname once
        // the post loads.
        telname = (String)SPUtils.getInstance().get("username","");
        supply_edit_telname.setText(telname);
        //电话
        edit_tel = (EditText)findViewById(R.id.supply_edit_tel);
        edit_vcode = (EditText)findViewById(R.id.supply_edit_vcode);
        //验证码
        btn_send_vcode = (TextView)findViewById(R.id.btn_supply_edit_send_vcode);
        // Starts in the gray, first-send state; the phone watcher and the Verify handler change it
        // later.
        btn_send_vcode.setText("获取验证码");
        btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
        btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);
        btn_send_vcode.setOnClickListener(this);
        //给电话号码的栏目添加监听，动态更改验证码栏目
        edit_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit resets the label to 获取验证码, so after the number changes the next tap
                // sends a code straight away, without the resend confirmation.
                if (s.length()>0){
                    btn_send_vcode.setText("获取验证码");
                    btn_send_vcode.setTextColor(getResources().getColor(R.color.white));
                    btn_send_vcode.setBackgroundResource(R.drawable.bg_red_radius);

                }else {
                    btn_send_vcode.setText("获取验证码");
                    btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
                    btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);
                }
                // tel is assigned only here, so the value submitted is the trimmed phone text as
                // of the last edit.
                tel = edit_tel.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Copies title, kind, detail, contact name and brand from sdInfo_meta into fields and views;
     * price, amount and address are not copied. It does nothing while sdInfo_meta is null.
     */
    private void fillData(){
        if (sdInfo_meta!=null){
        //标题
        supply_title = sdInfo_meta.sd_title;
        supply_edit_title.setText(supply_title);
        //种类
        supply_kind = new CommonKind();
        // Builds the kind from the post's name and kind id, so finishing without picking a new
        // kind keeps the post's original kind.
        supply_kind.ck_name = sdInfo_meta.sd_name;
        supply_kind.ck_id = sdInfo_meta.sd_kindid;
        supply_edit_kind.setText(supply_kind.ck_name);
        //产品详细
        supply_xx = sdInfo_meta.sd_detail;
        supply_edit_xx.setText(supply_xx);
        //联系名称
        telname = sdInfo_meta.sd_uname;
        supply_edit_telname.setText(telname);
        kind_name = sdInfo_meta.sd_kindNmae;
        supply_edit_kind_name.setText(kind_name);

        }

    }

    /**
     * Empty price and amount keep the loaded post's (the form does not show them), else become
     * "价格私聊" and "不限"; otherwise the unit (or 斤) is appended, e.g. amount 100 with unit 斤
     * gives "100斤".
     */
    private void getEditSupplyInfo(){
        // Each call reads every value again from the views, and onClick validates only these
        // refreshed fields.
        supply_title = supply_edit_title.getText().toString().trim();
        //单位
        danwei = supply_edit_danwei.getText().toString().trim();
        // A blank unit falls back to 斤 for both the price and amount suffixes.
        if(StringUtil.isEmpty(danwei)){
            danwei = "斤";
        }
        supply_price = supply_edit_price.getText().toString().trim();
        if (StringUtil.isEmpty(supply_price)){
            // With the post loaded, a blank price keeps sd_price unchanged, with no unit appended;
            // before the post loads it becomes 价格私聊.
            supply_price = sdInfo_meta != null ? sdInfo_meta.sd_price : "价格私聊";
        }else {
            supply_price += "元/" + danwei;
        }
        supply_num = supply_edit_num.getText().toString().trim();
        if (StringUtil.isEmpty(supply_num)){
            supply_num = sdInfo_meta != null ? sdInfo_meta.sd_number : "不限";
        }else {
            supply_num += danwei;
        }
        kind_name = supply_edit_kind_name.getText().toString().trim();
        supply_xx = supply_edit_xx.getText().toString().trim();
        telname = supply_edit_telname.getText().toString().trim();
        vcode = edit_vcode.getText().toString().trim();

    }

    /**
     * 自动填充地址信息
     */
    private void fillAddr(){
        // Reads the stored location under keys that end in "=" exactly as written; missing
        // coordinates set both to -1.0.
        String latitude = (String)SPUtils.getInstance().get("latitude=","");
        String longitude = (String)SPUtils.getInstance().get("longitude=","");
        if (StringUtil.isEmpty(longitude) || StringUtil.isEmpty(latitude)){
            jd = -1.0;
            wd = -1.0;
        }else {
            // Double.valueOf throws NumberFormatException if the stored text is not numeric.
            jd = Double.valueOf(longitude);
            wd = Double.valueOf(latitude);
        }
        province = (String)SPUtils.getInstance().get("province=","");
        mcity = (String)SPUtils.getInstance().get("city=","");
        String dis = (String)SPUtils.getInstance().get("district=","");
        // Province, city and district are joined with no separator.
        supply_addr = province+mcity + dis;
        supply_edit_addr.setText(supply_addr);
    }

    // 根据参数类型区分要处理的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.KindMessage message) {
        // Besides fillData, this is the only place supply_kind is set, and a non-null kind is
        // required to finish.
        supply_kind = message.data.kind;
        supply_edit_kind.setText(supply_kind.ck_name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.AddrMessage message) {
        supply_addr = message.data.new_addr;
        province = message.data.new_province;
        mcity = message.data.new_city;
        // Coordinates arrive scaled by one million and are divided back, e.g. 116397000 becomes
        // 116.397.
        jd = message.data.new_jd/1e6;
        wd = message.data.new_wd/1e6;
        supply_edit_addr.setText(supply_addr);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores the result unless it is OK, has request code 1 (the code pickImage uses) and
        // carries data.
        if (resultCode != Activity.RESULT_OK || requestCode != 1 || null == data) {
            return;
        }

        //取得选择的照片
        Bundle bundle = data.getExtras();
        photos = (List<PhotoModel>) bundle.getSerializable("photos");
        // The picker limit is checked again against the remaining slots, e.g. with 7 uploaded, a
        // pick of 3 is rejected because 3 > 9 - 7 = 2.
        if (photos.size() > 9-mUploadedItems.size()) {
            Tst.showShort(this, "您最多只能选择9张图片！");
            return;
        }
        // Starts the batch at the first photo; the upload config request that follows leads to
        // onEvent(UploadConfig), which uploads that photo while the dialog stays up until
        // onUploadFinish.
        mUploadingIndex = 0;
        mWaitDlg = ProgressDialog.show(this, "", "上传中");
        WeplantApi.getInstance().apiGetUploadConfig(4);
    }
    /**
     * Lets the picker offer only the remaining slots, e.g. 4 when 5 images are already uploaded.
     */
    private void pickImage() {
        int num = 9-mUploadedItems.size();
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        Bundle b =new Bundle();
        b.putInt("key_max", num);
        intent.putExtras(b);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        this.startActivityForResult(intent, 1);
    }

    /**
     * Runs on each config reply. On failure it ends the batch with no new items; on success it
     * stores the config and uploads the photo at mUploadingIndex.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.UploadConfig event) {
        if (!event.isSuccess) {
            onUploadFinish(false);
            Tst.showShort(this, event.errorMsg);
            return;
        }


        mUploadConfig = event.data;
        PhotoModel photoModel = photos.get(mUploadingIndex);
        uploadImage(photoModel.getOriginalPath());
    }

    /**
     * Closes the progress dialog, shows thumbnails for whatever was saved in this batch, then
     * clears the batch state.
     */
    public void onUploadFinish(boolean isOk) {
        mWaitDlg.dismiss();
        addUploadedItemWidgets(isOk);
        photos = null;
        mUploadingIndex = 0;

    }

    private void addUploadedItemWidgets(boolean isOk) {
        // On failure at index k, photos 0..k-1 were saved, so count is k; on success the last
        // photo was saved too, so it is incremented. With 3 photos and a failure on the third,
        // count = 2.
        int count = mUploadingIndex;
        if (isOk) {
            ++count;
        }
        // The batch's items are the last count entries of mUploadedItems, so they start at size -
        // count.
        int initialSize = mUploadedItems.size()-count;
        for (int i = 0 ; i < count ; ++i) {
            addWidget(mUploadedItems.get(initialSize+i));
        }
    }

    private void addWidget(final ApiData.UploadedItem item) {

        // These checks use the list size after the whole batch was saved, so the add button hides
        // once the batch brings the total to 9.
        if (mUploadedItems.size()>0)
            info_img_flowlayout.setVisibility(View.VISIBLE);
        if (mUploadedItems.size()==9)
            btn_add_image.setVisibility(View.INVISIBLE);

        OverlayImageView iv = (OverlayImageView) getLayoutInflater().inflate(R.layout.button_image_uploaded, info_img_flowlayout, false);
        iv.setImageURL(this, item.path);
        iv.setTag(item);
        iv.setOnClickListener(this);
        iv.setOverlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteWidget(item);
            }
        });
        // Inserts before the container's last child, so that child stays at the end and thumbnails
        // keep their upload order.
        info_img_flowlayout.addView(iv, info_img_flowlayout.getChildCount()-1);
    }

    private void deleteWidget(ApiData.UploadedItem item) {
        // The list index doubles as the child index, which relies on the thumbnails taking the
        // first children in the same order as mUploadedItems.
        int index = mUploadedItems.indexOf(item);
        mUploadedItems.remove(index);
        info_img_flowlayout.removeViewAt(index);
        if (mUploadedItems.size()<9)
            btn_add_image.setVisibility(View.VISIBLE);
    }


    /**
     * Uploads one resized photo and reports the result only as a FileUploaded event, which
     * onEvent(FileUploaded) uses to continue or end the batch.
     */
    private void uploadImage(final String photoPath) {
        // The resized copy is both what gets uploaded and what item.path keeps for the thumbnail
        // and the size read in saveUploadedItem.
        final String resizedPath = ApiTools.getInstance().resizePhoto(photoPath, 800, false);
        String token = mUploadConfig.uptoken;
        Qiniu.getUploadManager().put(resizedPath, null, token,
            new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo rInfo, JSONObject response) {
                    L.d("QiniuUpload - rInfo = ", rInfo.toString());
                    if (rInfo.isOK()) {
                        ApiData.UploadedItem item = new ApiData.UploadedItem();
                        // The public URL is the bucket domain plus the key that the upload
                        // response returns.
                        item.url = mUploadConfig.bucketDomain + "/" + StringUtil.getJsonString(response, "key");
                        item.path = resizedPath;
                        L.d("QiniuUpload - url = ", item.url);
                        EventBus.getDefault().post(WeplantApi.getInstance().createEvent(ApiHttpEvent.FileUploaded.class, item, true, null));
                    } else {
                        // A failed upload posts a failure event whose message includes Qiniu's
                        // error, and the handler then ends the batch.
                        EventBus.getDefault().post(WeplantApi.getInstance().createEvent(ApiHttpEvent.FileUploaded.class, null, false, "上传失败 " + rInfo.error));
                    }
                }
            }, null);
    }

    /**
     * Runs after each upload. Failures end the batch, counting only the items saved before them.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.FileUploaded event) {
        if (!event.isSuccess) {
            onUploadFinish(false);
            Tst.showShort(this, event.errorMsg);
            return;
        }

        saveUploadedItem(event.data);
        // Starts the next upload only after the current one is saved, so uploads run one at a time
        // in selection order; the last one finishes the batch with true.
        if (mUploadingIndex < photos.size()-1) {
            mUploadingIndex += 1;
            PhotoModel photoModel = photos.get(mUploadingIndex);
            uploadImage(photoModel.getOriginalPath());
        } else {
            onUploadFinish(true);
        }
    }

    /**
     * Records the image's pixel size before adding it to the list.
     */
    private void saveUploadedItem(ApiData.UploadedItem sourceItem) {
        long t1 = SystemClock.uptimeMillis();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes only the bounds and not the pixels, so the timing logged below covers a header
        // read.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceItem.path, opts);
        L.d("AskActivity", "saveUploadedItem: get photo w&h used ms = " + (SystemClock.uptimeMillis() - t1));

        sourceItem.w = opts.outWidth;
        sourceItem.h = opts.outHeight;
        mUploadedItems.add(sourceItem);
    }

    /**
     * Despite the name, it produces a comma-separated URL list with no markup, e.g. URLs a, b, c
     * give "a,b,c"; an empty list gives "".
     */
    private static String makeImagesHtmlTag(List<ApiData.UploadedItem> items) {
        if (CollectionUtil.isEmpty(items))
            return "";

        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (ApiData.UploadedItem item : items) {
            if (i == 0) {
                sb.append(item.url);
                ++i;
            } else {
                sb.append(",");
                sb.append(item.url);
            }
        }
        return sb.toString();
    }
    /**
     * A successful send switches the button to 重新发送, and onClick reads that label to ask for
     * confirmation before sending again.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.Verify event){
        if (!event.isSuccess) {
            Tst.showLong(this, event.errorMsg);
            return;
        }
        btn_send_vcode.setText("重新发送");
        btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
        btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);

    }

    /**
     * Part of the finish path when a phone was entered; the wait dialog opened in onClick stays
     * open into the update call unless the code is rejected here.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.CheckVerifyCode event){
        if (!event.isSuccess) {
            closeWaitDialog();
            Tst.showLong(this, event.errorMsg);
            return;
        }
        JSONObject obj = (JSONObject) event.data;
        try {
            // The server reports a wrong code as message "errorcode"; any other message goes on to
            // the update with the values read at finish time.
            if (obj.get("message").toString().equals("errorcode")) {
                closeWaitDialog();
                Tst.showLong(this, "验证码错误");
                return;
            }
            //修改数据
            WeplantApi.getInstance().apiUpdateSDInfo(
                    sd_id,
                    supply_title,
                    supply_kind,
                    supply_price,
                    supply_num,
                    supply_addr,
                    jd,
                    wd,
                    supply_xx,
                    makeImagesHtmlTag(mUploadedItems),
                    tel,
                    "supply",
                    telname,
                    kind_name,
                    province,
                    0,
                    0);
        }
        catch (JSONException e) {
            // obj.get throws JSONException when "message" is missing; the dialog is closed and
            // nothing is sent.
            closeWaitDialog();
            e.printStackTrace();
        }

    }

    //修改服务器数据
    @Subscribe
    public void onEvent(ApiHttpEvent.UpdateSDInfo event){
        // Closes the dialog that the finish path opened, whether the update succeeded or not.
        closeWaitDialog();
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event==null) return;
        if (event.data == null) return;
        if (StringUtil.isEmpty(event.data.message)) return;

        // Only message "ok" counts as success; "tokenerror" prompts a login and any other message
        // shows a failure toast, and in both cases the screen stays open.
        if (event.data.message.equals("ok")) {
            Tst.showShort(this,"修改成功！！");
            // The intent field is null until this point, so the detail screen is opened once
            // before this activity finishes.
            if (intent==null){
                intent = SupplyInfoActivity.newIntent(this, sd_id,"supply");
                startActivity(intent);
            }
            finish();
        } else if(event.data.message.equals("tokenerror")){
            ApiTools.getInstance().gotoLoginDialog(this, this);
        }else{
            Tst.showShort(this,"修改失败！");
        }
    }

    /**
     * Asks for confirmation before requesting a new code with the same "supply" type as the first
     * send.
     */
    private void SendVCodeDialog(){  //如果验证码已发,重新提交验证码
        new AlertDialog.Builder(this).setTitle("已经发送验证码，确认重新发送")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //送出验证码
                        WeplantApi.getInstance().apiGetVerifyCode(tel,"supply");
                    }
                })
                .setNegativeButton("取消",null)
                .show();
    }
    /**
     * Every click handled here comes from a view whose id is listed below; thumbnail clicks also
     * arrive here and fall through to default.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.supply_edit_kind:
                // The chosen kind comes back through the KindMessage handler, not through an
                // activity result.
                startActivity(SDInfoKindActivity.newIntent(this,2));
                break;
            case R.id.supply_edit_addr:
                // Passes the current coordinates as text, so -1.0 is sent when no position is
                // known; the new address comes back through the AddrMessage handler.
                startActivity(SelectAddrActivity.newIntent(this, String.valueOf(jd), String.valueOf(wd), "", mcity, province, supply_addr));
                break;
            case R.id.btn_add_supply_edit_image:
                if (mUploadedItems.size()<9){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Android M and later, the picker opens only if storage read permission
                        // is already granted; otherwise the permission is requested with code 0
                        // and the picker does not open.
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            pickImage();
                        } else {
                            //不具有获取权限，需要进行权限申请
                            String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                               if (checkSelfPermission(mPermissionList[0]) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(mPermissionList, 0);
                            }
                        }
                    }
                    else {
                        pickImage();
                    }
                }else{
                    Tst.showShort(this,"你最多可以选择9张图片");
                }
                break;
            // 完成
            case R.id.btn_supply_edit_finish:
                //获取文本数据
               getEditSupplyInfo();
                //校验
                if (StringUtil.isEmpty(supply_title)){
                    Tst.showShort(this,"请填写消息的标题！！");
                    return;
                }
                // Checks run in order and stop at the first failure: title, kind, address, then
                // contact name.
                if (supply_kind==null){
                    Tst.showShort(this,"请选择产品的品类！！");
                    return;
                }
                // The -1 values are the sentinel set by fillAddr when the stored coordinates are
                // missing.
                if (StringUtil.isEmpty(supply_addr)||jd==-1||wd==-1){
                    Tst.showShort(this,"定位失败，请选择您的交易地址！！");
                    return;
                }
                if (StringUtil.isEmpty(telname)){
                    Tst.showShort(this,"请输入联系人姓名称呼");
                    return;
                }

                //电话非空，判断是否填写验证码
                if (!StringUtil.isEmpty(tel)){
                    // With a phone entered, a code is required, and the update is sent from
                    // onEvent(CheckVerifyCode) instead of here.
                    if (!StringUtil.isEmpty(vcode)){
                        //送出验证码
                        openWaitDialog();
                        WeplantApi.getInstance().apiCheckVerifyCode(tel,vcode);
                        return;
                    }else{
                        Tst.showShort(this,"请输入验证码，如果是默认号码则无需验证");
                        return;
                    }
                }

                //不需要重新发送验证
                //修改数据
                openWaitDialog();
                // Reached only when the phone field is empty; tel is submitted as it stands, with
                // no verification.
                WeplantApi.getInstance().apiUpdateSDInfo(
                        sd_id,
                        supply_title,
                        supply_kind,
                        supply_price,
                        supply_num,
                        supply_addr,
                        jd,
                        wd,
                        supply_xx,
                        makeImagesHtmlTag(mUploadedItems),
                        tel,
                        "supply",
                        telname,
                        kind_name,
                        province,
                        0,
                        0);
                break;
            case R.id.btn_supply_edit_send_vcode:
                //送出验证码
                if (StringUtil.isEmpty(tel)){
                   Tst.showShort(this,"默认号码无需验证!");
                    return;
                }
                // The button label serves as the send state: 获取验证码 validates the number and sends,
                // while 重新发送 asks for confirmation first.
                if (btn_send_vcode.getText().toString().equals("获取验证码")){
                    //验证手机号码有效性
                    if (!StringUtil.isValidPhone(tel)){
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

    /**
     * Handles the reply to the request from onCreate: "tokenerror" prompts a login and "error"
     * shows a load failure, and otherwise the post is stored and shown.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetSupplyInfo event){
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event==null) return;
        if (event.data == null) return;
        if (!StringUtil.isEmpty(event.data.message)){
            if(event.data.message.equals("tokenerror")){
                ApiTools.getInstance().gotoLoginDialog(this, this);
                return;
            }
            if(event.data.message.equals("error")){
                Tst.showShort(this,"数据加载失败！");
                return;
            }
        }
        // sdInfo_meta is replaced only when the reply carries a post, and fillData runs either
        // way.
        if (event.data.newlist!=null){
            sdInfo_meta = event.data.newlist;
        }

        fillData();

    }
}
