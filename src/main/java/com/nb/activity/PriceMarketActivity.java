/*
 * Lists the markets that a caller hands over through createIntent and opens the crop price screen
 * for the tapped market. createIntent stores the list in a static field, onCreate binds it to a
 * ListView through a QuickAdapter, and a tap starts PriceCropActivity with that market's name and
 * id. This screen finishes itself before that start, so it leaves the back stack.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.bean.PriceMarket;
import com.nb.utils.Tst;

import java.util.ArrayList;
import java.util.List;

public class PriceMarketActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Shared by every instance. It holds whatever list the last createIntent call passed in, or
	 * the initial empty list if createIntent was never called.
	 */
	private static List<PriceMarket> marketList=new ArrayList<PriceMarket>();
	private ListView marketListView;
	private QuickAdapter<PriceMarket> marketAdapter;
	
	// The market list is handed over through a static field instead of the intent extras
	public static Intent createIntent(Context context,List<PriceMarket> marketList){
		Intent intent=new Intent(context,PriceMarketActivity.class);
		PriceMarketActivity.marketList=marketList;
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_market);
		marketListView=(ListView)findViewById(R.id.price_market_list);
		marketListView.setOnItemClickListener(this);
		populateList();
	}
	
	private void populateList() {
		// An empty list only shows a toast, and no adapter is set. marketAdapter then stays null,
		// but an empty list view has no rows to tap.
		if(marketList.size()==0){
			Tst.showShort(this, "该城市没有可供选择的市场！");
		}else{
			marketAdapter=new QuickAdapter<PriceMarket>(this, R.layout.price_market_list_item,marketList) {
				@Override
				protected void convert(final BaseAdapterHelper helper, PriceMarket market) {
					bindItem(helper, market);
				}
				
				protected void bindItem(final BaseAdapterHelper helper,PriceMarket market){
					// Rows are striped by position: 0, 2, 4… get the qhui_btouming colour and 1,
					// 3, 5… get touming.
					if(helper.getPosition()%2==0){
						helper.setBackgroundColor(R.id.price_market_list_item_ll, getResources().getColor(R.color.qhui_btouming));
					}else{
						helper.setBackgroundColor(R.id.price_market_list_item_ll, getResources().getColor(R.color.touming));
					}
					helper.setText(R.id.price_market_list_item_market, market.market);
				}
			};
			marketListView.setAdapter(marketAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PriceMarket market=marketAdapter.getItem(position);
		Intent intent=new Intent(this,PriceCropActivity.class);
		intent.putExtra("market", market.market);
		intent.putExtra("mid", market.mid);
		// Finishing first removes this screen from the back stack, so Back from the crop screen
		// skips the market list.
		finish();
		startActivity(intent);
	}
}
