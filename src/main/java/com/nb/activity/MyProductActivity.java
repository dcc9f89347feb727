/*
 * Shows the account's product categories with a cover image and image count for each. It lets the
 * user add a category through a text dialog and opens either an upload screen or a category's
 * detail screen. The category list is fetched shortly after creation and again on every onRestart,
 * and each GetProductF reply replaces fenleiList as a whole. The GetPF reply to an add request
 * appends the new category to whichever list is current. All replies arrive through EventBus and
 * are handled only while registered, between onStart and onStop.
 */
package com.nb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.bean.ProductFenlei;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的产品分类和上传产品
 */
public class MyProductActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ListView listView;														// 分类列表
	private TextView createButton;													// 新增分类
	private TextView uploadButton;													// 上传产品图片
	/**
	 * Replaced by the list from each successful fetch reply. Additions go to whichever list it
	 * points to at that moment.
	 */
	private List<ProductFenlei> fenleiList = new ArrayList<ProductFenlei>();		// 分类列表
	private QuickAdapter<ProductFenlei> adapter;									// 适配器
	
	/**
	 * 创建
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_product); 
		
		listView = (ListView)findViewById(R.id.my_product_fenlei);
		// The first fetch is delayed 50 ms on the main-thread queue, so it runs after onCreate and
		// the onStart registration.
		listView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	WeplantApi.getInstance().getProductFenlei();
            }
        }, 50L);
		
		listView.setOnItemClickListener(this);
		
		createButton = (TextView)findViewById(R.id.create_product_fenlei);
		uploadButton = (TextView)findViewById(R.id.upload_product_image);
		createButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		
		initAdapter();	
	}
	
	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		adapter = new QuickAdapter<ProductFenlei>(this, R.layout.product_fenlei_list_item, fenleiList) {
			@Override
			protected void convert(BaseAdapterHelper helper, ProductFenlei item) {
				fillItem(helper, item);
			}
			protected void fillItem(BaseAdapterHelper helper, ProductFenlei fenlei) {
				// 单行背景色
				if(helper.getPosition() % 2 == 0){
					helper.setBackgroundColor(R.id.product_fenlei_ll, getResources().getColor(R.color.qhui_btouming));
				} else {
					helper.setBackgroundColor(R.id.product_fenlei_ll, getResources().getColor(R.color.touming));
				}
				
				helper.setImageByUrl(MyProductActivity.this, R.id.product_fenlei_image, fenlei.pfimage);
				helper.setText(R.id.product_fenlei_name, fenlei.pfname);
				// Example: an imageCount of 5 shows as 5张.
				helper.setText(R.id.product_fenlei_imagecount, fenlei.imageCount + "张");
			}
		};
		listView.setAdapter(adapter);
	}
	
	/**
	 * 获取产品分类
	 */
	@Subscribe
	public void onEvent(ApiHttpEvent.GetProductF event) {
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
		} else {
			// A null category list leaves the current rows in place. A non-null list replaces
			// them, even when it is empty.
			if(((ApiData.GetProductF) event.data).pfenlei != null){
				fenleiList = ((ApiData.GetProductF) event.data).pfenlei;
			}
			if (fenleiList != null) {
				adapter.setDataList(fenleiList);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 新增产品分类
	 */
	@Subscribe
	public void onEvent(ApiHttpEvent.GetPF event) {
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
		} else {
			ProductFenlei productFenlei = ((ApiData.GetPF) event.data).pf;
			if(productFenlei != null){
				// Appending here shows the new category without a refetch. The next onRestart
				// fetch replaces the list in any case.
				fenleiList.add(productFenlei);
				adapter.setDataList(fenleiList);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 去产品分类详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProductFenlei fenlei = adapter.getItem(position);
		// The detail screen is opened with the pfid of the tapped category.
		startActivity(UiCommon.newIntentProductMore(MyProductActivity.this, fenlei.pfid));
	}
	
	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 启动
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    EventBus.getDefault().register(this);
	}
	
	/**
	 * 停止
	 */
	@Override
	public void onStop() {
	    EventBus.getDefault().unregister(this);
	    super.onStop();
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 新增分类
		case R.id.create_product_fenlei:
			// A new input field is created on each tap and is read only when the positive button
			// fires.
			final EditText text = new EditText(MyProductActivity.this);
			text.setLines(4);
			AlertDialog.Builder dialog = new AlertDialog.Builder(MyProductActivity.this)
	        .setTitle("编辑产品分类名称")
	        .setIcon(android.R.drawable.ic_dialog_info)
	        .setView(text)
	        .setPositiveButton("确定", 
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    // The text is sent as typed, with no trimming or empty check, and the
	                    // result comes back as a GetPF event.
	                    String editText = text.getText().toString();
	                    dialog.cancel();
	                	// 保存分类
	                    WeplantApi.getInstance().addProductFenlei(editText);
	                }
	            }
	        )
	        .setNegativeButton("取消", null);
	    	dialog.show();
			break;
		// 上传产品图片
		case R.id.upload_product_image:
			Intent intent = new Intent(MyProductActivity.this, MyUploadProductActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 恢复上一页时刷新数据
	 */
	@Override
    protected void onRestart() {
    	super.onRestart();
    	// Refetching on return from the upload or detail screens brings counts and covers up to
    	// date. The reply replaces the list rather than appending to it, so rows are not
    	// duplicated.
    	WeplantApi.getInstance().getProductFenlei();
    }
}
