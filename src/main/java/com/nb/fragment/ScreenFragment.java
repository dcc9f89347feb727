/*
 * Shows groups of filter conditions as tappable chips and keeps a running count of matching breeds
 * on the submit button. The condition groups are requested for the city and name passed in the
 * arguments. Taps keep each condition's isChecked flag and the checkedConditions list in step, and
 * ask the server for a new count after every change. The clear button unchecks everything, and
 * submit opens the result screen with the selection. Responses arrive through EventBus, and the
 * fragment is registered only between onResume and onPause, so replies that arrive while it is
 * paused do not reach it.
 */
package com.nb.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.Screen;
import com.nb.bean.ScreenConditions;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.CollectionUtil;
import com.nb.utils.WeplantApi;
import com.nb.view.FlowLayout;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ScreenFragment extends NestedFragment implements View.OnClickListener {

    private FlowLayout breedsLayout;
    private TextView clearButton;
    private TextView submitButton;
    /**
     * Replaced as a whole by each successful list response. It starts as an empty list, so
     * resetChecked can loop over it before any response has arrived.
     */
    private List<Screen> screens = new ArrayList<Screen>();
    /**
     * The last successful list response, kept so that resetChecked can restore its total count on
     * the button.
     */
    private ApiData.GetScreenList screenList;
    /**
     * Conditions the user has switched on, in tap order. These are the same objects held in
     * screens, and this list is what gets sent with count requests and to the result screen.
     */
    List<ScreenConditions> checkedConditions = new ArrayList<ScreenConditions>();
    String city;
    String name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.screen_fragment, container, false);
        breedsLayout = (FlowLayout) root.findViewById(R.id.screen_breeds);
        clearButton = (TextView) root.findViewById(R.id.clear_checked);
        clearButton.setOnClickListener(this);
        submitButton = (TextView) root.findViewById(R.id.submit_screen);
        submitButton.setOnClickListener(this);
        // getArguments() must be non-null here. A missing "city" or "name" key yields null, and
        // that null is passed unchanged to every request.
        city = getArguments().getString("city");
        name = getArguments().getString("name");
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posting with a 50 ms delay sends the request after the lifecycle callbacks that follow,
        // including onResume, which registers this fragment for the response event.
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().getScreenList(name, city);
            }
        }, 50);
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetScreenList screen) {
        if (!screen.isSuccess) {
            Tst.showShort(getActivity(), screen.errorMsg);
        } else {
            if (screen.data != null) {
                screenList = screen.data;
                if (screen.data.screen != null) {
                    screens = screen.data.screen;
                }
                submitButton.setText("共"+screen.data.count+"个品种");
                renderScreens();
            }
        }
    }

    @SuppressLint("NewApi")
    private void renderScreens() {
        // An empty list returns before removeAllViews, so any chips already drawn stay on screen.
        if(CollectionUtil.isEmpty(screens)) {
            return;
        }
        // Clearing first lets this method run again, for example from resetChecked, without adding
        // the groups a second time.
        breedsLayout.removeAllViews();
        for (Screen screen:screens) {
            View item = getActivity().getLayoutInflater().inflate(R.layout.screen_list_item,breedsLayout,false);
            TextView tilte = (TextView)item.findViewById(R.id.title);
            tilte.setText(screen.sname);
            final List<ScreenConditions> list = screen.list;
            final FlowLayout showScreenLayout = (FlowLayout)item.findViewById(R.id.screen_list);
            if (!CollectionUtil.isEmpty(list)) {
                showScreenLayout.removeAllViews();
                for (final ScreenConditions conditions:list) {
                    View listItem = getActivity().getLayoutInflater().inflate(R.layout.bh_choose_item,showScreenLayout,false);
                    final TextView listItemView = (TextView) listItem.findViewById(R.id.bh_choose_item_name);
                    listItemView.setText(conditions.scname);
                    // The background follows isChecked, so a redraw keeps each chip's current
                    // selection visible.
                    if (conditions.isChecked) {
                        listItemView.setBackground(getActivity().getResources().getDrawable(R.drawable.textview_checked_style));
                    }else {
                        listItemView.setBackground(getActivity().getResources().getDrawable(R.drawable.textview_style));
                    }
                    listItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!conditions.isChecked) {
                                conditions.isChecked = true;
                                listItemView.setBackground(getActivity().getResources().getDrawable(R.drawable.textview_checked_style));
                                checkedConditions.add(conditions);
                            }else {
                                conditions.isChecked = false;
                                listItemView.setBackground(getActivity().getResources().getDrawable(R.drawable.textview_style));
                                checkedConditions.remove(conditions);
                            }
                            // Each toggle sends the whole current selection. The reply updates the
                            // button through onEvent(GetBreedResultCount).
                            WeplantApi.getInstance().getBreedResultCount(checkedConditions,city,name);
                        }
                    });
                    showScreenLayout.addView(listItem);
                }
            }
            breedsLayout.addView(item);
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetBreedResultCount count) {
        if (!count.isSuccess) {
            Tst.showShort(getActivity(),count.errorMsg);
        }else {
            submitButton.setText("共"+count.data.count+"个品种");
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

    /**
     * The count is only restored once a successful screen list has arrived, because screenList
     * stays null until then. Null condition lists are skipped, as renderScreens also tolerates
     * empty or null lists.
     */
    private void resetChecked() {
        // Example: with two chips checked, the list empties, the button goes back to the total,
        // both flags are set to false, and the redraw shows every chip unselected.
        checkedConditions.clear();
        if (screenList != null) {
            submitButton.setText("共"+screenList.count+"个品种");
        }
        for (int i=0;i<screens.size();i++) {
            Screen screen= screens.get(i);
            if (screen.list == null) {
                continue;
            }
            for(int j=0;j<screen.list.size();j++) {
                ScreenConditions condition = screen.list.get(j);
                condition.isChecked = false;
            }
        }
        renderScreens();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_checked:
                resetChecked();
                break;
            case R.id.submit_screen:
                // Carries the checked conditions, city and name, so the result screen applies the
                // same filter that the last count used.
                getActivity().startActivity(UiCommon.newIntentScreenResult(getActivity(), checkedConditions, city, name));
                break;
        }

    }
}
