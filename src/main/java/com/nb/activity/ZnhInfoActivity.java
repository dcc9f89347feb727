/*
 * Form screen for filling in and submitting one record. Tapping a field opens an input dialog, a
 * date picker or another activity, and the confirmed value is kept in a matching field and shown
 * in its view. On creation it loads the saved address and coordinates from SPUtils, then requests
 * apiGetZnhInfo. The reply comes back as an EventBus event, and fillData replaces every form value
 * with the server's record. Submitting checks the title, phone and location, blocks repeat taps
 * through ableclick, and sends all values with apiSendynhInfo. The SendynhInfo reply re-enables
 * the button and, on "ok", posts an update event and closes the screen.
 */
package com.nb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.Njtsecondkind;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.event.UiEvent;
import com.nb.event.UiEventData;
import com.nb.utils.ApiTools;
import com.nb.utils.DateTimePickerDialog;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZnhInfoActivity extends BaseActivity implements View.OnClickListener{
    private TextView znj_name,znj_dh,znj_wz,area,lx,znj_price,machinecout,znj_comment;
    private EditText starttime,endtime;
    private TextView btn_njt_info_finish;
    private ImageView btn_back;
    private Spinner spinner;
    private String znjname="";
    private String addr="";
    private String price="";
    private String mj="";
    /**
     * jd is filled from the saved longitude and wd from the latitude; -1 in either is the "no
     * location" marker that the submit check rejects.
     */
    private Double jd,wd;
    /**
     * Timestamps sent as the start and end of the period; they stay 0 until a picker or the server
     * record sets them.
     */
    private long start=0,end=0;	private String initCurrentDateTime = new Date().toString();
    private String initCurrentendDateTime = new Date().toString();
    private DateTimePickerDialog dateTimePicKDialog1,dateTimePicKDialog2;
    /**
     * Cleared when a submission is sent and set back when its reply arrives, so a second tap in
     * between only shows a wait message.
     */
    private boolean ableclick=true;
    private List<Njtsecondkind> nlist = new ArrayList<Njtsecondkind>();
    private String jq_count,gxsx="零星分布";//機器數量;耕種性質
    private String tel,comment;//电话
    /**
     * Replaced by the server's record when the GetZnhInfo reply says "ok"; fillData reads every
     * form value from it.
     */
    private ApiData.GetZnhInfo znhInfo = new ApiData.GetZnhInfo();

    public static Intent newIntent(Context context){
        Intent intent = new Intent(context,ZnhInfoActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_njs_info);

        btn_back 			= (ImageView) findViewById(R.id.btn_back);
        znj_name 			= (TextView) findViewById(R.id.znj_name);
        znj_dh 				= (TextView) findViewById(R.id.znj_dh);
        znj_wz 				= (TextView) findViewById(R.id.znj_wz);
        area 				= (TextView) findViewById(R.id.area);
        lx 					= (TextView) findViewById(R.id.lx);
        znj_price 			= (TextView) findViewById(R.id.znj_price);
        starttime 			= (EditText) findViewById(R.id.starttime);
        endtime 			= (EditText) findViewById(R.id.endtime);
        machinecout 		= (TextView) findViewById(R.id.machinecout);
        znj_comment 		= (TextView) findViewById(R.id.znj_comment);
        btn_njt_info_finish = (TextView) findViewById(R.id.btn_njt_info_finish);
        spinner             = (Spinner) findViewById(R.id.gdlx);
        // Runs before initView attaches the selection listener, so gxsx keeps its initial label
        // until the listener reports a selection.
        spinner.setSelection(0);
        fillAddr();//填充位置
        initView();
        // post puts the request on the main thread's queue, so it runs only after onCreate has
        // returned and the views are set up.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetZnhInfo();
            }
        });
    }

    private void fillAddr(){
        // Province, city and district are joined with no separator; a missing key adds an empty
        // string, so with nothing saved addr is empty and submission is refused.
        addr = (String) SPUtils.getInstance().get("province=","")
                +(String) SPUtils.getInstance().get("city=","")
                +(String) SPUtils.getInstance().get("district=","");
        String wdS = (String) SPUtils.getInstance().get("latitude=","");
        String jdS = (String) SPUtils.getInstance().get("longitude=","");
        // If either coordinate is missing, both are set to -1, the marker the submit check looks
        // for.
        if(StringUtil.isEmpty(jdS) || StringUtil.isEmpty(wdS)){
            jd = -1D;
            wd = -1D;
        }else{
            // Double.valueOf throws NumberFormatException if the saved text is not a number, and
            // it is not caught here.
            jd = Double.valueOf(jdS);
            wd = Double.valueOf(wdS);
        }
        znj_wz.setText(addr);
    }
    private void initView(){
        znj_name.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        znj_dh.setOnClickListener(this);
        znj_wz.setOnClickListener(this);
        area.setOnClickListener(this);
        lx.setOnClickListener(this);
        znj_price.setOnClickListener(this);
        starttime.setOnClickListener(this);
        endtime.setOnClickListener(this);
        machinecout.setOnClickListener(this);
        znj_comment.setOnClickListener(this);
        btn_njt_info_finish.setOnClickListener(this);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // pos indexes R.array.gdlx1, so that array must list the same entries in the same
                // order as the spinner; fillData relies on index 1 matching "整块连片".
                String[] languages = getResources().getStringArray(R.array.gdlx1);
                gxsx=languages[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Each edit dialog follows the same pattern: "确定" overwrites the field with the typed text,
     * even if empty, and updates its view; "取消" leaves the old value unchanged.
     */
    private void editNameDialog() {
        final EditText inputServer = new EditText(this);
        inputServer.setLines(4);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入标题").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
                .setPositiveButton("确定",new AlertDialog.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        znjname = inputServer.getText().toString();
                        dialog.cancel();
                        znj_name.setText(znjname);
                    }
                }).setNegativeButton("取消", null).show();
    }
    private void editCommentDialog() {
        final EditText inputServer = new EditText(this);
        inputServer.setLines(6);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("补充说明：").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
                .setPositiveButton("确定",new AlertDialog.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        comment = inputServer.getText().toString();
                        dialog.cancel();
                        znj_comment.setText(comment);
                    }
                }).setNegativeButton("取消", null).show();
    }
    private void editCountDialog() {
        final EditText inputServer = new EditText(this);
        inputServer.setLines(4);
        // The numeric keyboard only limits typing; the count is still kept and sent as a String.
        inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("机器数量：").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
                .setPositiveButton("确定",new AlertDialog.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        jq_count = inputServer.getText().toString();
                        dialog.cancel();
                        machinecout.setText(jq_count);
                    }
                }).setNegativeButton("取消", null).show();
    }
    private void editTelDialog() {
        final EditText inputServer = new EditText(this);
        inputServer.setLines(4);
        inputServer.setInputType(InputType.TYPE_CLASS_PHONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您的电话").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
                .setPositiveButton("确定",new AlertDialog.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        // The phone number alone is trimmed, so leading or trailing spaces are
                        // never stored or sent.
                        tel = inputServer.getText().toString().trim();
                        dialog.cancel();
                        znj_dh.setText(tel);
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void updateAddrDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定修改耕地位置").setMessage("当前所在地:"+addr)
                .setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface i, int arg1) {
                // Only opens the map screen; addr, jd and wd change later, when an AddrMessage
                // event arrives.
                Intent mainIntent = new Intent(ZnhInfoActivity.this, TenMapActivity.class);
                ZnhInfoActivity.this.startActivity(mainIntent);
                i.cancel();
            }
        }).setNegativeButton("取消", null).show();
    }

    private void editPriceDialog(){
        final EditText inputServer = new EditText(this);
        inputServer.setLines(2);
        inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您期待的价格").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
                .setPositiveButton("确定",new AlertDialog.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        price = inputServer.getText().toString();
                        dialog.cancel();
                        znj_price.setText(price);
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void setstarttime(){
        // A new picker is created on each tap, and the instance is kept so the submit handler can
        // read its time again.
        dateTimePicKDialog1 = new DateTimePickerDialog(this);
        dateTimePicKDialog1.dateTimePicKDialog(starttime,0);
        initCurrentDateTime = dateTimePicKDialog1.getDateTime();
        // Read right after opening the picker; the submit handler calls getDtime again so the
        // value sent is the one at submit time.
        start = dateTimePicKDialog1.getDtime();
    }
    private void setendtime(){
        dateTimePicKDialog2 = new DateTimePickerDialog(this);
        dateTimePicKDialog2.dateTimePicKDialog(endtime,0);
        initCurrentendDateTime = dateTimePicKDialog2.getDateTime();
        end = dateTimePicKDialog2.getDtime();
    }

    private void editAreaDialog() {
        final EditText inputServer = new EditText(this);
        inputServer.setLines(4);
        inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("作业面积").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
                .setPositiveButton("确定",new AlertDialog.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        mj = inputServer.getText().toString();
                        dialog.cancel();
                        area.setText(mj);
                    }
                }).setNegativeButton("取消", null).show();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.AddrMessage event) {
        addr = event.data.new_addr;
        // Incoming coordinates are integers scaled by a million, e.g. 116400000 / 1e6 = 116.4
        // degrees.
        jd = event.data.new_jd/1e6;
        wd = event.data.new_wd/1e6;
        znj_wz.setText(addr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.NMessage event) {
        // A null list is ignored, so the types already shown stay in place.
        if(event.data.nlist!=null){
            nlist = event.data.nlist;
            fillTypeList();
        }
    }
    private void fillTypeList(){
        ViewGroup viewGroup = (ViewGroup)findViewById(R.id.viewGroup);
        // The container is cleared first, so each call replaces the type labels instead of adding
        // to them.
        viewGroup.removeAllViews();
        TextView[] t = new TextView[nlist.size()];
        for(int i=0;i<t.length ;i++){
            String type = nlist.get(i).typename;
            LinearLayout linearLayout = (LinearLayout)findViewById(R.id.viewGroup);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, so the 10-pixel gap looks smaller on denser
            // screens.
            params.rightMargin = 10;
            params.leftMargin = 10;
            params.topMargin = 10;
            params.bottomMargin = 10;
            TextView textName = new TextView(this);
            textName.setText(type);
            textName.setBackgroundResource(R.drawable.bkgrey);
            textName.setGravity(Gravity.CENTER);
            textName.setLayoutParams(params);
            linearLayout.addView(textName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.znj_name:
                editNameDialog();
                break;
            case R.id.znj_dh:
                editTelDialog();
                break;
            case R.id.znj_wz:
                updateAddrDialog();
                break;
            case R.id.area:
                editAreaDialog();
                break;
            case R.id.lx:
                // The picked types come back through the NMessage subscriber, which refreshes
                // nlist and the labels.
                startActivity(SDNjtKindActivity.newIntent(this,1));
                break;
            case R.id.znj_price:
                editPriceDialog();
                break;
            case R.id.starttime:
                setstarttime();
                break;
            case R.id.endtime:
                setendtime();
                break;
            case R.id.machinecout:
                editCountDialog();
                break;
            case R.id.znj_comment:
                editCommentDialog();
                break;
            case R.id.btn_njt_info_finish:
                if(ableclick){
                    // Each check returns early while ableclick is still true, so the user can
                    // correct the field and tap again.
                    if(StringUtil.isEmpty(znjname)){
                        Tst.showShort(this,"请填写标题！！");
                        return;
                    }else if(StringUtil.isEmpty(tel)){
                        Tst.showShort(this,"请填写联系电话！！！");
                        return;
                    }else if(StringUtil.isEmpty(addr)||jd==-1 || wd==-1){
                        Tst.showShort(this,"定位失败，请选择您的耕地位置！！");
                        return;
                    }
                    ableclick=false;

                    // A picker that was never opened is null, so start or end keeps the value from
                    // the server record, or 0.
                    if(dateTimePicKDialog1!=null){
                        start = dateTimePicKDialog1.getDtime();
                    }
                    if(dateTimePicKDialog2!=null){
                        end = dateTimePicKDialog2.getDtime();
                    }

                    // The outcome is handled in onEvent(SendynhInfo), which is the only place
                    // ableclick is set back to true.
                    WeplantApi.getInstance().apiSendynhInfo(nlist,znjname,mj,start,end,price,jq_count,gxsx,addr,jd,wd,comment,tel);

                }else{
                    Tst.showShort(this,"正在提交数据，请等待！");
                }
                break;
        }

    }

    private void fillData(){
        // The type list is replaced only when the server sends one; every other value is copied
        // directly, even when null.
        if(znhInfo.typelist!=null){
            nlist = znhInfo.typelist;
            fillTypeList();
        }
        mj = znhInfo.mj;
        area.setText(mj);

        znjname = znhInfo.znh_title;
        znj_name.setText(znjname);

        start = znhInfo.stime;
        // The stored timestamp is converted with tsToHumanYYMMDD and shown only as a date.
        starttime.setText(StringUtil.tsToHumanYYMMDD(start));

        end = znhInfo.etime;
        endtime.setText(StringUtil.tsToHumanYYMMDD(end));

        price = znhInfo.price;
        znj_price.setText(price);

        jq_count = znhInfo.jq_num;
        machinecout.setText(jq_count);

        gxsx = znhInfo.gdlx;
        // Only "整块连片" selects spinner item 1; any other value shows item 0, but gxsx keeps the
        // server's text until the listener changes it.
        if(gxsx.equals("整块连片")){
            spinner.setSelection(1);
        }else{
            spinner.setSelection(0);
        }

        addr = znhInfo.addr;
        jd = znhInfo.jd;
        wd = znhInfo.wd;
        znj_wz.setText(addr);

        comment = znhInfo.xiangxi;
        znj_comment.setText(comment);
        tel = znhInfo.tel;
        znj_dh.setText(tel);
    }
    /**
     * No thread mode is given, so EventBus calls this on whichever thread posts the event, and
     * fillData touches views from that thread.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetZnhInfo event) {
        if(!event.isSuccess){
            Tst.showShort(this,event.errorMsg);
            return;
        }
        // A reply with no data is ignored, and the form keeps the values loaded from SPUtils.
        if(event.data==null){
            return;
        }else if(event.data.message.equals("ok")){
            znhInfo = event.data;
            fillData();
        } else if(event.data.message.equals("error")){

        } else if(event.data.message.equals("tokenerror")){
            // A "tokenerror" reply opens the login dialog instead of filling the form.
            ApiTools.getInstance().gotoLoginDialog(this,this);
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.SendynhInfo event) {
        // A failed request shows its error and re-enables the button so the form can be sent
        // again.
        if(!event.isSuccess){
            Tst.showShort(this,event.errorMsg);
            ableclick=true;
            return;
        }
        if(StringUtil.isEmpty(event.data.message)){
            return;
        }else if(event.data.message.equals("ok")){

            Tst.showShort(this,"发布成功！！");
            ableclick=true;
            // Posts an updateZnjMessage with "ok" before the activity finishes.
            UiEvent.updateZnjMessage mmsg = new UiEvent.updateZnjMessage();
            mmsg.data = new UiEventData.updateZnjMessage();
            mmsg.data.message = "ok";
            EventBus.getDefault().post(mmsg);
            finish();

        } else if(event.data.message.equals("error")){
            ableclick=true;
        } else if(event.data.message.equals("tokenerror")){
            ableclick=true;
            ApiTools.getInstance().gotoLoginDialog(this,this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws if a subscriber registers twice, and onResume runs again on every return
        // to this screen, hence the check.
        if(! EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Stays subscribed while paused (the pickers answer by event), but not once finished.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
