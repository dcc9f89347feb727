/*
 * Lists a product's detail entries as title and content rows. onActivityCreated finds the list,
 * builds the adapter and asks WeplantApi for the entries of the product id given in the arguments.
 * The result arrives as ApiHttpEvent.FocusXQ on the EventBus while the fragment is resumed, and
 * onEvent hands it to the adapter. Tapping a row's content opens a dialog with the full title and
 * content.
 */
package com.nb.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.bean.xqlist;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class ProductXQSubFragment extends NestedFragment {
   
 

    private QuickAdapter<xqlist> adapter;
    private ListView listView;
    /**
     * Null until a successful response with a list, and reassigned on each such response.
     */
    public List<xqlist> xqList;

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        long proid = getArguments().getLong("proid",0);
        listView = (ListView) getView().findViewById(R.id.xq_list);
        initAdapter();
        // The request is sent at once, with no delay, after the adapter has been set on the list.
        WeplantApi.getInstance().getFocusXQ( proid);
    }
    
    private void initAdapter() {
    	
    	adapter = new QuickAdapter<xqlist>(getActivity(), R.layout.row_xq, xqList) {
			@Override
			protected void convert(BaseAdapterHelper helper, final xqlist item ) {
            	convertItem(helper, item); 
			}
			
			protected void convertItem(BaseAdapterHelper helper,final xqlist item) {
				// Rows alternate background by position: rows 0, 2 and 4 get qhui_btouming, and
				// rows 1, 3 and 5 get touming. Both branches set a colour because row views are
				// reused.
				int i = helper.getPosition()%2;
				 if( i==0){
					 helper.setBackgroundColor(R.id.xq_ll, getResources().getColor(R.color.qhui_btouming));
				}else{
					helper.setBackgroundColor(R.id.xq_ll, getResources().getColor(R.color.touming));
				 }
			
				 TextView content = (TextView) helper.getView().findViewById(R.id.content);
				 // The title is followed by a colon and a space so it reads as a label before the
				 // content.
				 helper.setText(R.id.title, item.title+": ");
				 content.setText(item.content);
				 
				 // The dialog repeats the entry's full title and content and has only a negative
				 // button that closes it.
				 content.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(getActivity())
						.setTitle(item.title)
						.setMessage(item.content)
						.setNegativeButton("取消", null).show();
						
					}
				});
				
				 
			}
			
    	};
    	listView.setAdapter(adapter);
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.productxq, container, false);
    }
  
    @Subscribe
    public void onEvent(ApiHttpEvent.FocusXQ res) {
        if(!res.isSuccess) {
        	Tst.showShort(getActivity(), res.errorMsg);
        } else {
           ApiData.FocusXQ data = (ApiData.FocusXQ)res.data;
           // A null list keeps the previous xqList, which is set on the adapter again.
           if (data.list != null) {
        	   this.xqList  = data.list;
           }
    	   adapter.setDataList(xqList);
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
