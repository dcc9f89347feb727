/*
 * Loads one existing presale ("booking") post by id, fills an edit form with it, and sends the
 * edited post back to the server. Server replies arrive as EventBus events, so each request is
 * paired with an onEvent handler that carries the flow on. Loading fills the form, a
 * verification-code check leads to the update call, and the update reply decides whether the
 * screen finishes. Images are picked, resized and uploaded to Qiniu one at a time, each completion
 * event starting the next, and on submit their URLs are joined into one comma-separated field.
 * Location, region and contact name default from shared preferences, and events can replace the
 * kind and address.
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
import android.widget.CheckBox;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit-text views are read into the matching String fields only when the finish button is pressed.
 * The API calls then send those fields, not the views.
 */
public class PresellChangeEditActivity extends BaseNetEvenActivity implements View.OnClickListener{
	/**
	 * Null until a loaded post or a KindMessage sets it, and submit stops with a toast while it is
	 * null.
	 */
	private CommonKind presell_kind;

	private FlowLayout info_img_flowlayout;
	
	private TextView num_danwei;
	private TextView price_danwei;
	
	/**
	 * Set at submit to 1 when the checkbox is ticked, otherwise 0.
	 */
	private int isswitch = 0;//是否切换手机号
	private String presell_title;
	private String presell_price;
	private String presell_xx;
	private String presell_addr;
	private String presell_num;
	private String vcode;
	private String telname;
	/**
	 * Updated on every edit of the phone field. Empty means no number was typed, which skips code
	 * verification and sends the update directly.
	 */
	private String tel;
	private String danwei;
	
	private String kind_name;//品种
	
	private static long sd_id;
	/**
	 * Longitude and latitude in degrees, taken from preferences or an address event. The value
	 * -1.0 in either marks an unknown location and blocks submit.
	 */
	private double jd,wd;
	
	private String mcity;
	private String province;
	
	private EditText edit_vcode;
	private EditText edit_tel;
	private TextView btn_send_vcode;
	
	private EditText presell_edit_telname;
	
	private EditText presell_edit_title;
	private ImageButton btn_add_image;
	
	private EditText presell_edit_num;
	private EditText presell_edit_price;
	private EditText presell_edit_xx;
	private EditText presell_edit_kind_name;
	private TextView presell_edit_addr;
	private TextView presell_edit_kind;
	private EditText presell_edit_danwei;
	private EditText presell_edit_mtime;
	private CheckBox presell_isswitch;
	
	private TextView btn_presell_edit_finish;
	
	/*---- 图片 ----*/
	
	private List<PhotoModel> photos;
	/**
	 * Uploaded images in display order. Their indexes match the thumbnail child indexes in
	 * info_img_flowlayout, and the screen's checks cap the list at 9.
	 */
	private List<ApiData.UploadedItem> mUploadedItems = new ArrayList<ApiData.UploadedItem>(9);
	
	private ProgressDialog mWaitDlg;
	private ApiData.UploadConfig mUploadConfig;
	/**
	 * Index into photos of the image now uploading. When a batch ends it also counts the images
	 * saved before the current one.
	 */
	private int mUploadingIndex;
	
	private DateTimePickerDialog dateTimePicKDialog;
	
	private String initCurrentDateTime=new Date().toString();
	/**
	 * Listing time in seconds since the epoch, replaced by the loaded post's time or by the
	 * picker's value.
	 */
	private long listtime=System.currentTimeMillis()/1000;
	
	/**
	 * Assigned only when the detail screen is opened after a successful update, and a later
	 * success reply opens it again only while this is still null.
	 */
	private Intent intent;
	
	/**
	 * The post as loaded from the server, null until GetSupplyInfo succeeds. It supplies the
	 * fallback price and quantity when those fields are left empty.
	 */
	private SDInfo sdInfo_meta;
	
	public static Intent newIntent(Context context, long sd_id0) {
		
		Intent intent = new Intent(context, PresellChangeEditActivity.class);
		// The id goes into a static field and an intent extra, so a recreated screen still edits
		// the id it was started with. Start this activity only through this method.
		sd_id = sd_id0;
		intent.putExtra("sd_id", sd_id0);
		
		return intent;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra wins when present; the static value is only the default, so an intent without
		// the extra edits the id last given to newIntent.
		sd_id = getIntent().getLongExtra("sd_id", sd_id);
		setContentView(R.layout.activity_presell_change_edit);
		
		initView();
		
		//获取要修改的预售信息
		getWindow().getDecorView().post(new Runnable() {
				
				@Override
				public void run() {
					// Posting to the decor view runs the load after the current main-thread work.
					// The reply comes back as a GetSupplyInfo event, which fills the form.
					WeplantApi.getInstance().apiGetSupplyInfo(sd_id, "booking");
				}
			});
	}
	
	//初始化视图
	private void initView(){
		presell_edit_title = (EditText)findViewById(R.id.presell_edit_title);
		btn_presell_edit_finish = (TextView)findViewById(R.id.btn_presell_edit_finish);
		btn_presell_edit_finish.setOnClickListener(this);
		
		presell_edit_kind = (TextView)findViewById(R.id.presell_edit_kind);
		presell_edit_kind.setOnClickListener(this);
		
		presell_edit_mtime = (EditText)findViewById(R.id.presell_edit_mtime);
		presell_edit_mtime.setOnClickListener(this);
		// Shows today's date until a loaded post or the picker replaces it.
		presell_edit_mtime.setText(StringUtil.tsToHumanYYMMDD(listtime));
		
		presell_isswitch = (CheckBox)findViewById(R.id.presell_isswitch);
		
		presell_edit_danwei = (EditText)findViewById(R.id.presell_edit_danwei);
		presell_edit_price = (EditText)findViewById(R.id.presell_edit_price);
		price_danwei = (TextView)findViewById(R.id.price_danwei);
		num_danwei = (TextView)findViewById(R.id.num_danwei);
		
		presell_edit_danwei.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The unit text is copied into both suffix labels. Submit appends the same unit to
				// price and quantity, so unit "斤" and price "5" are sent as "5元/斤".
				price_danwei.setText("元/"+s);
				num_danwei.setText(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		presell_edit_num = (EditText)findViewById(R.id.presell_edit_num);
		presell_edit_kind_name = (EditText)findViewById(R.id.presell_edit_kind_name);
		
		presell_edit_addr = (TextView)findViewById(R.id.presell_edit_addr);
		presell_edit_addr.setOnClickListener(this);
		
		// Must come after presell_edit_addr is looked up, since fillAddr writes into that view.
		fillAddr();
		
		presell_edit_xx = (EditText)findViewById(R.id.presell_edit_xx);
		
		/*---预售图片----*/
		
		btn_add_image = (ImageButton)findViewById(R.id.btn_add_presell_edit_image);
		btn_add_image.setOnClickListener(this);
		
		info_img_flowlayout = (FlowLayout)findViewById(R.id.presell_edit_image_container);
		
		presell_edit_telname = (EditText)findViewById(R.id.presell_edit_telname);
		// Only a preference default; fillData later overwrites it with the post's contact name.
		telname = (String)SPUtils.getInstance().get("username", "");
		presell_edit_telname.setText(telname);
		
		edit_tel = (EditText)findViewById(R.id.presell_edit_tel);
		edit_vcode = (EditText)findViewById(R.id.presell_edit_vcode);
		
		btn_send_vcode = (TextView) findViewById(R.id.btn_presell_edit_send_vcode);
		// The button text doubles as state. onClick sends a code when it reads 获取验证码 and asks
		// before resending when it reads 重新发送.
		btn_send_vcode.setText("获取验证码");
		btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
		btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);
		btn_send_vcode.setOnClickListener(this);
		
		
		//输入手机号后，切换发送验证码按钮的样式
		edit_tel.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit resets the text to 获取验证码, so the next press sends a fresh code without
				// the resend prompt. Only the colours depend on whether the field is empty.
				if (s.length() > 0) {
					btn_send_vcode.setText("获取验证码");
					btn_send_vcode.setTextColor(getResources().getColor(R.color.white));
					btn_send_vcode.setBackgroundResource(R.drawable.bg_red_radius);
				}else {
					btn_send_vcode.setText("获取验证码");
					btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
					btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);
				}
				// Captured here rather than at submit, so submit and send-code both use the latest
				// trimmed number.
				tel = edit_tel.getText().toString().trim();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	//填充数据
	private void fillData(){
		// Copies only title, kind, detail, contact name, kind name and listing time. Price,
		// quantity, unit, phone, address and images keep the form's defaults.
		if (sdInfo_meta != null) {
			//标题
			presell_title = sdInfo_meta.sd_title;
			presell_edit_title.setText(presell_title);
			//品相
			presell_kind = new CommonKind();
			presell_kind.ck_name = sdInfo_meta.sd_name;
			presell_kind.ck_id = sdInfo_meta.sd_kindid;
			presell_edit_kind.setText(presell_kind.ck_name);
			//详细信息
			presell_xx = sdInfo_meta.sd_detail;
			presell_edit_xx.setText(presell_xx);
			
			//姓名
			telname = sdInfo_meta.sd_uname;
			presell_edit_telname.setText(telname);
			//品名
			kind_name = sdInfo_meta.sd_kindNmae;
			presell_edit_kind_name.setText(kind_name);
			
			//时间
			listtime = sdInfo_meta.sd_listTime;
			presell_edit_mtime.setText(StringUtil.tsToHumanYYMMDD(listtime));
		}
		
	}
	
	//获取编辑的预售信息
	private void getEditPresellInfo(){
		// Must run before validation in onClick, because the checks and the API call read these
		// fields, not the views.
		this.presell_title = presell_edit_title.getText().toString().trim();
		this.danwei = presell_edit_danwei.getText().toString().trim();
		// The default unit goes into danwei, which the price and quantity suffixes use.
		if (StringUtil.isEmpty(this.danwei)) {
			this.danwei = "斤";
		}
		this.presell_price = presell_edit_price.getText().toString().trim();
		// An empty price keeps the saved one (the form does not show it), or without a loaded
		// post is sent as the text "价格私聊", not as an empty field. The quantity likewise.
		if (StringUtil.isEmpty(presell_price)) {
			this.presell_price = sdInfo_meta != null ? sdInfo_meta.sd_price : "价格私聊";
		}else {
			this.presell_price = this.presell_price + "元/" + this.danwei;
		}
		
		this.presell_num = presell_edit_num.getText().toString().trim();
		if (StringUtil.isEmpty(this.presell_num)) {
			this.presell_num = sdInfo_meta != null ? sdInfo_meta.sd_number : "不限";
		}else {
			// Quantity gets the bare unit, so 100 with unit 斤 becomes 100斤.
			this.presell_num = this.presell_num + "" + this.danwei;
		}
		//是否切换手机号
		if (presell_isswitch.isChecked()) {
			isswitch = 1;
		}
		else {
			isswitch = 0;
		}
		
		this.kind_name = presell_edit_kind_name.getText().toString().trim();
		this.presell_xx = presell_edit_xx.getText().toString().trim();
		this.telname = this.presell_edit_telname.getText().toString().trim();
		this.vcode = edit_vcode.getText().toString().trim();
		
		// Once the picker has been opened its time wins. Otherwise a zero time, as from a loaded
		// post without one, falls back to now in seconds.
		if (dateTimePicKDialog!=null) {
			this.listtime = dateTimePicKDialog.getDtime();
		} else {
			if (this.listtime==0) {
				this.listtime = System.currentTimeMillis()/1000;
			}
		}
	}
	
	//程序加载时自动填充地址
	private void fillAddr(){
		// The preference keys include the trailing '='. If either coordinate is missing, both
		// become -1.0.
		String wd0 = (String)SPUtils.getInstance().get("latitude=", "");
		String jd0 = (String)SPUtils.getInstance().get("longitude=", "");
		if(StringUtil.isEmpty(jd0) || StringUtil.isEmpty(wd0)){
			jd = -1.0;
			wd = -1.0;
		}
		else {
			jd = Double.valueOf(jd0);
			wd = Double.valueOf(wd0);
		}
		province = (String)SPUtils.getInstance().get("province=", "");
		mcity = (String)SPUtils.getInstance().get("city=", "");
		String district = (String)SPUtils.getInstance().get("district=", "");
		// Province, city and district are joined with no separator, and an empty result fails the
		// submit check.
		presell_addr = province + mcity+district;
		presell_edit_addr.setText(presell_addr);
			
	}
	
	/**
	 * Replaces the chosen kind; submit only needs it to be non-null.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UiEvent.KindMessage event) {
		// 品种
		presell_kind = event.data.kind;
		presell_edit_kind.setText(presell_kind.ck_name);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UiEvent.AddrMessage event){
		presell_addr = event.data.new_addr;
		province = event.data.new_province;
		mcity = event.data.new_city;
		
		// Event coordinates are scaled by one million, so 116397000 becomes 116.397 degrees.
		jd = event.data.new_jd/1000000.0;
		wd = event.data.new_wd/1000000.0;
		
		// update view
		presell_edit_addr.setText(presell_addr);
	}
	
	/*---------- 图片 ---------*/
	
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case 1:
					if (data != null) {
						Bundle bundle = data.getExtras();
						
						photos = (List<PhotoModel>) bundle.getSerializable("photos");
						// Room left is 9 minus the images already uploaded. For example, with 7
						// uploaded, picking 3 is refused with a toast and nothing uploads.
						int maxPhotoSize = 9 - mUploadedItems.size();
						if(photos.size() > maxPhotoSize){
							Tst.showShort(this, "您最多只能选择9张图片！");
							return;
						}
						
						// Starts a batch. The upload-config reply begins with photos[0], and each
						// FileUploaded event moves mUploadingIndex on.
						mUploadingIndex = 0;
						mWaitDlg = ProgressDialog.show(this, "", "上传中");
						WeplantApi.getInstance().apiGetUploadConfig(4);
					}
					break;
				}
			}
		}
		
		/**
		 * 打开图片选择页
		 */
		private void pickImage(){
			// Tells the picker how many more images fit, so it never offers more than the 9 total.
			int maxPhotoSize = 9 - mUploadedItems.size();
			Intent intent = new Intent(this, PhotoSelectorActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("key_max", maxPhotoSize);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 1);
		}
	
	//图片上传凭证返回
		@Subscribe
		public void onEvent(ApiHttpEvent.UploadConfig event){
			// Without a config no image can upload, and since mUploadingIndex is 0 here the batch
			// ends with no new thumbnails.
			if(!event.isSuccess){
				onUploadFinish(false);
				Tst.showShort(PresellChangeEditActivity.this, event.errorMsg);
				return;
			}
			// Kept for the whole batch: each later uploadImage call reuses its token and bucket
			// domain.
			mUploadConfig = event.data;
			uploadImage(photos.get(mUploadingIndex).getOriginalPath());
		}
		
		/**
		 * Dismisses the progress dialog shown in onActivityResult, adds thumbnails for the items
		 * saved in this batch, and clears the batch state so the next pick starts at index 0.
		 */
		public void onUploadFinish(boolean success){
			mWaitDlg.dismiss();
			addUploadedItemWidgets(success);
			photos = null;
			mUploadingIndex = 0;
		}
		
		/**
		 * 往图片容器里加图片
		 * @param success 是否加入最后一个上传成功的图片
		 */
		private void addUploadedItemWidgets(boolean success){
			// Counts how many items at the end of mUploadedItems belong to this batch. Example: 4
			// earlier items and a batch of 3 whose third upload fails leave 6 items, index 2 and
			// success false. That gives num 2 and startIndex 4, so items 4 and 5 are added.
			int num = mUploadingIndex;
			if(success)
				++num;
			final int startIndex = mUploadedItems.size() - num;
			for (int i = 0; i < num; i++) {
				addWidget(mUploadedItems.get(startIndex + i));
			}
		}
		
		/**
		 * 往容器里添加图片
		 */
		private void addWidget(final ApiData.UploadedItem uploadedItem){
			// Every item in the batch is saved before any thumbnail is added, so the size already
			// counts the whole batch; at 9 the add button is hidden.
			if (mUploadedItems.size() > 0)
				info_img_flowlayout.setVisibility(View.VISIBLE);
			if (mUploadedItems.size() == 9)
				btn_add_image.setVisibility(View.INVISIBLE);
			OverlayImageView item = (OverlayImageView) getLayoutInflater().inflate(R.layout.button_image_uploaded, info_img_flowlayout, false);
			item.setImageURL(this, uploadedItem.path);
			item.setTag(uploadedItem);
			item.setOnClickListener(this);
			item.setOverlayClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteWidget(uploadedItem);
				}
			});
			
			// Inserting before the last child keeps the thumbnails at indexes 0 to n-1 in list
			// order, which deleteWidget relies on.
			info_img_flowlayout.addView(item, info_img_flowlayout.getChildCount() - 1);
		}
		
		
		/**
		 * 删除一个图片
		 */
		private void deleteWidget(ApiData.UploadedItem item){
			// The list index doubles as the view index. This holds while the thumbnails come first
			// among the container's children, in the same order as mUploadedItems.
			int index = mUploadedItems.indexOf(item);
			mUploadedItems.remove(index);
			info_img_flowlayout.removeViewAt(index);
			if(mUploadedItems.size() < 9)
				btn_add_image.setVisibility(View.VISIBLE);
		}
		
		/**
		 * 上传图片
		 * @param path 选择的图片路径
		 */
		private void uploadImage(final String path){
			// resize
			final String newPath = ApiTools.getInstance().resizePhoto(path, 800, false);
			String key = null; // 自动生成
			String token = mUploadConfig.uptoken;
			// The callback does not touch the UI or batch state. It posts a FileUploaded event,
			// and onEvent(FileUploaded) drives the next step.
			Qiniu.getUploadManager().put(newPath, key, token, 
					new UpCompletionHandler() {
				
				@Override
				public void complete(String key, ResponseInfo rInfo, JSONObject messageObject) {
					L.d("QiniuUpload - rInfo = ", rInfo.toString());
					if(rInfo.isOK()){
						// 上传成功, 保存url
						ApiData.UploadedItem uploadedItem = new ApiData.UploadedItem();
						// The URL is bucketDomain, a slash, then the key the service returned. The
						// path keeps the resized local file, which is used for the thumbnail and
						// for reading its size.
						uploadedItem.url = mUploadConfig.bucketDomain + "/" + StringUtil.getJsonString(messageObject, "key");
						uploadedItem.path = newPath;
						L.d("QiniuUpload - url = ", uploadedItem.url);
						
						EventBus.getDefault().post(WeplantApi.getInstance().createEvent(ApiHttpEvent.FileUploaded.class, uploadedItem, true, null));
					}
					else{
						EventBus.getDefault().post(WeplantApi.getInstance().createEvent(ApiHttpEvent.FileUploaded.class, null, false, "上传失败 " + rInfo.error));
					}
				}
			}, null);
		}
		
	@Subscribe
	public void onEvent(ApiHttpEvent.FileUploaded event) {
		if (!event.isSuccess) {
			// 上传失败
			onUploadFinish(false);
			// 提示失败
			Tst.showShort(this, event.errorMsg);
			return;
		}

		// Saved before the end check so that addUploadedItemWidgets counts this item.
		saveUploadedItem(event.data);

		// The last photo has index size-1. With 3 photos the batch ends after the upload at index
		// 2; any earlier index starts the next upload.
		if (mUploadingIndex >= photos.size() - 1) {
			onUploadFinish(true);
		} else {
			// 上传下一个
			mUploadingIndex++;
			uploadImage(photos.get(mUploadingIndex).getOriginalPath());
		}
	}
	
	/**
	 * 上传成功后，保存上传的图片信息及其宽高
	 */
	private void saveUploadedItem(ApiData.UploadedItem uploadedItem){
		long timeStart = SystemClock.uptimeMillis();
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	// With inJustDecodeBounds set, only the image header is read, filling outWidth and
    	// outHeight without decoding pixels.
    	BitmapFactory.decodeFile(uploadedItem.path, options);
    	long costTime =  SystemClock.uptimeMillis() - timeStart;
    	L.d("AskActivity", "saveUploadedItem: get photo w&h used ms = " + costTime);
    	uploadedItem.w = options.outWidth;
    	uploadedItem.h=options.outHeight;
    	
		mUploadedItems.add(uploadedItem);
	}
	
	// 把图片url用逗号连接起来
	private static String makeImagesHtmlTag(List<ApiData.UploadedItem> uploadedItems){
		// Joins the URLs in display order with commas, so a, b and c give a,b,c. A null or empty
		// list gives an empty string.
		if(CollectionUtil.isEmpty(uploadedItems))
			return "";
		StringBuilder sb = new StringBuilder();
		boolean isfirst=true;
		for (ApiData.UploadedItem uploadedItem : uploadedItems) {
			if (isfirst) {
				sb.append(uploadedItem.url);
				isfirst=!isfirst;
			} else {
				sb.append(",");
				sb.append(uploadedItem.url);
			}
		}
		return sb.toString();
	}
	
	@Subscribe
	public void onEvent(ApiHttpEvent.Verify event){
		if(!event.isSuccess){
			Tst.showLong(this, event.errorMsg);
			return;
		}
		
		// 验证码已发送
		btn_send_vcode.setText("重新发送");
		btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
		btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);
		
	}
	
	//验证码验证返回
	@Subscribe
	public void onEvent(ApiHttpEvent.CheckVerifyCode event){
		if(!event.isSuccess){
			closeWaitDialog();
			Tst.showLong(this, event.errorMsg);
			return;
		}
		
		// A message of errorcode means a wrong code, and any other message counts as verified and
		// goes on to the update. A reply without a message throws JSONException, which closes the
		// wait dialog without a toast.
		JSONObject sta = (JSONObject) event.data;
		try{
			if (sta.get("message").toString().equals("errorcode")) {
				closeWaitDialog();
				Tst.showLong(this, "验证码错误");
			}
			else{
				// Sends the fields collected at submit. The wait dialog opened in onClick stays up
				// until the UpdateSDInfo reply.
				WeplantApi.getInstance().apiUpdateSDInfo(sd_id, presell_title, presell_kind, presell_price, presell_num, 
						presell_addr, jd, wd, presell_xx,
						makeImagesHtmlTag(mUploadedItems), tel, "booking", telname, kind_name, province, listtime, isswitch);
			}
		}catch (JSONException e){
			closeWaitDialog();
			e.printStackTrace();
		}
	
	}
	
	@Subscribe
	public void onEvent(ApiHttpEvent.UpdateSDInfo event){
		// Closed first, so every reply, success or failure, ends the wait started at submit.
		closeWaitDialog();
		if(!event.isSuccess){
			Tst.showShort(this, event.errorMsg);
			return;
		}
		
		if(event == null)
			return;
		
		if(event.data == null)
			return;
		
		if(StringUtil.isEmpty(event.data.message))
			return;
		
		if (event.data.message.equals("limit")) {
			Tst.showShort(this, "您发布的预售消息条数已到达上限！！");
		}
		else if (event.data.message.equals("ok")) {
			Tst.showShort(this, "修改成功！！");
			
			// Opens the post's detail screen before closing this one.
			if (intent == null) {
				intent = SDPresellInfoActivity.newIntent(this, sd_id, "booking");
				startActivity(intent);
			}
			this.finish();
			
		} 
		else if(event.data.message.equals("tokenerror")){
			ApiTools.getInstance().gotoLoginDialog(this,this);
		}
		else {
			Tst.showShort(this, "修改失败！！");
		}
	}
	
	//重新发送验证码
	private void SendVCodeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("已经发送验证码，确认重新发送").setIcon(android.R.drawable.ic_dialog_info);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						WeplantApi.getInstance().apiGetVerifyCode(tel, "supply");
					}
				}).setNegativeButton("取消", null).show();
	}
	
	/****设置时间****/
	private void setPresellmtime(){
		// The picker starts at the current time in milliseconds and writes its choice into
		// presell_edit_mtime. getEditPresellInfo reads getDtime again at submit, so a later change
		// in the picker is used.
		dateTimePicKDialog = new DateTimePickerDialog(this);
		dateTimePicKDialog.setStime(System.currentTimeMillis());
		dateTimePicKDialog.dateTimePicKDialog(presell_edit_mtime,1);
		initCurrentDateTime = dateTimePicKDialog.getDateTime();
		listtime = dateTimePicKDialog.getDtime();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_presell_edit_finish:
		{
			// Fields must be refreshed from the views before the checks below, which read only
			// fields.
			getEditPresellInfo();
			if(StringUtil.isEmpty(presell_title)){
				Tst.showShort(this, "请填写消息的标题！！");
				return;
			}
			if (presell_kind == null) {
				Tst.showShort(this, "请选择产品的品类！！");
				return;
			}
			// -1.0 is the no-location mark set by fillAddr.
			if(StringUtil.isEmpty(presell_addr) || jd == -1.0 || wd == -1.0){
				Tst.showShort(this, "定位失败，请选择您的交易地址！！");
				return;
			}
			if (StringUtil.isEmpty(telname)) {
				Tst.showShort(this, "请输入联系人姓名称呼");
				return;
			}
			
			// A typed number must pass code verification first, and the update is then sent from
			// onEvent(CheckVerifyCode). An empty number goes straight to the update.
			if(!StringUtil.isEmpty(tel)){
				if(StringUtil.isEmpty(vcode)){
					Tst.showShort(this, "请输入验证码，如果是默认号码则无需验证");
					return;
				}
				openWaitDialog();
				WeplantApi.getInstance().apiCheckVerifyCode(tel, vcode);
			}else{
				openWaitDialog();
				WeplantApi.getInstance().apiUpdateSDInfo(sd_id, presell_title, presell_kind, presell_price, presell_num, 
						presell_addr, jd, wd, presell_xx,
						makeImagesHtmlTag(mUploadedItems), tel, "booking", telname, kind_name, province, listtime, isswitch);
			}
		}
		break;
		case R.id.btn_add_presell_edit_image:
		{
			//添加照片
			if (mUploadedItems.size() < 9) {
				// From API 23, reading images needs a runtime permission. When it is missing, it
				// is requested with code 0 and the picker does not open on this press.
				if (Build.VERSION.SDK_INT >= 23) {
					if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
						pickImage();
					}else {
						String[] mPermissionList = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };

						if ((checkSelfPermission(mPermissionList[0]) != PackageManager.PERMISSION_GRANTED)
								|| (checkSelfPermission(mPermissionList[0]) != PackageManager.PERMISSION_GRANTED)) {
							requestPermissions(mPermissionList, 0);
						}
					}
				}else {
					pickImage();
				}
			}
			else {
				Tst.showShort(this, "你最多可以选择9张图片");
			}
		}
		break;
		case R.id.btn_presell_edit_send_vcode:
		{
			// With no typed number there is nothing to verify, so no code is sent.
			if ((StringUtil.isEmpty(tel))) {
				Tst.showShort(this, "默认号码无需验证!");
				return;
			}
			if (btn_send_vcode.getText().toString().equals("获取验证码")) {
				if (!StringUtil.isValidPhone(tel)) {
					Tst.showLong(this, "请输入有效的手机号码");
					return;
				}
				
				WeplantApi.getInstance().apiGetVerifyCode(tel, "supply");
				
			}
			else if (btn_send_vcode.getText().toString().equals("重新发送")) {
				SendVCodeDialog();
			}
			
		}
		break;
		case R.id.presell_edit_addr:
		{
			//选择地址
			startActivity(SelectAddrActivity.newIntent(this, String.valueOf(jd), String.valueOf(wd),"", mcity, province, presell_addr));
		}
		break;
		case R.id.presell_edit_kind:
		{
			startActivity(SDInfoKindActivity.newIntent(this, 2));
		}
		break;
		case R.id.presell_edit_mtime:
		{
			//选择时间
			setPresellmtime();
		}
		break;

		default:
			break;
		}
	}
	
	@Subscribe
	public void onEvent(ApiHttpEvent.GetSupplyInfo event){
		
		if(!event.isSuccess){
			Tst.showShort(this, event.errorMsg);
			return;
		}
		
		if(event == null)
			return;
		
		if(event.data == null)
			return;
		
		// On tokenerror the user is sent to log in, and on error a toast is shown; both return
		// before the form is filled.
		if(!StringUtil.isEmpty(event.data.message)){
			if(event.data.message.equals("tokenerror")){
				ApiTools.getInstance().gotoLoginDialog(this,this);
				return;
			}else if(event.data.message.equals("error")){
				Tst.showShort(this, "数据加载失败！");
				return;
			}
		}
		
		// Only a non-null newlist replaces sdInfo_meta. fillData still runs, and it leaves the
		// form unchanged while nothing has been loaded.
		if(event.data.newlist != null){
			sdInfo_meta = event.data.newlist;
		}
		//填充数据
		fillData();
		
		
	}
}
