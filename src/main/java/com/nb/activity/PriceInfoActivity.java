/*
 * Shows the price history of one crop at one market, identified by the "cid", "cropname", "mid"
 * and "marketname" extras, over a range of 3, 7 or 30 days. Each range button sets dateRange and
 * requests prices through WeplantApi. The GetPriceInfo event then redraws the buttons and title
 * and fills the list; on failure the loading view becomes a retry control that repeats the request
 * with the current range. The delete button removes the price group and, on success, sets the
 * "isInitPriceFragment" flag and finishes so PriceActivity reloads. EventBus registration lasts
 * from onStart to onStop.
 */
package com.nb.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.bean.PriceInfo;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;
import com.nb.view.LoadingView;
import com.nb.view.TitleBarView;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class PriceInfoActivity extends BaseActivity implements View.OnClickListener{

    private TitleBarView titleBar;
    private TextView listTitle;
    private ListView listView;
    private TextView deleteButton;
    private TextView threeDaysButton;
    private TextView weekButton;
    private TextView oneMonthButton;
    private QuickAdapter<PriceInfo> adapter;
	protected LoadingView loadingView;

    private String cropName;
	long cid;
    private String marketName;
	long mid;
	/**
	 * Range in days sent with every price request. updateDateButtons treats 3 and 7 specially and
	 * any other value as the one-month range.
	 */
	int dateRange = 3;
    private List<PriceInfo> prices;

    public PriceInfoActivity() {
        prices = new ArrayList<PriceInfo>();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_info);

        titleBar = (TitleBarView) (TitleBarView) findViewById(R.id.price_titlebar);
        listView = (ListView) findViewById(R.id.price_list);
        listTitle = (TextView) findViewById(R.id.price_list_title);


        deleteButton = (TextView) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        threeDaysButton = (TextView) findViewById(R.id.btn_three_days);
        weekButton = (TextView) findViewById(R.id.btn_week);
        oneMonthButton = (TextView) findViewById(R.id.btn_one_month);
        threeDaysButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        oneMonthButton.setOnClickListener(this);
        updateDateButtons();

        cid = getIntent().getLongExtra("cid", 0);
        cropName = getIntent().getStringExtra("cropname");
        mid = getIntent().getLongExtra("mid", 0);
        marketName = getIntent().getStringExtra("marketname");
        // The first request is posted to run 50 ms later, using the default three-day range.
        listView.postDelayed(new Runnable() {
            public void run() {
                WeplantApi.getInstance().getPriceInfo(dateRange, cid, mid);
            }
        }, 50);
        loadingView = new LoadingView(this);
        // The loading view is added to the title bar's parent. Its click handler retries with
        // whatever dateRange holds at the time of the click.
        loadingView.AttachToParent((ViewGroup) titleBar.getParent(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeplantApi.getInstance().getPriceInfo(dateRange, cid, mid);
            }
        });
        setupAdapter();


    }

    private void setupAdapter() {
        adapter = new QuickAdapter<PriceInfo>(this, R.layout.price_list_item,
                prices) {
            @Override
            protected void convert(BaseAdapterHelper helper, PriceInfo price) {
                bindPrice(helper, price);
            }
            protected void bindPrice(BaseAdapterHelper helper, PriceInfo price) {
                // Rows alternate backgrounds by adapter position: positions 0, 2 and 4 use
                // qhui_btouming, and odd positions use touming.
                if (helper.getPosition() % 2 == 0) {
                    helper.setBackgroundColor(R.id.price_list_item_ll, getResources().getColor(R.color.qhui_btouming));
                } else {
                    helper.setBackgroundColor(R.id.price_list_item_ll, getResources().getColor(R.color.touming));
                }
                // price.data holds a timestamp formatted as a date string. The price text gets a
                // per-kilogram unit appended.
                helper.setText(R.id.price_list_item_date, StringUtil.tsToHumanYYMMDD(price.data));
                helper.setText(R.id.price_list_item_price, price.price + "元/公斤");
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * The lint suppression covers setBackground, which requires API level 16.
     */
    @SuppressLint("NewApi")
	private void updateDateButtons() {
        // Exactly one button gets the checked style and white text, and the other two get the
        // plain style and black text. The title is rebuilt from the market and crop names on every
        // call.
        if (dateRange == 3) {
            listTitle.setText(marketName + cropName + "近三天的价格");
            threeDaysButton.setBackground(getResources().getDrawable(R.drawable.textview_checked_style));
			threeDaysButton.setTextColor(getResources().getColor(R.color.white));
            weekButton.setBackground(getResources().getDrawable(R.drawable.textview_style));
			weekButton.setTextColor(getResources().getColor(R.color.black));
            oneMonthButton.setBackground(getResources().getDrawable(R.drawable.textview_style));
			oneMonthButton.setTextColor(getResources().getColor(R.color.black));
        } else if (dateRange == 7){
            listTitle.setText(marketName + cropName + "近一周的价格");
            weekButton.setBackground(getResources().getDrawable(R.drawable.textview_checked_style));
			weekButton.setTextColor(getResources().getColor(R.color.white));
            threeDaysButton.setBackground(getResources().getDrawable(R.drawable.textview_style));
			threeDaysButton.setTextColor(getResources().getColor(R.color.black));
            oneMonthButton.setBackground(getResources().getDrawable(R.drawable.textview_style));
			oneMonthButton.setTextColor(getResources().getColor(R.color.black));
        } else {
            listTitle.setText(marketName + cropName + "近一个月的价格");
            oneMonthButton.setBackground(getResources().getDrawable(R.drawable.textview_checked_style));
			oneMonthButton.setTextColor(getResources().getColor(R.color.white));
            threeDaysButton.setBackground(getResources().getDrawable(R.drawable.textview_style));
			threeDaysButton.setTextColor(getResources().getColor(R.color.black));
            weekButton.setBackground(getResources().getDrawable(R.drawable.textview_style));
			weekButton.setTextColor(getResources().getColor(R.color.black));
        }
    }
    @Override
    public void onClick(View v) {
        // The range is changed here before any reply arrives. The buttons and title follow it only
        // when a successful GetPriceInfo is handled, so after a failed request dateRange and the
        // highlighted button can differ.
        switch (v.getId()) {
            case R.id.btn_three_days:
                dateRange = 3;
                WeplantApi.getInstance().getPriceInfo(dateRange, cid, mid);
                break;
            case R.id.btn_week:
                dateRange = 7;
                WeplantApi.getInstance().getPriceInfo(dateRange, cid, mid);
                break;
            case R.id.btn_one_month:
                dateRange = 30;
                WeplantApi.getInstance().getPriceInfo(dateRange, cid, mid);
                break;
            case R.id.btn_delete:
                WeplantApi.getInstance().delPriceGroup(cid, mid);
                break;
        }
    }

	@Subscribe
	public void onEvent(ApiHttpEvent.GetPriceInfo event) {
        // On failure the current list stays, and the loading view switches to its retry state.
        if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
			loadingView.setStatusAsRetry();
            return;
        }
        updateDateButtons();
        // A null list leaves the previous prices in place. The loading view is detached in either
        // case.
        if (event.data.list != null) {
            prices = event.data.list;
        }
		loadingView.Detach();
        adapter.setDataList(prices);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.DelPriceGroup event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        Tst.showShort(this, "删除成功！");
        // This is the same flag PriceCropActivity sets after an add, so PriceActivity refreshes
        // its tabs when it restarts.
        SPUtils.getInstance().put("isInitPriceFragment", true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is not guarded by isRegistered here; it depends on onStop unregistering
        // before the next onStart.
        EventBus.getDefault().register(this);
    }

    @Override
	public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
 	}
}
