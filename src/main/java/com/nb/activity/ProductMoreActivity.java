/*
 * Shows a paged grid of products for one product id, loading more pages as the user scrolls. The
 * first page is requested shortly after onCreate, and later pages come from the load-more
 * container's handler, both passing the cursor lastId. Results arrive as GetProductMore events
 * while the activity is registered, between onStart and onStop. They are appended to an
 * accumulating list and the adapter is refreshed. Tapping an item opens either a photo gallery or
 * the product's index page.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.bean.ProductList;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;
import com.nb.view.LoadMoreFooterView;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;

import java.util.ArrayList;
import java.util.List;

import jzyu.github.photogallery.CPPhotoGalleryActivity;

public class ProductMoreActivity extends BaseActivity{
	
	/**
	 * Static fallback for the id, also written by createIntent. onCreate uses it only when the
	 * intent has no productId extra.
	 */
	static long productId;
	private GridViewWithHeaderAndFooter gridView;
	QuickAdapter<ProductList> adapter;
	private LoadMoreGridViewContainer loadMoreContainer;
	private List<ProductList> products=new ArrayList<ProductList>();
	/**
	 * Paging cursor. It starts at 0 for the first page and is replaced by the lid of each
	 * successful response.
	 */
	long lastId=0;
	private long mProductId;

	public static Intent createIntent(Context context,long productId){
		Intent intent=new Intent(context,ProductMoreActivity.class);
		ProductMoreActivity.productId=productId;
		intent.putExtra("productId", productId);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_more);
		// The intent extra wins. The static value is the default when the extra is absent.
		mProductId=getIntent().getLongExtra("productId", productId);
		gridView=(GridViewWithHeaderAndFooter)findViewById(R.id.product_more_list);
		initLoadMore();
		initGridView();
	}
	
	private void initLoadMore(){
		loadMoreContainer = (LoadMoreGridViewContainer)findViewById(R.id.load_more_product_more);
        LoadMoreFooterView postfooterView = new LoadMoreFooterView(this);
        loadMoreContainer.setLoadMoreView(postfooterView);
        loadMoreContainer.setLoadMoreUIHandler(postfooterView);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
            	// Asks for the page after lastId. The reply is handled in onEvent, which advances
            	// lastId.
            	WeplantApi.getInstance().getProductMore(mProductId, lastId);
            }
        });
	}
	
	private void initGridView() {
        // Created without data. onEvent fills it through setDataList with the whole accumulated
        // list.
        adapter = new QuickAdapter<ProductList>(this,
                                                       R.layout.cp_product_group_list_item_flowlayout) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final ProductList item) {
                bindItem(helper, item);
            }

            protected void bindItem(final BaseAdapterHelper helper, final ProductList list) {
                helper.setText(R.id.product_name, list.title);
                ImageView productimage = (ImageView) helper.getView().findViewById(
                        R.id.product_image);
                        Glide.with(
                                ProductMoreActivity.this)
                        .load(list.image)
                        .placeholder(R.drawable.headimg_bkg)
                        .error(R.drawable.headimg_bkg)
                        .into(productimage);
            }
        };
        gridView.setAdapter(adapter);
        // The first page is requested 50 ms later instead of inline, so it runs after onCreate has
        // returned. Its reply is only received once onStart has registered with EventBus.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	WeplantApi.getInstance().getProductMore(mProductId, lastId);
            }
        }, 50);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductList productList = adapter.getItem(position);
                // Items that are not past open the gallery with imageraw split on commas, so
                // "a.jpg,b.jpg" gives two images starting at index 0. Past items open
                // ProductIndexActivity with the item's id.
                if (!productList.past) {
                    String images = productList.imageraw;
                    startActivity(CPPhotoGalleryActivity.newIntent(ProductMoreActivity.this,
                                                                          images.split(","),
                                                                          0, productList.title,
                                                                          productList.detail));
                } else {
                    startActivity(ProductIndexActivity.createIntent(ProductMoreActivity.this,
                                                                               productList.id));
                }
            }
        });
        // Image loading is paused while flinging and resumed otherwise
        loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    Glide.with(ProductMoreActivity.this).resumeRequests();
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Glide.with(ProductMoreActivity.this).pauseRequests();

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }
	
	@Subscribe
	public void onEvent(ApiHttpEvent.GetProductMore more) {
		if (!more.isSuccess) {
			Tst.showShort(this, more.errorMsg);
			// On failure the container is told the list is not empty and more may follow, so
			// scrolling can trigger another attempt with the same lastId.
			loadMoreContainer.loadMoreFinish(false, true);
		} else {
			if (more.data != null) {
				// A null list is reported as empty, and hasmore from the server decides whether
				// further loads are offered.
				loadMoreContainer.loadMoreFinish(more.data.list==null, more.data.hasmore);
				// The cursor advances whenever data is present, even if the list itself is null.
				lastId = more.data.lid;
				if (more.data.list != null) {
					for (int i = 0; i < more.data.list.size(); i++) {
						ProductList pro=more.data.list.get(i);
						products.add(pro);
					}
					// The adapter gets the full list each time, so earlier pages stay in front of
					// the new items.
					adapter.setDataList(products);
					adapter.notifyDataSetChanged();
				}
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
		// Registering in onStart and unregistering in onStop means replies that arrive while the
		// activity is stopped are not delivered to it.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
}
