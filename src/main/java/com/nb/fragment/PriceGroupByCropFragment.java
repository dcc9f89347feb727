/*
 * Shows prices grouped by crop: each list row holds a flow of tiles, one per price group, and a
 * tile opens PriceInfoActivity for that crop and market. Once the view exists, the fragment asks
 * WeplantApi for the grouping 50 ms later, and the GetPriceGroupByGrop event handler loads the
 * returned list into the adapter. The add_select view opens PriceCityActivity. Events are received
 * only while the fragment is resumed.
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
import com.nb.bean.PriceGroupByCrop;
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

public class PriceGroupByCropFragment extends NestedFragment {
    private LinearLayout addSelectView;
    private ListViewForScrollView listView;
    private QuickAdapter<PriceGroupByCrop> adapter;
    /**
     * Backing list handed to the adapter at creation; starts empty and is replaced by the event
     * handler when a result list arrives.
     */
    private List<PriceGroupByCrop> cropList = new ArrayList<PriceGroupByCrop>();

    public PriceGroupByCropFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.price_group_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        if (v != null) {
            addSelectView = (LinearLayout) v.findViewById(R.id.add_select);
            addSelectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), PriceCityActivity.class);
                    startActivity(i);

                }
            });
            listView = (ListViewForScrollView) v.findViewById(R.id.price_group_list);
            // Only issues the request; this fragment fills the list in onEvent.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WeplantApi.getInstance().getPriceGroupByCrop();
                }
            }, 50);
            // Runs synchronously, ahead of the delayed request, so adapter is already assigned
            // when that request is made.
            setupAdapter();
        }
    }

    private void setupAdapter() {
        adapter = new QuickAdapter<PriceGroupByCrop>(getActivity(), R.layout.price_group_list_item, cropList) {
            @Override
            protected void convert(BaseAdapterHelper helper, PriceGroupByCrop item) {
                bindCrop(helper, item);
            }

            protected void bindCrop(BaseAdapterHelper helper, PriceGroupByCrop item) {
                FlowLayout flowLayout = (FlowLayout) helper.getView().findViewById(R.id.price_group_list_item_flowlayout);
                // Row views are reused, so tiles from a previously bound crop are removed first; a
                // null or empty grouplist leaves the row without tiles.
                flowLayout.removeAllViews();
                if (!CollectionUtil.isEmpty(item.grouplist)) {
                    for (final PriceGroup i : item.grouplist) {
                        View groupView = getActivity().getLayoutInflater().inflate(R.layout.price_group_flowlayout_item, flowLayout, false);
                        LinearLayout priceGroup = (LinearLayout) groupView.findViewById(R.id.price_group_item);
                        // isdrop picks the green_item color, otherwise topic_tag.
                        if(i.isdrop) priceGroup.setBackgroundColor(getResources().getColor(R.color.green_item));
                        else priceGroup.setBackgroundColor(getResources().getColor(R.color.topic_tag));
                        TextView pr_cropname = (TextView) groupView.findViewById(R.id.price_group_item_cropname);
                        TextView pr_price = (TextView) groupView.findViewById(R.id.price_group_item_price);
                        TextView pr_market = (TextView) groupView.findViewById(R.id.price_group_item_market);
                        pr_cropname.setText(i.cropname);
                        // Price is shown per kilogram in yuan: a price of 3.5 renders 3.5元/公斤.
                        pr_price.setText(i.price + "元/公斤");
                        pr_market.setText(i.market);
                        flowLayout.addView(groupView);
                        // The loop variable is final so each listener captures its own tile's
                        // group; the extras carry its id as cid, mid, and the crop and market
                        // names.
                        groupView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), PriceInfoActivity.class);
                                intent.putExtra("cid", i.id);
                                intent.putExtra("cropname", i.cropname);
                                intent.putExtra("mid", i.mid);
                                intent.putExtra("marketname", i.market);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        };
        listView.setAdapter(adapter);
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetPriceGroupByGrop event) {
        // A failure shows the error as a short toast and leaves the list as it is.
        if (!event.isSuccess) {
            Tst.showShort(getActivity(), event.errorMsg);
        } else {
            // A null list keeps the previous cropList, which is then set again, so the rows stay
            // unchanged.
            if (((ApiData.GetPriceGroupByGrop) event.data).list != null) {
                cropList = ((ApiData.GetPriceGroupByGrop) event.data).list;
            }
            adapter.setDataList(cropList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        // Registered only while resumed; results posted while paused are not received here.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

}
