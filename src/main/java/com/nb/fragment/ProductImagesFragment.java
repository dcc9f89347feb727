/*
 * Shows a product's images in a grid. onActivityCreated reads the product id, schedules the image
 * request through WeplantApi, and installs a click handler and the adapter. The response arrives
 * as ApiHttpEvent.GetProductImages on the EventBus while the fragment is resumed, and onEvent
 * hands the received list to the adapter. Tapping a cell opens the photo gallery for that entry's
 * images.
 */
package com.nb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.bean.ProductImages;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import jzyu.github.photogallery.CPPhotoGalleryActivity;

public class ProductImagesFragment extends NestedFragment {
   

	QuickAdapter<ProductImages> adapter;
    private GridView imageGrid;
	/**
	 * Stays null until the first successful response that carries images, and the adapter is built
	 * with this value.
	 */
	private List<ProductImages> images;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.product_images_fragment, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState); 
        
        // proid defaults to 0 when the arguments carry no such key, and it is final so the delayed
        // runnable can capture it.
        final long proid = getArguments().getLong( "proid", 0);

        View rootView = getView();
        if(rootView != null) {
    		imageGrid = (GridView)rootView.findViewById(R.id.product_images_list);
    		
	    	imageGrid.postDelayed(new Runnable() {
	
				public void run() {
					
					WeplantApi.getInstance().getProductImages( proid);
					
				}
			}, 50);
    		
    		imageGrid.setOnItemClickListener( new AdapterView.OnItemClickListener(){
    			
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				// The entry is looked up through the adapter, so the position indexes
    				// whichever list was last set there.
    				ProductImages image = adapter.getItem(position);
    				// imageraw holds comma-separated image references. For example, "a,b" becomes
    				// two gallery pages, and the gallery opens at index 0 with the entry's title
    				// and detail.
    				startActivity(CPPhotoGalleryActivity.newIntent(getActivity(),  image.imageraw.split(","), 0, image.title, image.detail) );
    			}  
    		});
            
            initAdapter();
    	}
    }
    private void initAdapter() {
    	
    	adapter = new QuickAdapter<ProductImages>(getActivity(), R.layout.cp_product_group_list_item_flowlayout, images) {
			@Override
			protected void convert(BaseAdapterHelper helper, final ProductImages images ) {
            	convertImage(helper, images); 
			}
			
			protected void convertImage(BaseAdapterHelper helper,final ProductImages images) {
            	// The grid cell shows the single image field and the title, while the gallery uses
            	// imageraw.
            	helper.setImageByUrl(ProductImagesFragment.this, R.id.product_image, images.image);
            	helper.setText(R.id.product_name, images.title);
			}
			
    	};
    	imageGrid.setAdapter(adapter);
    }
    
    @Subscribe
    public void onEvent(ApiHttpEvent.GetProductImages res) {
        if(!res.isSuccess) {
        	Tst.showShort(getActivity(), res.errorMsg);
        } else {
           ApiData.GetProductImages data = (ApiData.GetProductImages)res.data;
           // A null images field keeps the previous list, which is set on the adapter again.
           if(data.images != null) {
        	   this.images  = data.images;
           }
    	   adapter.setDataList(images);
    	   adapter.notifyDataSetChanged();
        }
    }
  
    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
}
