/*
 * Shows the user's profile (avatar, name, signature, tel, sex) from a shared MyInfo and lets each
 * be edited through dialogs or a photo picker. Each edit is sent with WeplantApi. The reply comes
 * back as an ApiHttpEvent on EventBus and lands in one of the onEvent handlers, which only receive
 * while the screen is between onStart and onStop. Name, signature and sex wait in the edited*
 * fields until their reply reports success, and only then are copied into infoData and the views.
 * The avatar runs as a chain: pick one photo, fetch an upload config, upload it to Qiniu, measure
 * the file, then ask the server to switch the image.
 */
package com.nb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.MyInfo;
import com.nb.bean.useinfo;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.event.UiEvent;
import com.nb.event.UiEventData;
import com.nb.utils.ApiTools;
import com.nb.utils.GlideUtil;
import com.nb.utils.L;
import com.nb.utils.Qiniu;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btnMyImage;
	private ImageView myImage;
	private RelativeLayout btnMyName;
	private RelativeLayout btnJianjie;
	private RelativeLayout btnMySex;
	private RelativeLayout btnMySFRZ;
	private TextView myName;
	private TextView myJianjie;
	private TextView myNbnum;
	private TextView mySex;
	private TextView mySFRZ;
	/**
	 * Static, so one MyInfo is shared by every instance of this screen. The name and sex reply
	 * handlers write into it only when the server accepts the change.
	 */
	private static MyInfo infoData = new MyInfo();
	private List<PhotoModel> photos;
	private ApiData.UploadConfig mUploadConfig;
    private int mUploadingIndex;
	private ApiData.UploadedItem mUploadedItem = null;
	private String editedSignature;
	private String editedName;
	private String editedSex;

	/**
	 * Replaces the shared infoData only when data is non-null, so passing null keeps whatever an
	 * earlier call stored. The MyInfo reaches the screen through the static field, not as an
	 * Intent extra.
	 */
	public static Intent newIntent(Context context,MyInfo data) {
		Intent intent = new Intent(context, MyInfoActivity.class);
		if (data != null){
		infoData = data;
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);

		btnMyImage = (RelativeLayout) findViewById(R.id.my_info_image);
		btnMyImage.setOnClickListener(this);
		myImage = (ImageView) findViewById(R.id.myimage);

		btnMyName = (RelativeLayout) findViewById(R.id.my_info_name);
		btnMyName.setOnClickListener(this);
		myName = (TextView) findViewById(R.id.myname);

		btnJianjie = (RelativeLayout) findViewById(R.id.my_info_jianjie);
		btnJianjie.setOnClickListener(this);
		myJianjie = (TextView) findViewById(R.id.myjianjie);

		myNbnum = (TextView) findViewById(R.id.mynbnum);

		btnMySex = (RelativeLayout) findViewById(R.id.my_info_sex);
		btnMySex.setOnClickListener(this);
		mySex = (TextView) findViewById(R.id.mysex);

		// Must run after every view is bound, because fillData writes into all of them.
		fillData();

	}

	private void fillData(){
		// An empty URL leaves myImage as it is rather than handing Glide an empty address.
		if (!StringUtil.isEmpty(infoData.image)){
			GlideUtil.setImageByUrl(this, myImage, infoData.image);
		}
		myName.setText(infoData.name);
		myJianjie.setText(infoData.qianming);
		myNbnum.setText(infoData.tel);
		mySex.setText(infoData.sex);
	}

	private void editUname(){
		final EditText inputname = new EditText(this);
		inputname.setLines(2);
		new AlertDialog.Builder(this).setTitle("编辑昵称").setIcon(android.R.drawable.ic_dialog_info).setView(inputname)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String editName = inputname.getText().toString().trim();
								editName = ApiTools.getInstance().filterEmoji(editName).toString().trim();
								// Length is measured after trimming and emoji filtering. " a "
								// becomes one character and is rejected; a 15-character name
								// passes. On rejection no request is sent.
								if (editName.length() > 15 || editName.length() < 2){
									Tst.showShort(MyInfoActivity.this,"姓名长度应在2到15位之间，不支持表情符！");
									return;
								}
								// Kept in a field, not in infoData, because the ChangeName
								// handler commits it only when the reply succeeds.
								editedName = editName;
								dialog.cancel();
								WeplantApi.getInstance().apiChangeName(editedName);
							}
						}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_info_image:
				// Cleared so that a later failed upload cannot pass an earlier upload's URL to
				// addUploadedItemWidgets.
				mUploadedItem = null;
				// Runtime storage permission exists only from Android 6.0 (M). Older versions
				// grant it at install, so they go straight to the picker.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					// 先判断是否有权限。
					if (ContextCompat.checkSelfPermission(getApplicationContext(),
							android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						// 有权限，直接选图。
						pickImage();
					} else {
						String[] PERMISSIONS_STORAGE = {android.Manifest.permission.READ_EXTERNAL_STORAGE};
						int REQUEST_EXTERNAL_STORAGE = 0;
						// 没有权限，申请权限。
						if (checkSelfPermission(PERMISSIONS_STORAGE[0]) != PackageManager.PERMISSION_GRANTED) {
							// Only requests the permission; this branch does not open the picker.
							requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
						}
					}
				} else {
					pickImage();
				}
				break;
			case R.id.my_info_name:
				editUname();
				break;
			case R.id.my_info_jianjie:
				final EditText inputServer = new EditText(this);
				inputServer.setLines(4);
				new AlertDialog.Builder(this).setTitle("编辑签名").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Unlike the name, the signature has no length check. It
										// is only trimmed and emoji-filtered, so an empty string
										// can be sent.
										editedSignature = inputServer.getText().toString().trim();
										editedSignature = ApiTools.getInstance().filterEmoji(editedSignature).toString().trim();
										dialog.cancel();
										WeplantApi.getInstance().apiChangeQM(editedSignature);
									}
								}).setNegativeButton("取消", null).show();
				break;
			case R.id.my_info_sex:
				final RadioGroup group = new RadioGroup(this);
				// The button texts are also the values sent to the server, so the chosen label
				// becomes infoData.sex on success.
				final RadioButton[] rb = new RadioButton[3];
				rb[0] = new RadioButton(this);
				rb[0].setText("保密");
				group.addView(rb[0]);
				rb[1] = new RadioButton(this);
				rb[1].setText("男");
				group.addView(rb[1]);
				rb[2] = new RadioButton(this);
				rb[2].setText("女");
				group.addView(rb[2]);
				new AlertDialog.Builder(this).setTitle("更改性别").setIcon(android.R.drawable.ic_dialog_info).setView(group)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// If nothing is checked, the old infoData.sex value is
										// still sent.
										editedSex = infoData.sex;
										// A RadioGroup allows one checked button, so at most one
										// pass through the loop overwrites editedSex.
										for (int i = 0; i < rb.length; i++) {
											if (rb[i].isChecked()) {
												editedSex = rb[i].getText().toString();
											}
										}
										dialog.cancel();
										WeplantApi.getInstance().apiChangeSex(editedSex);
									}
								}).setNegativeButton("取消", null).show();
				break;
			default:
				break;
		}
	}

	@Subscribe
	public void onEvent(ApiHttpEvent.ChangeQM ev){
		// A non-empty message other than "error" or "tokenerror" counts as success. A missing data
		// object or an empty message is dropped without any toast.
		if (ev.isSuccess == false){
			Tst.showShort(this,ev.errorMsg);
		}else{
			if (ev.data == null){
				return;
			}
			if (StringUtil.isEmpty(ev.data.message)){
				return;
			}
			if (ev.data.message.equals("error")){
				Tst.showShort(this,"编辑签名失败");
			}else if (ev.data.message.equals("tokenerror")) {
				/* token错误,提示登录 */
				ApiTools.getInstance().gotoLoginDialog(this,this);
			}else {
				Tst.showShort(this, "编辑签名成功");
				infoData.qianming = editedSignature;
				myJianjie.setText(infoData.qianming);
				// Tells other subscribers the new signature, and only after the server accepted
				// it.
				UiEvent.QMMessage event = new UiEvent.QMMessage();
				event.data = new UiEventData.QMMessage();
				event.data.qm = infoData.qianming;
				EventBus.getDefault().post(event);
			}
		}
	}

	@Subscribe
	public void onEvent(ApiHttpEvent.ChangeName ev) {
		if (ev.isSuccess == false) {
			Tst.showShort(this, ev.errorMsg);
		}else {
			if (ev == null){
				return;
			}
			if (ev.data == null) {
				return;
			}
			// Only "ok" with a non-null useinfo commits the name. "no" means the server refused a
			// sensitive word, and any other unknown message does nothing.
			if (StringUtil.isEmpty(ev.data.message)) {
				Tst.showShort(this,"编辑昵称失败");
			}else if (ev.data.message.equals("no")) {
				Tst.showShort(this,"姓名不能使用敏感词汇");
			}else if (ev.data.message.equals("error")) {
				Tst.showShort(this,"修改失败");
			}else if (ev.data.message.equals("tokenerror")) {
				/* token错误,提示登录 */
				ApiTools.getInstance().gotoLoginDialog(this,this);
			}else if (ev.data.message.equals("ok")) {
				if (ev.data.useinfo == null) {
					Tst.showShort(this,"编辑昵称失败");
					return;
				}
				Tst.showShort(this,"编辑昵称成功");
				infoData.name = editedName;
				// Persists the name through ApiTools as well as in the shared infoData.
				ApiTools.getInstance().saveUserName(infoData.name);
				myName.setText(infoData.name);
			}
		}
	}

	@Subscribe
	public void onEvent(ApiHttpEvent.ChangeSex ev) {
		if (ev.isSuccess == false) {
			Tst.showShort(this, ev.errorMsg);
		}else{
			if (ev == null){
				return;
			}
			if (ev.data == null){
				return;
			}
			if (StringUtil.isEmpty(ev.data.message)) {
				return;
			}
			if (ev.data.message.equals("ok")){
				Tst.showShort(this,"性别更改成功");
				infoData.sex = editedSex;
				mySex.setText(infoData.sex);
			}else{
				if (ev.data.message.equals("tokenerror")) {
					/* token错误,提示登录 */
					ApiTools.getInstance().gotoLoginDialog(this,this);
				}else {
					Tst.showShort(this, "操作失败！");
				}
			}
		}
	}


	@Subscribe
	public void onEvent(ApiHttpEvent.UploadConfig ev){
		if (ev.isSuccess == false){
			// A failed config fetch still runs onUploadFinish. With mUploadedItem null, that
			// resends the current infoData.image.
			onUploadFinish();
			Tst.showShort(this,ev.errorMsg);
		}else{
			// Must be stored before uploadImage, which reads uptoken for the request and
			// bucketDomain in its completion callback.
			mUploadConfig = ev.data;
			uploadImage(photos.get(mUploadingIndex).getOriginalPath());
		}
	}



	@Subscribe
	public void onEvent(ApiHttpEvent.FileUploaded ev){
		if (ev.isSuccess == false){
			onUploadFinish();
			Tst.showShort(this,ev.errorMsg);
		}else{
			// Stores this item first, so onUploadFinish sees it as mUploadedItem. With one picked
			// photo, size is 1 and index 0 >= 0 ends the chain at once. With three, indexes 0 and
			// 1 advance and index 2 finishes.
			saveUploadedItem(ev.data);
			// 继续处理下一条。
			if (mUploadingIndex >= photos.size() - 1) {
				// 最后一条ok，处理结束
				onUploadFinish();
			} else {
				// 处理下一条。
				mUploadingIndex++;
				uploadImage(photos.get(mUploadingIndex).getOriginalPath());
			}

		}
	}

	@Subscribe
	public void onEvent(ApiHttpEvent.ChangeImage ev){
		if (ev.isSuccess == false){
			Tst.showShort(this,ev.errorMsg);
		}else{
			if (ev == null){
				return;
			}
			if (ev.data == null){
				return;
			}
			if (StringUtil.isEmpty(ev.data.message)) {
				return;
			}
			if (ev.data.message.equals("ok")){
				Tst.showShort(this,"头像更改成功");
				// infoData.image was already set to the new URL before the request was sent, so
				// this reloads that URL and also saves it under "backgroundImgUrl".
				GlideUtil.setImageByUrl(this, myImage, infoData.image);

				useinfo userInfo = ev.data.useinfo;
				SPUtils.getInstance().put("backgroundImgUrl", infoData.image);
			}else{
				if (ev.data.message.equals("tokenerror")) {
					/* token错误,提示登录 */
					ApiTools.getInstance().gotoLoginDialog(this,this);
				}else{
					Tst.showShort(this,"修改失败！");
				}
			}
		}
	}

	private void saveUploadedItem(ApiData.UploadedItem ui) {
		long st = SystemClock.uptimeMillis();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 只读取图片尺寸
		// inJustDecodeBounds makes decodeFile return no bitmap and only fill outWidth and
		// outHeight, which are -1 if the file cannot be decoded. ui.path is the resized file, so
		// these are the sent image's dimensions.
		BitmapFactory.decodeFile(ui.path, options);
		L.d("AskActivity", "saveUploadedItem: get photo w&h used ms = " + (SystemClock.uptimeMillis() - st));
		ui.w = options.outWidth;
		ui.h = options.outHeight;
		// 记下上传完成的item。
		mUploadedItem = ui;
	}

	/**
	 * Ends the upload chain whether it succeeded or not. It sends the image change, then clears
	 * photos and the index so the next pick starts at 0.
	 */
	public void onUploadFinish() {
		addUploadedItemWidgets();

		// 清空状态。
		photos = null;
		mUploadingIndex = 0;
	}

	private void addUploadedItemWidgets() {
		if (mUploadedItem !=null){
		// Only a finished upload changes the URL; otherwise the request below resends the existing
		// infoData.image.
		infoData.image = mUploadedItem.url;
		}
		WeplantApi.getInstance().apiChangeImage(infoData.image);
	}

	private void uploadImage(String originalPath) {

		// Uploads a resized copy (800 passed to resizePhoto). Its path goes into the item, so
		// saveUploadedItem measures the file actually sent.
		final String changedpath = ApiTools.getInstance().resizePhoto(originalPath, 800, false);
		String token = mUploadConfig.uptoken;
		// With a null key the upload service names the object. The URL is then rebuilt from the
		// "key" field of its JSON reply.
		String key = null;
		Qiniu.getUploadManager().put(changedpath, key, token,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo rInfo, JSONObject response) {
						L.d("QiniuUpload - rInfo = ", rInfo.toString());
						if (rInfo.isOK()) {
							// 上传成功。
							ApiData.UploadedItem item = new ApiData.UploadedItem();
							// For example, bucketDomain D and response key K give "D/K".
							item.url = mUploadConfig.bucketDomain + "/" + StringUtil.getJsonString(response, "key");
							item.path = changedpath;
							L.d("QiniuUpload - url = ", item.url);
							EventBus eb = EventBus.getDefault();
							// Success and failure both become a FileUploaded event, so the chain
							// continues in onEvent(FileUploaded), not in this callback.
							eb.post(WeplantApi.getInstance().createEvent(ApiHttpEvent.FileUploaded.class, item, true, null));
						} else {
							// 这里通知失败。
							EventBus eb = EventBus.getDefault();
							eb.post(WeplantApi.getInstance().createEvent(ApiHttpEvent.FileUploaded.class, null, false,
									"上传失败 " + rInfo.error));
						}
					}
				}, null);
	}


	private void pickImage() {
		Intent intent = new Intent(this, PhotoSelectorActivity.class);
		//设置最大值
		intent.putExtra("key_max", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Request code 1 is the one onActivityResult matches.
		this.startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) { // 图片
			if (data == null) {
				return;
			}

			//获取选中图片路径
			Bundle bundle = data.getExtras();
			photos = (List<PhotoModel>) bundle.getSerializable("photos");
			mUploadingIndex = 0;
			// More than one photo only shows a warning. No upload config is requested, so the
			// chain never starts.
			if (photos.size() > 1){
				Tst.showShort(this,"您最多只能选择1张图片！");
			}else{
				// The reply arrives as an UploadConfig event, which uploads
				// photos[mUploadingIndex].
				WeplantApi.getInstance().apiGetUploadConfig(2);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only while started, so API replies posted while the screen is stopped are not
		// handled here.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

}
