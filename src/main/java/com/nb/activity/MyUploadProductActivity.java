/*
 * Lets the user create a product by picking one photo, uploading it to Qiniu storage, filling in a
 * name and an introduction, choosing a category and submitting. The flow runs through EventBus
 * replies: GetProductF fills the category spinner, and choosing a photo requests an UploadConfig
 * whose reply starts uploadPhoto. The storage callback then posts FileUploaded, whose handler
 * records the uploaded item and calls resetUpload. Submitting needs that recorded URL, non-empty
 * text and a selected category, and the UploadProduct reply opens a gallery of the saved product
 * and closes this screen. selectedPhotos and photoIndex are shared by the upload handlers and
 * cleared by resetUpload.
 */
package com.nb.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import com.nb.bean.ProductFenlei;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.Qiniu;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.nb.utils.L;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jzyu.github.photogallery.CPPhotoGalleryActivity;

import org.json.JSONObject;

/**
 * 上传产品
 */
public class MyUploadProductActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code that onActivityResult matches to recognise the photo selector's reply.
     */
    private static final int PHOTO_REQUEST_GALLERY = 1;
    private EditText productNameEdit,productIntroEdit;
    private ImageView productImage;
    private TextView submitButton;
    /**
     * Set by the spinner listener and null until the spinner has items; submit refuses to go on
     * while it is null.
     */
    ProductFenlei selectedCategory;
    private Spinner categorySpinner;
    /**
     * Backing list for categoryAdapter; the GetProductF handler replaces the whole list rather
     * than changing it in place.
     */
    List<ProductFenlei> categoryList = new ArrayList<>();
    /**
     * Upload token and bucket domain from the latest UploadConfig reply; uploadPhoto reads both,
     * including inside its completion callback.
     */
    ApiData.UploadConfig uploadConfig;
    /**
     * Photos returned by the selector; FileUploaded moves photoIndex along them until it reaches
     * the last one, and then resetUpload clears both.
     */
    private List<PhotoModel> selectedPhotos;
    private int photoIndex;
    /**
     * The last successful upload, whose url is what submit sends, so null here blocks submission;
     * each tap on the image view sets it back to null.
     */
    private ApiData.UploadedItem uploadedItem = null;
    /**
     * Created when an upload starts and dismissed only in resetUpload, which expects it to exist.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_product);

        productNameEdit = (EditText)findViewById(R.id.edit_product_name);
        productIntroEdit = (EditText)findViewById(R.id.edit_product_jianjie);
        productImage = (ImageView)findViewById(R.id.edit_product_image);
        productImage.setOnClickListener(this);
        submitButton = (TextView)findViewById(R.id.submit_product);
        submitButton.setOnClickListener(this);

        categorySpinner = (Spinner)findViewById(R.id.choose_product_fenlei);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter indexes the same categoryList the spinner shows, so position maps
                // straight to a category.
                selectedCategory = (ProductFenlei) categoryAdapter.getItem(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the category at index 0 of categoryList.
                selectedCategory = (ProductFenlei) categoryAdapter.getItem(0);
            }
        });
        // The category reply arrives as a GetProductF event, which is only received once this
        // activity is registered with EventBus; the short delay follows that registration.
        EventBus.getDefault().register(this);
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().getProductFenlei();
            }
        }, 50);
    }

    @Override
    public void onClick(View v) {
        String uploadUrl;
        switch (v.getId()){
            case R.id.edit_product_image:
                // Dropping the previous upload first means submit stays blocked until the newly
                // chosen photo finishes uploading.
                uploadedItem = null;
                openPhotoSelector();
                break;
            case R.id.submit_product:
                String sProductName = productNameEdit.getText().toString().trim();
                String sProductIntro = productIntroEdit.getText().toString().trim();

                // Checked before the text fields so the user is first told to create a category.
                if (selectedCategory == null){
                    Tst.showShort(MyUploadProductActivity.this,"亲,你还没有建立产品分类,请返回上一级新建产品分类");
                    return;
                }
                if (uploadedItem == null){
                    uploadUrl = null;
                }else {
                    uploadUrl = uploadedItem.url;
                }
                // uploadUrl is null when no upload has finished, so this check also catches a
                // missing photo.
                if (StringUtil.isEmpty(sProductName) || StringUtil.isEmpty(sProductIntro) || StringUtil.isEmpty(uploadUrl)){
                    Tst.showShort(MyUploadProductActivity.this,"请完善产品信息后，再提交上传");
                    return;
                }
                // The server's answer comes back as an UploadProduct event, handled further down.
                WeplantApi.getInstance().uploadProduct(sProductName, sProductIntro, uploadUrl, selectedCategory.pfid, selectedCategory.pfname);
                break;
        }
    }
    private void openPhotoSelector(){
        Intent photoIntent = new Intent(MyUploadProductActivity.this, PhotoSelectorActivity.class);
        // Asks the selector for at most one photo; onActivityResult still checks the count.
        photoIntent.putExtra("key_max", 1);
        photoIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(photoIntent, PHOTO_REQUEST_GALLERY);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_GALLERY:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        selectedPhotos = (List<PhotoModel>) bundle.getSerializable("photos"); //图片位置
                        // More than one photo is rejected before the dialog is shown or any upload
                        // starts.
                        if (selectedPhotos.size() >1){
                            Tst.showShort(MyUploadProductActivity.this,"您最多只能选择1张图片！");
                            return;
                        }
                        photoIndex = 0;
                        progressDialog = ProgressDialog.show(MyUploadProductActivity.this, "", "上传中");
                        // The actual upload waits for the UploadConfig reply handled below.
                        WeplantApi.getInstance().apiGetUploadConfig(3);
                    }
                    break;
            }
        }
    }
    @Subscribe
    public void onEvent(ApiHttpEvent. UploadConfig event){
        // A failed config request ends the attempt: the dialog is dismissed and the image view is
        // redrawn from whatever uploadedItem holds.
        if (!event.isSuccess) {
            resetUpload();
            Tst.showShort(MyUploadProductActivity.this, event.errorMsg);
            return;
        }

        uploadConfig = event.data;
        // With the single allowed photo, photoIndex is 0 here.
        uploadPhoto(selectedPhotos.get(photoIndex).getOriginalPath());

    }

    public void resetUpload() {
        progressDialog.dismiss();
        // Redraws from uploadedItem, so a success shows the new image and a failure shows the plus
        // icon, because tapping the image view had already cleared uploadedItem.
        showProductImage();
        selectedPhotos = null;
        photoIndex = 0;
    }

    private void showProductImage() {
        String imageUrl;
        if (uploadedItem != null) {
            imageUrl = uploadedItem.url;
        } else {
            imageUrl = null;
        }

        // icon_plus serves as both placeholder and error image, so the plus icon shows whenever
        // there is no uploaded image.
        Glide.with(MyUploadProductActivity.this).load(imageUrl).placeholder(R.drawable.icon_plus).error(R.drawable.icon_plus).into(productImage);
    }
    private void uploadPhoto(String filePath) {
        assert uploadConfig != null;
        // Images wider than 800 pixels are uploaded from a scaled JPEG copy; because overWrite is
        // false, the selected file is left untouched.
        final String resizedPath = resizeImage(filePath, 800, false);

        String key = null;
        String token = uploadConfig.uptoken;

        // A null key is passed, and the stored object's key is read back from the response JSON to
        // build the URL.
        Qiniu.getUploadManager().put(resizedPath, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo rInfo, JSONObject response) {
                        L.d("QiniuUpload - rInfo = ", rInfo.toString());
                        if (rInfo.isOK()) {
                            // This local shadows the field; the field is set only when the
                            // FileUploaded handler calls saveUploadedItem.
                            ApiData.UploadedItem uploadedItem = new ApiData.UploadedItem();
                            // The URL is the bucket domain, a slash, then the returned key, so
                            // domain D and key K give D/K.
                            uploadedItem.url = uploadConfig.bucketDomain + "/" + StringUtil.getJsonString(response, "key");
                            // The path of the resized file is kept so saveUploadedItem can read
                            // the dimensions of the file that was actually uploaded.
                            uploadedItem.path = resizedPath;
                            L.d("QiniuUpload - url = ", uploadedItem.url);
                            EventBus.getDefault().post(WeplantApi.getInstance().createEvent(ApiHttpEvent.FileUploaded.class, uploadedItem, true, null));
                        } else {
                            // On failure the event carries the storage error text, which the
                            // FileUploaded handler shows as a toast.
                            EventBus.getDefault().post(WeplantApi.getInstance().createEvent(ApiHttpEvent.FileUploaded.class, null, false, "上传失败 " + rInfo.error));
                        }
                    }
                }, null);
    }
    /**
     * @param filePath
     * @param maxWidth
     * @param overWrite
     * @return resized file path, or the original path
     */
    public static String resizeImage(String filePath, int maxWidth, boolean overWrite) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only the size fields and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Images no wider than maxWidth, and files whose bounds could not be read (width -1), are
        // returned unchanged.
        if (options.outWidth > maxWidth) {
            int width = maxWidth;
            // Height keeps the aspect ratio, so a 1600x1200 image with maxWidth 800 becomes
            // 800x600.
            int height = computeResizedHeight(maxWidth, options.outWidth, options.outHeight);

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inPreferredConfig = options.inPreferredConfig;
            o2.inDither = options.inDither;
            o2.inJustDecodeBounds = false;

            Bitmap bitmap = BitmapFactory.decodeFile(filePath, o2);
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The copy is re-encoded as JPEG at quality 80 whatever the source format was.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);

            // The copy is written next to the original, with "-resized" appended to its path.
            String resizedFilePath = filePath + "-resized";
            File file = new File(resizedFilePath);
            try {
                // createNewFile returns false when that file already exists; in that case nothing
                // is written and the original path is returned.
                if (file.createNewFile()) {
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(stream.toByteArray());
                    } finally {
                        fos.close();
                    }
                    if (!overWrite) {
                        return resizedFilePath;
                    } else {
                        // With overWrite, the resized file is renamed onto the original path,
                        // which is then returned below.
                        file.renameTo(new File(filePath));
                    }
                }
            } catch (IOException e) {
                // An IO failure also falls through to returning the original path.
                e.printStackTrace();
            }
        }

        return filePath;
    }

    /**
     * compute resized height based on limit width
     * @param limitWidth resized image's width limit
     * @param oW original image's width
     * @param oH original image's height
     * @return
     */
    private static int computeResizedHeight(int limitWidth, int oW, int oH) {
        // The height is divided by the scale factor and truncated: 1000x750 scaled to width 800
        // gives factor 1.25 and height 600, while 1000x751 gives 600.8, truncated to 600.
        return (int) (oH / ((float) oW / limitWidth));
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.FileUploaded event) {
        if (!event.isSuccess) {
            resetUpload();
            Tst.showShort(MyUploadProductActivity.this, event.errorMsg);
            return;
        }

        // The uploaded item is recorded before checking whether more photos remain.
        saveUploadedItem(event.data);
        // With one photo, index 0 >= 0 holds, so the upload sequence finishes here.
        if (photoIndex >= selectedPhotos.size() - 1) {
            resetUpload();
            return;
        }

        photoIndex++;
        // Every photo in the sequence reuses the same uploadConfig token.
        uploadPhoto(selectedPhotos.get(photoIndex).getOriginalPath());
    }
    private void saveUploadedItem(ApiData.UploadedItem item) {
        {
            long t = SystemClock.uptimeMillis();

            // Reads only the header of the uploaded file to fill w and h without decoding its
            // pixels.
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(item.path, o);

            L.d("AskActivity", "saveUploadedItem: get photo w&h used ms = " + (SystemClock.uptimeMillis() - t));

            item.w = o.outWidth;
            item.h = o.outHeight;
        }

            // Only after this does submit have a URL to send.
            uploadedItem = item;
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.UploadProduct event){
        if (!event.isSuccess) {
            Tst.showShort(MyUploadProductActivity.this, event.errorMsg);
            return;
        }else {
            if (event.data.proinfo != null){
                // proinfo.image is split on commas into the gallery's image list, and the gallery
                // opens at index 0.
                startActivity(CPPhotoGalleryActivity.newIntent(MyUploadProductActivity.this,event.data.proinfo.image.split(","), 0,event.data.proinfo.name,event.data.proinfo.jianjie));
                // Finishing here means Back from the gallery does not return to the submitted
                // form.
                MyUploadProductActivity.this.finish();
            }
        }

    }
    /**
     * 产品下拉列表Adapter
     */
    BaseAdapter categoryAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return categoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is ignored.
            View item = LayoutInflater.from(MyUploadProductActivity.this).inflate(R.layout.spinner_item,null);
            LinearLayout layout = (LinearLayout) item.findViewById(R.id.spinner_ll);
            TextView textView = (TextView) item.findViewById(R.id.spinner_tv);
            ProductFenlei productFenlei = categoryList.get(position);
            // Background colours alternate between even and odd rows.
            if (position % 2 == 0){
                layout.setBackgroundColor(getResources().getColor(R.color.qhui_touming));
            }else{
                layout.setBackgroundColor(getResources().getColor(R.color.touming));
            }
            textView.setText(productFenlei.pfname);
            return item;
        }
    };

    @Subscribe
    public void onEvent(ApiHttpEvent.GetProductF event){
        if (!event.isSuccess) {
            Tst.showShort(MyUploadProductActivity.this, event.errorMsg);
            return;
        }else {
            // A null category list in the reply leaves the previous list in place.
            if (event.data.pfenlei != null)
                categoryList = event.data.pfenlei;
            // Setting the adapter lets the spinner select its first item, which fires
            // onItemSelected and fills selectedCategory.
            if (categoryList != null)
                categorySpinner.setAdapter(categoryAdapter);
        }
    }
    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the handlers stay registered for the whole
        // life of the activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from onCreate until onDestroy, so replies posted while stopped are still
        // delivered here.
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
