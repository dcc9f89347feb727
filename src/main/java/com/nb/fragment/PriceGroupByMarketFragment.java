/*
 * Shows crop prices grouped by market. onActivityCreated wires the add-select header to open
 * PriceCityActivity, schedules the grouped-price request through WeplantApi and builds the list
 * adapter. The response comes back as ApiHttpEvent.GetPriceGroupByMarket on the EventBus, and
 * onEvent turns it into the adapter's data. Each market row expands its grouplist into tiles
 * inside a FlowLayout, and tapping a tile opens PriceInfoActivity for that crop and market. The
 * fragment is subscribed only between onResume and onPause, so responses posted while it is paused
 * do not reach it.
 */
package com.nb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.activity.PriceCityActivity;
import com.nb.activity.PriceInfoActivity;
import com.nb.bean.PriceGroup;
import com.nb.bean.PriceGroupByMarket;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.CollectionUtil;
import com.nb.utils.WeplantApi;
import com.nb.view.FlowLayout;
import com.nb.view.ListViewForScrollView;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class PriceGroupByMarketFragment extends NestedFragment {
   
    private ListViewForScrollView priceGroupList;
    private QuickAdapter<PriceGroupByMarket> adapter;
    /**
     * Starts empty rather than null so the adapter has a list before the first response; onEvent
     * replaces the reference, not the list's contents.
     */
    private List<PriceGroupByMarket> marketList = new ArrayList<PriceGroupByMarket>();
    private LinearLayout addSelectLayout;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.price_group_fragment, container, false);
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        
        if(rootView != null) {
        	
        	// Tapping this header opens the city selection screen, and no result is read back
        	// here.
        	addSelectLayout = (LinearLayout) rootView.findViewById(R.id.add_select);
        	addSelectLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(),PriceCityActivity.class);
					startActivity(intent);
				}
			});
        	
        	priceGroupList = (ListViewForScrollView)rootView.findViewById(R.id.price_group_list);
        	
        	// The request is posted through the list's message queue to run 50 ms later instead of
        	// being sent at once.
        	priceGroupList.postDelayed(new Runnable() {
				public void run() {
					WeplantApi.getInstance().getPriceGroupByMarket();
				}
			}, 50);
        	
	        // The adapter exists before the request can go out, because the delayed runnable
	        // cannot run until this method has returned on the main thread.
	        initAdapter();
		}
    }

    private void initAdapter() {
    	adapter = new QuickAdapter<PriceGroupByMarket>(getActivity(), R.layout.price_group_list_item, marketList) {
			@Override
			protected void convert(BaseAdapterHelper helper, final PriceGroupByMarket group) {
            	convertMarket(helper, group);
			}

			protected void convertMarket(BaseAdapterHelper helper,final PriceGroupByMarket group) {
            	FlowLayout priceGroup = (FlowLayout)helper.getView().findViewById(R.id.price_group_list_item_flowlayout);
            	// Row views are reused, so old tiles are cleared before this group's are
            	// added, also for a row with an empty or null list.
            	priceGroup.removeAllViews();
            	// A group with a null or empty grouplist leaves the FlowLayout empty after the
            	// clear above.
            	if( !CollectionUtil.isEmpty(group.grouplist)) {
            		for(final PriceGroup item : group.grouplist) {
	            		LayoutInflater inflater = getActivity().getLayoutInflater(); 
	    				View child = inflater.inflate(R.layout.price_group_flowlayout_item, priceGroup, false);    
	    				LinearLayout mlayout = (LinearLayout) child.findViewById(R.id.price_group_item);
	    				// isdrop picks the tile background: green_item when true, topic_tag
	    				// otherwise.
	    				if (item.isdrop) {
	    					mlayout.setBackgroundColor(getResources().getColor(R.color.green_item));
	    				} else {
	    					mlayout.setBackgroundColor(getResources().getColor(R.color.topic_tag));
	    				}
	            		TextView cropname = (TextView)child.findViewById(R.id.price_group_item_cropname);
	            		TextView price = (TextView)child.findViewById(R.id.price_group_item_price);
	            		TextView markets = (TextView)child.findViewById(R.id.price_group_item_market);
	            		cropname.setText(item.cropname);
	            		// The price is concatenated with a fixed per-kilogram unit suffix, so a
	            		// price of 3.5 shows as 3.5 followed by that suffix.
	            		price.setText(item.price+"元/公斤");
	            		markets.setText(item.market); 
	    				priceGroup.addView(child);
	    				// Each listener captures its own item, so the extras sent are that tile's
	    				// crop id as cid, its crop name, its market id as mid and its market name.
	    				child.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(getActivity(),PriceInfoActivity.class);
								intent.putExtra("cid", item.id);
								intent.putExtra("cropname", item.cropname);
								intent.putExtra("mid", item.mid);
								intent.putExtra("marketname", item.market);
								startActivity(intent);
							}
						});
            		}
            	}
			}
    	};
    	priceGroupList.setAdapter(adapter);
    }
    
    @Subscribe
    public void onEvent(ApiHttpEvent.GetPriceGroupByMarket res) {
        // On failure the error message is shown as a short toast and the list keeps its current
        // rows.
        if(!res.isSuccess) {
        	Tst.showShort(getActivity(), res.errorMsg);
        } else {
           ApiData.GetPriceGroupByMarket data = (ApiData.GetPriceGroupByMarket)res.data;
           // A null list keeps the previous marketList, so the adapter is refreshed with the old
           // rows rather than cleared.
           if( data.list != null ) {
        	   marketList  = data.list;
           }
           adapter.setDataList(marketList);
    	   adapter.notifyDataSetChanged();
        }
    }
  
    @Override
    public void onPause() {
        // Unregistering before super.onPause mirrors registering after super.onResume, so the
        // subscription covers only the resumed period.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
}
