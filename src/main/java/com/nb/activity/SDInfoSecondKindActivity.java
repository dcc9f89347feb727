/*
 * Lists the second-level kinds of one first-level kind, and each row shows its sub-kinds as
 * tappable tags in a FlowLayout. The first-level kind and the item mode arrive through newIntent
 * and are read back from the intent in onCreate. The kind's k_id drives the GetSecondKind request,
 * and the event that answers it fills the list. When item is 2, tapping a tag posts a KindMessage
 * carrying that CommonKind on the default EventBus and closes the screen; for any other value a
 * tap does nothing.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.CommonKind;
import com.nb.bean.FirstKind;
import com.nb.bean.SecondKind;
import com.nb.event.ApiHttpEvent;
import com.nb.event.UiEvent;
import com.nb.event.UiEventData;
import com.nb.utils.CollectionUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.nb.view.FlowLayout;
import com.nb.view.TitleBarView1;

import java.util.ArrayList;
import java.util.List;

import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择种类
 */
public class SDInfoSecondKindActivity extends BaseNetEvenActivity {


    private TitleBarView1 titlebar;
    private ListView listView;
    private QuickAdapter<SecondKind> mAdapter;

    private List<SecondKind> listDate = new ArrayList<SecondKind>();

    /**
     * Set by newIntent and carried in the intent too, so onCreate reads it back when the system
     * recreates the screen; onCreate dereferences it for the title and k_id.
     */
    private static FirstKind firstKind;
    /**
     * Mode chosen by the caller; onCreate falls back to 1 when the intent has no "item" extra.
     */
    private static int item = 1;


    private CommonKind selectIntem;

    /**
     * Kind and item are stored both in static fields and as extras, and onCreate overwrites the
     * static fields from the extras.
     */
    public static Intent newIntent(Context packageContext, FirstKind kind, int Item) {
        Intent intent = new Intent(packageContext, SDInfoSecondKindActivity.class);
        firstKind = kind;
        item = Item;
        intent.putExtra("kind", kind);
        intent.putExtra("item", Item);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstKind = (FirstKind) getIntent().getSerializableExtra("kind");
        item = getIntent().getIntExtra("item", 1);
        setContentView(R.layout.activity_gq_info_second_kind);
        titlebar = (TitleBarView1) findViewById(R.id.gq_info_second_kind_titlebar);
        titlebar.setTitle(firstKind.k_name);
        listView = (ListView) findViewById(R.id.gq_info_second_kind_list);
        // Because the request is posted from onCreate, it runs only after onCreate returns. By
        // then fillDate has created mAdapter, which onEvent fills. The kind's k_id selects which
        // second-level list is fetched.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetSecondKind(firstKind.k_id);
            }
        }, 50);

        fillDate();
    }


    private void fillDate() {
        mAdapter = new QuickAdapter<SecondKind>(this, R.layout.gq_info_second_kind_list_item, listDate) {
            @Override
            protected void convert(BaseAdapterHelper helper, SecondKind paramC) {
                helper.setText(R.id.gq_info_second_kind_list_item_name, paramC.sk_name);

                FlowLayout flowLayout = (FlowLayout) helper.getView().findViewById(R.id.gq_info_second_kind_list_item_flowlayout);
                // Rows are recycled, so old tags are removed before these are added, also for a
                // kind without any. Otherwise tags would pile up or linger on reuse.
                flowLayout.removeAllViews();
                if (!CollectionUtil.isEmpty(paramC.sk_list)) {
                    // ck is final, so each tag's click listener keeps its own CommonKind.
                    for (final CommonKind ck : paramC.sk_list) {
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.gq_info_second_kind_list_item_fl_item, flowLayout, false);
                        textView.setText(ck.ck_name);
                        flowLayout.addView(textView);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only case 2 acts; a tap with item 1, 3, 4 or any other value has
                                // no effect.
                                switch (item) {
                                    case 1:
                                        break;
                                    case 2:
                                        UiEvent.KindMessage kindMessage = new UiEvent.KindMessage();
                                        kindMessage.data = new UiEventData.KindMessage();
                                        kindMessage.data.kind = ck;
                                        // Subscribers to UiEvent.KindMessage receive the chosen
                                        // sub-kind, and then this screen closes.
                                        EventBus.getDefault().post(kindMessage);
                                        finish();
                                        break;
                                    case 3:
                                        break;
                                    case 4:
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        };
        listView.setAdapter(mAdapter);
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetSecondKind data) {
        if (!data.isSuccess) {
            Tst.showShort(this, data.errorMsg);
            return;
        }
        // A null list keeps the current rows and skips the refresh; a non-null list replaces both
        // the field and the adapter's data.
        if (data.data.list != null) {
            listDate = data.data.list;
            mAdapter.setDataList(listDate);
            mAdapter.notifyDataSetChanged();
        }
    }
}
