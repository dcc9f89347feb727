/*
 * Shows a panel of nine tool entries, each of which opens another screen when tapped. Tools 1, 2
 * and 8 open crop selection with their own tool number. Tools 3, 7 and 9 open the in-app web page
 * with a path resolved through ApiTools, tools 4 and 5 open it with fixed addresses, and tool 6
 * opens the price screen. Every web entry passes a title and a url extra to HtmlActivity.
 */
package com.nb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavano.R;
import com.nb.activity.HtmlActivity;
import com.nb.activity.PriceActivity;
import com.nb.common.UiCommon;
import com.nb.utils.ApiTools;

public class ToolSetFragment extends NestedFragment implements View.OnClickListener{

    /**
     * Takes no arguments, so the fragment needs no bundle to work.
     */
    public static ToolSetFragment newInstance(){
        return new ToolSetFragment();
    }

    /**
     * The nine entry views are kept only for attaching this fragment as their click listener.
     * Clicks are then told apart by view id in onClick.
     */
    private LinearLayout toolItem1;
    private LinearLayout toolItem2;
    private LinearLayout toolItem3;
    private LinearLayout toolItem4;
    private LinearLayout toolItem5;
    private LinearLayout toolItem6;
    private LinearLayout toolItem7;
    private LinearLayout toolItem8;
    private LinearLayout toolItem9;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tool_set_fragment, container, false);
        toolItem1 = (LinearLayout)root.findViewById(R.id.tool1);
        toolItem1.setOnClickListener(this);
        toolItem2 = (LinearLayout)root.findViewById(R.id.tool2);
        toolItem2.setOnClickListener(this);
        toolItem3 = (LinearLayout)root.findViewById(R.id.tool3);
        toolItem3.setOnClickListener(this);
        toolItem4 = (LinearLayout)root.findViewById(R.id.tool4);
        toolItem4.setOnClickListener(this);
        toolItem5 = (LinearLayout)root.findViewById(R.id.tool5);
        toolItem5.setOnClickListener(this);
        toolItem6 = (LinearLayout)root.findViewById(R.id.tool6);
        toolItem6.setOnClickListener(this);
        toolItem7 = (LinearLayout)root.findViewById(R.id.tool7);
        toolItem7.setOnClickListener(this);
        toolItem8 = (LinearLayout)root.findViewById(R.id.tool8);
        toolItem8.setOnClickListener(this);
        toolItem9 = (LinearLayout)root.findViewById(R.id.tool9);
        toolItem9.setOnClickListener(this);
        return root;
    }

    /**
     * Has no setup of its own. Every view is bound in onCreateView, and no data is loaded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View view) {
        // Each case starts exactly one activity. An id not listed here does nothing.
        switch (view.getId()) {
            case R.id.tool1:{
                // The number matches the tool's position: 1 here, 2 and 8 below. This lets the
                // crop selection screen know which tool opened it.
                startActivity(UiCommon.newIntentToolSelectCrop(getActivity(),1));
            }break;
            case R.id.tool2:{
                startActivity(UiCommon.newIntentToolSelectCrop(getActivity(),2));
            }break;
            case R.id.tool3:{
                // HtmlActivity reads the "title" and "url" extras to label and load the page.
                Intent intent = new Intent(getActivity(),HtmlActivity.class);
                intent.putExtra("title","补贴直通车");
                // Relative paths go through ApiTools.getApiUrl, so they follow whatever base it
                // builds on. Tools 4 and 5 pass absolute URLs and do not.
                intent.putExtra("url", ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Zhuanti&act=msubsidy"));
                startActivity(intent);
            }break;
            case R.id.tool4:{
                // Uses a fixed address, so it does not change with the base used by getApiUrl.
                Intent intent = new Intent(getActivity(),HtmlActivity.class);
                intent.putExtra("title","老黄历");
                intent.putExtra("url","http://www.51wnl.com/mojiapp/");
                startActivity(intent);
            }break;
            case R.id.tool5:{
                // Also passes a fixed absolute address instead of going through getApiUrl.
                Intent intent = new Intent(getActivity(),HtmlActivity.class);
                intent.putExtra("title","农天气");
                intent.putExtra("url", "http://www.app.example/index.php?app=wap&mod=Zhuanti&act=mweather");
                startActivity(intent);
            }break;
            case R.id.tool6:{
                // The price screen is opened with no extras.
                Intent intent = new Intent(getActivity(), PriceActivity.class);
                startActivity(intent);
            }break;
            case R.id.tool7:{
                //农业知识库
                Intent intent = new Intent(getActivity(),HtmlActivity.class);
                intent.putExtra("title","知识库");
                // Like tool 3, the relative path goes through getApiUrl.
                intent.putExtra("url",ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Knowledge&act=mindex"));
                startActivity(intent);
            }break;
            case R.id.tool8:{
                // Opens the same crop selection as tools 1 and 2, with tool number 8.
                startActivity(UiCommon.newIntentToolSelectCrop(getActivity(),8));
            }break;
            case R.id.tool9:{
                Intent intent = new Intent(getActivity(),HtmlActivity.class);
                intent.putExtra("title","工具集");
                // Opens the web page of further tools, with its path also resolved through
                // getApiUrl.
                intent.putExtra("url",ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Zhuanti&act=mmore"));
                startActivity(intent);
            }break;
        }
    }
}
