/*
 * Collects a supply listing, uploads up to nine chosen photos one at a time to Qiniu storage,
 * optionally checks an SMS verification code, and then publishes the listing through WeplantApi.
 * The finish button gathers the fields with getEditSupplyInfo and validates them. It then goes
 * either through apiCheckVerifyCode and the CheckVerifyCode handler, or straight to apiSendSDInfo,
 * whose SendSDInfo handler opens the new listing and finishes. Photos follow their own chain:
 * pickImage, onActivityResult, apiGetUploadConfig, the UploadConfig handler, uploadImage, the
 * FileUploaded handler (repeated per photo), and finally onUploadFinish. That chain shares photos,
 * mUploadingIndex and mUploadedItems. The chosen kind and address arrive as EventBus events from
 * the picker screens.
 */
package com.nb.activity;

import android.Manifest;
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
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.event.UiEvent;
import com.nb.event.UiEventData;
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
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplyEditActivity extends BaseNetEvenActivity implements View.OnClickListener {

    private EditText supply_edit_title, supply_edit_telname, edit_tel, edit_vcode, supply_edit_danwei, supply_edit_price;
    private EditText supply_edit_num, supply_edit_kind_name, supply_edit_xx;
    private TextView price_danwei, supply_edit_addr, supply_edit_kind, btn_send_vcode, num_danwei;
    private TextView btn_supply_edit_finish;
    private ImageButton btn_add_image;
    private FlowLayout info_img_flowlayout;

    /**
     * Most of these are filled from the views by getEditSupplyInfo just before submitting. The
     * exception is tel, which the phone watcher keeps current on every edit.
     */
    private String supply_title, supply_xx, supply_addr, danwei, telname, tel, vcode, kind_name;
    private CommonKind supply_kind;
    private String supply_price, supply_num, province, mcity;
    /**
     * jd holds longitude and wd latitude, as fillAddr shows. Both are -1.0 when no location is
     * stored, and the submit validation rejects that value.
     */
    private double jd, wd;
    /**
     * Assigned only after a successful publish, so the info screen is started at most once even if
     * the result event arrives again.
     */
    private Intent intent;

    private ProgressDialog mWaitDlg;
    /**
     * Index into photos of the image currently uploading. It also counts how many images of the
     * batch were saved before the current one. It is reset to 0 at the start and end of every
     * batch.
     */
    private int mUploadingIndex;
    /**
     * Selection of the batch being uploaded. It is null outside a batch.
     */
    private List<PhotoModel> photos;
    /**
     * Accumulates uploads across batches, capped at nine by the picker and onActivityResult. Its
     * order must match the order of the image views in the flow layout, because deleteWidget uses
     * a list index as a child index.
     */
    private List<ApiData.UploadedItem> mUploadedItems = new ArrayList<>(9);
    /**
     * Holds the uptoken and bucketDomain from the latest UploadConfig event. uploadImage and its
     * completion callback read it for every photo in the batch.
     */
    private ApiData.UploadConfig mUploadConfig;
    public static Intent newIntent(Context context) {
        Intent i = new Intent(context, SupplyEditActivity.class);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supply_edit);
        // All views and listeners are wired here, before any click or event can reach the handlers
        // that use these fields.
        initView();
    }

    private void initView() {
        supply_edit_title = (EditText) findViewById(R.id.supply_edit_title);
        btn_supply_edit_finish = (TextView) findViewById(R.id.btn_supply_edit_finish);
        btn_supply_edit_finish.setOnClickListener(this);
        supply_edit_kind = (TextView) findViewById(R.id.supply_edit_kind);
        supply_edit_kind.setOnClickListener(this);
        supply_edit_danwei = (EditText) findViewById(R.id.supply_edit_danwei);
        supply_edit_price = (EditText) findViewById(R.id.supply_edit_price);
        price_danwei = (TextView) findViewById(R.id.price_danwei);
        num_danwei = (TextView) findViewById(R.id.num_danwei);

        // Mirrors the unit text into the price and quantity suffixes as it is typed. For example,
        // typing "kg" shows "元/kg" next to the price and "kg" next to the quantity.
        supply_edit_danwei.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                price_danwei.setText("元/" + s);
                num_danwei.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        supply_edit_num = (EditText) findViewById(R.id.supply_edit_num);
        supply_edit_kind_name = (EditText) findViewById(R.id.supply_edit_kind_name);
        supply_edit_addr = (TextView) findViewById(R.id.supply_edit_addr);
        supply_edit_addr.setOnClickListener(this);
        // Must run after supply_edit_addr is found, because fillAddr writes the address text into
        // it.
        fillAddr();

        supply_edit_xx = (EditText) findViewById(R.id.supply_edit_xx);

        btn_add_image = (ImageButton) findViewById(R.id.btn_add_supply_edit_image);
        btn_add_image.setOnClickListener(this);
        info_img_flowlayout = (FlowLayout) findViewById(R.id.supply_edit_image_container);

        supply_edit_telname = (EditText) findViewById(R.id.supply_edit_telname);
        // The contact name starts as the stored username, or empty when none is stored. The user
        // may overwrite it.
        telname = (String) SPUtils.getInstance().get("username", "");
        supply_edit_telname.setText(telname);

        edit_tel = (EditText) findViewById(R.id.supply_edit_tel);
        edit_vcode = (EditText) findViewById(R.id.supply_edit_vcode);
        btn_send_vcode = (TextView) findViewById(R.id.btn_supply_edit_send_vcode);
        // This label text doubles as state: onClick compares the button text to decide between
        // sending a code and asking to resend.
        btn_send_vcode.setText("获取验证码");
        btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
        btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);
        btn_send_vcode.setOnClickListener(this);

        // Highlights the send button while the phone field is non-empty and greys it when empty.
        // Any edit also resets the label to the initial text, so a changed number can request a
        // fresh code without the resend dialog.
        edit_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    btn_send_vcode.setText("获取验证码");
                    btn_send_vcode.setTextColor(getResources().getColor(R.color.white));
                    btn_send_vcode.setBackgroundResource(R.drawable.bg_red_radius);
                } else {
                    btn_send_vcode.setText("获取验证码");
                    btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
                    btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);
                }

                tel = edit_tel.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Reads trimmed field values and builds the display strings sent to the server. The unit
     * defaults to a fixed text when empty. A price of "12" becomes "12元/" followed by the unit,
     * and an empty price becomes a fixed placeholder. A quantity of "300" gets the unit appended,
     * and an empty quantity also gets a placeholder. tel is not read here; it comes from the phone
     * watcher.
     */
    private void getEditSupplyInfo() {
        supply_title = supply_edit_title.getText().toString().trim();
        danwei = supply_edit_danwei.getText().toString().trim();
        if (StringUtil.isEmpty(danwei)) {
            danwei = "斤";
        }
        supply_price = supply_edit_price.getText().toString().trim();
        if (StringUtil.isEmpty(supply_price)) {
            supply_price = "价格私聊";
        } else {
            supply_price = supply_price + "元/" + danwei;
        }
        supply_num = supply_edit_num.getText().toString().trim();
        if (StringUtil.isEmpty(supply_num)) {
            supply_num = "不限";
        } else {
            supply_num = supply_num + danwei;
        }
        kind_name = supply_edit_kind_name.getText().toString().trim();
        supply_xx = supply_edit_xx.getText().toString().trim();
        telname = supply_edit_telname.getText().toString().trim();
        vcode = edit_vcode.getText().toString().trim();
    }

    /**
     * Loads the last stored location. Coordinates are used only when both strings are non-empty;
     * otherwise both become the -1.0 marker. Double.valueOf throws NumberFormatException if stored
     * text is not numeric. The address is province, city and district joined without separators,
     * and missing keys contribute empty strings.
     */
    private void fillAddr() {
        String lati_temp = (String) SPUtils.getInstance().get("latitude=", "");
        String longi_temp = (String) SPUtils.getInstance().get("longitude=", "");
        if (!StringUtil.isEmpty(longi_temp) && !StringUtil.isEmpty(lati_temp)) {
            jd = Double.valueOf(longi_temp);
            wd = Double.valueOf(lati_temp);
        } else {
            jd = -1.0;
            wd = -1.0;
        }
        province = (String) SPUtils.getInstance().get("province=", "");
        mcity = (String) SPUtils.getInstance().get("city=", "");
        String area = (String) SPUtils.getInstance().get("district=", "");
        supply_addr = province + mcity + area;
        supply_edit_addr.setText(supply_addr);
    }

    /**
     * Runs on the main thread because it updates a view. Storing the kind here is what lets the
     * kind check in the submit branch pass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.KindMessage event) {
        UiEventData.KindMessage msg = (UiEventData.KindMessage) event.data;
        supply_kind = msg.kind;
        supply_edit_kind.setText(supply_kind.ck_name);
    }

    /**
     * Replaces address, province, city and coordinates together. The incoming coordinates are
     * scaled by one million, so 116397428 becomes 116.397428. A picked address therefore also
     * clears the -1.0 marker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.AddrMessage event) {
        UiEventData.AddrMessage msg = (UiEventData.AddrMessage) event.data;
        supply_addr = msg.new_addr;
        province = msg.new_province;
        mcity = msg.new_city;
        jd = msg.new_jd / 1000000.0;
        wd = msg.new_wd / 1000000.0;
        supply_edit_addr.setText(supply_addr);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches pickImage. A selection larger than the remaining slots is
        // rejected whole: with 6 uploaded, 3 slots remain, so picking 4 shows a toast and uploads
        // nothing.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                int remainCount = 9 - mUploadedItems.size();
                if (photos.size() > remainCount) {
                    Tst.showShort(this, "您最多只能选择9张图片！");
                    return;
                }

                // Starts a batch at the first photo and shows the wait dialog. The photos are not
                // uploaded here; the upload begins once the UploadConfig event arrives.
                mUploadingIndex = 0;
                mWaitDlg = ProgressDialog.show(this, "", "上传中");
                WeplantApi.getInstance().apiGetUploadConfig(4);
            }
        }
    }

    /**
     * Limits the selector to the remaining slots, for example 9 − 7 = 2, and uses request code 1,
     * which onActivityResult checks.
     */
    private void pickImage() {
        int maxCount = 9 - mUploadedItems.size();
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        // maximum number of photos the selector may return
        Bundle bundle = new Bundle();
        bundle.putInt("key_max", maxCount);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 1);
    }

    /**
     * Without a thread mode, EventBus calls this on the posting thread. On failure the batch ends
     * with false, which at index 0 adds no widgets. On success the config is kept for the whole
     * batch and the first photo is uploaded.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.UploadConfig event) {
        if (!event.isSuccess) {
            onUploadFinish(false);
            Tst.showShort(this, event.errorMsg);
            return;
        }

        mUploadConfig = event.data;
        String imagePath = photos.get(mUploadingIndex).getOriginalPath();
        uploadImage(imagePath);
    }

    /**
     * Closes a batch. addUploadedItemWidgets reads mUploadingIndex, so it must run before the
     * index is reset here.
     */
    public void onUploadFinish(boolean success) {
        mWaitDlg.dismiss();
        addUploadedItemWidgets(success);

        photos = null;

        mUploadingIndex = 0;
    }

    /**
     * Works out how many items this batch added to the end of mUploadedItems. Before the current
     * photo, mUploadingIndex items were saved; on success the current one was saved as well. For
     * example, 2 existing items plus 3 successful photos finish at index 2: added = 3, size = 5,
     * base = 2, so widgets are built for items 2, 3 and 4. A failure at index 1 gives added = 1.
     */
    private void addUploadedItemWidgets(boolean success) {
        int added = mUploadingIndex;
        if (success) {
            added++;
        }
        int base = mUploadedItems.size() - added;
        for (int i = 0; i < added; i++) {
            addWidget(mUploadedItems.get(i + base));
        }
    }

    /**
     * Shows the container once items exist and hides the add button at nine. The inflated view is
     * tagged with its item, and its overlay deletes that item. The view is inserted just before
     * the last child, so the add button stays at the end.
     */
    private void addWidget(final ApiData.UploadedItem uploadedItem) {
        if (mUploadedItems.size() > 0) {
            info_img_flowlayout.setVisibility(View.VISIBLE);
        }
        if (mUploadedItems.size() == 9) {
            btn_add_image.setVisibility(View.INVISIBLE);
        }
        OverlayImageView deletableImage = (OverlayImageView) getLayoutInflater().inflate(
                R.layout.button_image_uploaded, info_img_flowlayout,
                false);
        deletableImage.setImageURL(this, uploadedItem.path);
        deletableImage.setTag(uploadedItem);
        deletableImage.setOnClickListener(this);
        deletableImage.setOverlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteWidget(uploadedItem);
            }
        });
        // insert before the trailing add button
        info_img_flowlayout.addView(deletableImage, info_img_flowlayout.getChildCount() - 1);

    }

    /**
     * The list index doubles as the child index, because widgets are inserted in list order ahead
     * of the trailing add button. Dropping below nine shows the add button again.
     */
    private void deleteWidget(final ApiData.UploadedItem uploadedItem) {
        int index = mUploadedItems.indexOf(uploadedItem);
        mUploadedItems.remove(index);
        info_img_flowlayout.removeViewAt(index);
        if (mUploadedItems.size() < 9) {
            btn_add_image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resizes the image with a bound of 800 and uploads the result with a null key, so the stored
     * key comes from the response. The public URL is bucketDomain, a slash and that key. Success
     * and failure are both reposted as FileUploaded events, so one subscriber drives the batch.
     * The resized path is kept for the local preview and the size decode.
     */
    private void uploadImage(final String imagePath) {
        String rPath = ApiTools.getInstance().resizePhoto(imagePath, 800, false);
        String uptoken = mUploadConfig.uptoken;
        final String resizedPath = rPath;
        UploadManager uploadManager = Qiniu.getUploadManager();
        uploadManager.put(resizedPath, null, uptoken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo rInfo, JSONObject response) {
                L.d("QiniuUpload - rInfo = ", rInfo.toString());
                if (rInfo.isOK()) {
                    ApiData.UploadedItem item = new ApiData.UploadedItem();
                    item.url = mUploadConfig.bucketDomain + "/" + StringUtil.getJsonString(response, "key");
                    item.path = resizedPath;
                    L.d("QiniuUpload - url = ", item.url);
                    EventBus.getDefault().post(
                            WeplantApi.getInstance().createEvent(ApiHttpEvent.FileUploaded.class, item, true, null));
                } else {
                    EventBus.getDefault().post(
                            WeplantApi.getInstance().createEvent(ApiHttpEvent.FileUploaded.class, null, false,
                                    "上传失败 " + rInfo.error));
                }
            }

        }, null);
    }

    /**
     * Saves the item, then stops after the last photo or uploads the next one. With 3 photos,
     * indexes 0 and 1 advance, and at index 2 the check 2 >= 3 − 1 finishes the batch with true. A
     * failure finishes with false, keeping the photos already saved.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.FileUploaded event) {
        if (!event.isSuccess) {
            onUploadFinish(false);
            Tst.showShort(this, event.errorMsg);
            return;
        }

        saveUploadedItem(event.data);

        if (mUploadingIndex >= photos.size() - 1) {
            onUploadFinish(true);
            return;
        }

        mUploadingIndex++;
        String imagePath = photos.get(mUploadingIndex).getOriginalPath();

        uploadImage(imagePath);
    }

    /**
     * Decodes only the bounds of the resized file, which fills outWidth and outHeight without
     * allocating pixels. The dimensions are stored on the item before it is added to the list.
     */
    private void saveUploadedItem(ApiData.UploadedItem item) {
        long beforeDecodeTime = SystemClock.uptimeMillis();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.path, opt);
        L.d("AskActivity", "saveUploadedItem: get photo w&h used ms = " + (SystemClock.uptimeMillis() - beforeDecodeTime));
        item.w = opt.outWidth;
        item.h = opt.outHeight;
        mUploadedItems.add(item);
    }

    /**
     * Returns the upload URLs joined by commas, such as "u1,u2,u3", or an empty string when there
     * are none. The first URL gets no leading comma.
     */
    private static String makeImagesHtmlTag(List<ApiData.UploadedItem> mUploadedItems) {
        if (CollectionUtil.isEmpty(mUploadedItems)) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (ApiData.UploadedItem it : mUploadedItems) {
                if (i == 0)
                    sb.append(it.url);
                else
                    sb.append(",").append(it.url);
                i++;
            }
            return sb.toString();
        }
    }

    /**
     * A successful code request switches the label to the resend text, so the next tap opens the
     * confirmation dialog instead of sending directly. A failure leaves the label unchanged.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.Verify event) {
        if (!event.isSuccess) {
            Tst.showLong(this, event.errorMsg);
            return;
        }
        btn_send_vcode.setText("重新发送");
        btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
        btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);
    }

    /**
     * The wait dialog opened by the submit branch stays open through verification. It is closed
     * here only on failure, a wrong code (message "errorcode") or a JSONException, which
     * JSONObject.get throws when "message" is absent. Otherwise the listing is sent with the
     * fields gathered when the finish button was tapped, and the SendSDInfo handler closes the
     * dialog.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.CheckVerifyCode event) {
        if (!event.isSuccess) {
            closeWaitDialog();
            Tst.showLong(this, event.errorMsg);
            return;
        }
        JSONObject object = (JSONObject) event.data;
        try {
            if (object.get("message").toString().equals("errorcode")) {
                closeWaitDialog();
                Tst.showLong(this, "验证码错误");
            } else {
                WeplantApi.getInstance().apiSendSDInfo(supply_title, supply_kind, supply_price,
                        supply_num, supply_addr, jd, wd, supply_xx,
                        makeImagesHtmlTag(mUploadedItems), tel, "supply",
                        telname, kind_name, province, 0L, 0);
            }
        } catch (JSONException e) {
            closeWaitDialog();
            e.printStackTrace();
        }
    }

    /**
     * Closes the wait dialog first, so every outcome releases it. A "tokenerror" message leads to
     * the login dialog, while "error" and "limit" show a failure toast. Any other message falls
     * through to the sd_id check, where zero means failure.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.SendSDInfo event) {
        closeWaitDialog();
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event == null || event.data == null) return;
        if (!StringUtil.isEmpty(((ApiData.SendSDInfo) event.data).message)) {
            if (((ApiData.SendSDInfo) event.data).message.equals("tokenerror")) {
                ApiTools.getInstance().gotoLoginDialog(SupplyEditActivity.this, this);
                return;
            } else if (((ApiData.SendSDInfo) event.data).message.equals("error")) {
                Tst.showShort(SupplyEditActivity.this, "发布失败！");
                return;
            } else if (((ApiData.SendSDInfo) event.data).message.equals("limit")) {
                Tst.showShort(SupplyEditActivity.this, "发布失败！");
                return;
            }
        }
        if (((ApiData.SendSDInfo) event.data).sd_id == 0) {
            Tst.showShort(SupplyEditActivity.this, "发布失败！！");
            return;
        } else {
            Tst.showShort(SupplyEditActivity.this, "发布成功！！");
            // Opens the new listing with the returned id, then finishes so the back button does
            // not return to the form.
            if (intent == null) {
                intent = SupplyInfoActivity.newIntent(SupplyEditActivity.this, ((ApiData.SendSDInfo) event.data).sd_id, "supply");
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Asks for confirmation before requesting another code. The request uses tel as it is when the
     * button is pressed.
     */
    private void SendVCodeDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).
                setTitle("已经发送验证码，确认重新发送").
                setIcon(android.R.drawable.ic_dialog_info).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        WeplantApi.getInstance().apiGetVerifyCode(tel, "supply");
                    }
                }).
                setNegativeButton("取消", null).create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.supply_edit_addr:
                // Passes the current coordinates as text, which is "-1.0" when no location is
                // known.
                startActivity(SelectAddrActivity.newIntent(this, String.valueOf(jd), String.valueOf(wd), "", mcity, province, supply_addr));
                break;
            case R.id.supply_edit_kind:
                startActivity(SDInfoKindActivity.newIntent(this, 2));
                break;
            case R.id.btn_add_supply_edit_image:
                if (mUploadedItems.size() < 9) {
                    // On API 23 and later, storage read permission is checked before opening the
                    // picker. When it is missing, it is requested with code 0 and no picker opens
                    // on this tap.
                    if (Build.VERSION.SDK_INT >= 23) {
                        int hasPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                            pickImage();
                        } else {
                            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                            boolean shouldProvideRational = checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED;
                            if (shouldProvideRational) {
                                requestPermissions(permissions, 0);
                            }
                        }
                    } else {
                        pickImage();
                    }
                } else {
                    Tst.showShort(this, "你最多可以选择9张图片");
                }
                break;
            // Fields are validated in order: title, kind, address with coordinates, then contact
            // name; the first failure shows a toast and returns. If a phone number was entered, a
            // code is required and is checked on the server before publishing. Otherwise the
            // listing is published directly.
            case R.id.btn_supply_edit_finish:
                getEditSupplyInfo();
                if (StringUtil.isEmpty(supply_title)) {
                    Tst.showShort(this, "请填写消息的标题！！");
                    return;
                } else if (supply_kind == null) {
                    Tst.showShort(this, "请选择产品的品类！！");
                    return;
                } else if (StringUtil.isEmpty(supply_addr) || jd == -1.0 || wd == -1.0) {
                    Tst.showShort(this, "定位失败，请选择您的交易地址！！");
                    return;
                } else if (StringUtil.isEmpty(telname)) {
                    Tst.showShort(this, "请输入联系人姓名称呼");
                    return;
                }
                if (!StringUtil.isEmpty(tel)) {
                    if (StringUtil.isEmpty(vcode)) {
                        Tst.showShort(this, "请输入验证码，如果是默认号码则无需验证");
                        return;
                    }
                    openWaitDialog();
                    WeplantApi.getInstance().apiCheckVerifyCode(tel, vcode);
                } else {
                    openWaitDialog();
                    WeplantApi.getInstance().apiSendSDInfo(supply_title, supply_kind, supply_price,
                            supply_num, supply_addr, jd, wd, supply_xx,
                            makeImagesHtmlTag(mUploadedItems), tel, "supply",
                            telname, kind_name, province, 0L, 0);
                }
                break;
            // The button label selects the action. The initial label validates the number and
            // requests a code. The resend label, set by the Verify handler, asks for confirmation
            // first.
            case R.id.btn_supply_edit_send_vcode:
                if (StringUtil.isEmpty(tel)) {
                    Tst.showShort(this, "默认号码无需验证!");
                    return;
                }
                if (btn_send_vcode.getText().toString().equals("获取验证码")) {
                    if (!StringUtil.isValidPhone(tel)) {
                        Tst.showLong(this, "请输入有效的手机号码");
                        return;
                    }
                    WeplantApi.getInstance().apiGetVerifyCode(tel, "supply");
                } else if (btn_send_vcode.getText().toString().equals("重新发送")) {
                    SendVCodeDialog();
                }
                break;
        }
    }
}
