/*
 * Collects a service listing from the user: name, phone, location, price, start and end dates,
 * machine count, a comment, and two lists of items picked on other screens. onCreate binds the
 * views, seeds the address and coordinates from SPUtils, and then posts a request for any saved
 * listing; the GetZjsInfo reply overwrites the form through fillData. Each form value lives in a
 * field that is written by the edit dialogs, by EventBus handlers or by fillData, and read by the
 * submit branch of onClick. Submitting clears ableclick until a SendnjsInfo reply comes back; an
 * "ok" reply broadcasts updateZnjMessage and closes the screen. The activity subscribes to
 * EventBus in onResume and unsubscribes in onDestroy.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.Njtsecondkind;
import com.nb.bean.Njtsf;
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

public class ZjsInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Builds an explicit intent with no extras, because the screen loads its own data once it is
     * created.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ZjsInfoActivity.class);
        return intent;
    }

    private TextView zjs_name;
    private TextView zjs_dh,njlx;
    private TextView zjs_wz;
    private TextView zjs_price;
    private TextView cout;
    private EditText starttime1, endtime1;
    private DateTimePickerDialog dateTimePicKDialog1, dateTimePicKDialog2;
    /**
     * zjsname and addr start as empty strings and tel starts as null, so until the user or
     * fillData sets them, the submit checks treat them as missing.
     */
    private String zjsname = "", addr = "", tel;
    private String price = "";
    /**
     * Timestamps taken from DateTimePickerDialog.getDtime or from the loaded listing; both stay 0
     * until either source sets them.
     */
    private long start = 0, end = 0;
    private String initCurrentDateTime = new Date().toString(), initCurrentendDateTime = new Date().toString();
    private String comment;

    /**
     * Guards the submit button so that only one send request is in flight at a time.
     */
    private boolean ableclick = true;
    /**
     * Both lists are replaced as a whole by the events or by fillData and are never appended to;
     * each refill also rebuilds its view group.
     */
    private List<Njtsecondkind> nlist = new ArrayList<>();
    private List<Njtsf> sflist = new ArrayList<>();
    /**
     * Holds the last successful fetch reply; fillData copies from it.
     */
    private ApiData.GetZjsInfo zjsInfo = new ApiData.GetZjsInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjs_info);
        zjs_name = (TextView) findViewById(R.id.zjs_name);
        zjs_dh = (TextView) findViewById(R.id.zjs_dh);
        zjs_wz = (TextView) findViewById(R.id.zjs_wz);
        zjs_zyfw = (TextView) findViewById(R.id.zyfw);
        njlx = (TextView) findViewById(R.id.njlx);
        zjs_price = (TextView) findViewById(R.id.zjs_price);
        starttime1 = (EditText) findViewById(R.id.starttime1);
        endtime1 = (EditText) findViewById(R.id.endtime1);
        cout = (TextView) findViewById(R.id.count);
        zjs_comment = (TextView) findViewById(R.id.znj_comment2);
        btn_zjs_info_finish = (TextView) findViewById(R.id.btn_zjs_info_finish);
        btn_back1 = (ImageView) findViewById(R.id.btn_back1);
        // fillAddr writes to zjs_wz, so it has to run after the findViewById calls above; initView
        // likewise needs every view bound.
        fillAddr();
        initView();
        // The fetch is posted through the decor view so it runs after onCreate returns; its reply
        // arrives through EventBus, which this activity joins in onResume.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetZjsInfo();
            }
        });

    }

    private TextView zjs_zyfw;
    private String cout1;
    private TextView zjs_comment;
    /**
     * A value of -1 in either field marks an unknown location, and the submit check rejects it.
     */
    private Double jd, wd;
    private TextView btn_zjs_info_finish;
    private ImageView btn_back1;

    private String mj = "";

    /**
     * Joins the saved province, city and district strings into addr, using "" for any missing key,
     * so with nothing saved addr is "" and submitting is refused. If either coordinate string is
     * empty, both coordinates become -1. A non-numeric saved value would make Double.valueOf
     * throw.
     */
    private void fillAddr() {
        addr = (String) SPUtils.getInstance().get("province=", "") + (String) SPUtils.getInstance().get("city=", "")
                + (String) SPUtils.getInstance().get("district=", "");
        String jd1 = (String) SPUtils.getInstance().get("latitude=", "");
        String wd1 = (String) SPUtils.getInstance().get("longitude=", "");
        if (StringUtil.isEmpty(wd1) || StringUtil.isEmpty(jd1)) {
            jd = (double) -1;
            wd = (double) -1;
        } else {
            jd = Double.valueOf(wd1);
            wd = Double.valueOf(jd1);
        }
        zjs_wz.setText(addr);
    }

    private void initView() {
        zjs_name.setOnClickListener(this);
        zjs_dh.setOnClickListener(this);
        zjs_wz.setOnClickListener(this);
        zjs_zyfw.setOnClickListener(this);
        njlx.setOnClickListener(this);
        zjs_price.setOnClickListener(this);
        starttime1.setOnClickListener(this);
        endtime1.setOnClickListener(this);
        cout.setOnClickListener(this);
        zjs_comment.setOnClickListener(this);
        btn_back1.setOnClickListener(this);
        btn_zjs_info_finish.setOnClickListener(this);
    }

    /**
     * Each edit dialog follows the same pattern: an EditText inside an AlertDialog, where only the
     * positive button copies the text into the field and the label. Cancelling leaves the earlier
     * value in place. The name is stored untrimmed.
     */
    private void editNameDialog() {
        final EditText inputServer = new EditText(this);
        inputServer.setLines(4);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您的姓名").setIcon(
                android.R.drawable.ic_dialog_info).setView(inputServer).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        zjsname = inputServer.getText().toString();
                        dialog.cancel();
                        zjs_name.setText(zjsname);
                    }
                });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Unlike the name, the phone text is trimmed, so leading and trailing spaces are never stored
     * or sent.
     */
    private void editTelDialog() {
        final EditText inputServer = new EditText(this);
        inputServer.setLines(4);
        inputServer.setInputType(InputType.TYPE_CLASS_PHONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您的电话").setIcon(
                android.R.drawable.ic_dialog_info).setView(inputServer).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tel = inputServer.getText().toString().trim();
                        dialog.cancel();
                        zjs_dh.setText(tel);
                    }
                });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Confirming only opens the map screen. The chosen address comes back later as an AddrMessage
     * event, not as an activity result.
     */
    private void updateAddrDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定修改当前位置").setMessage("当前所在地:" + addr).setIcon(
                android.R.drawable.ic_dialog_info).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ZjsInfoActivity.this, TenMapActivity.class);
                        startActivity(intent);
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * The price stays text. The number input type limits the keyboard to digits, so a decimal
     * point cannot be typed here.
     */
    private void editPriceDialog() {
        final EditText inputServer = new EditText(this);
        inputServer.setLines(2);
        inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您的价格").setIcon(
                android.R.drawable.ic_dialog_info).setView(inputServer).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        price = inputServer.getText().toString();
                        dialog.cancel();
                        zjs_price.setText(price);
                    }
                });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * A new picker is created on every tap and kept in dateTimePicKDialog1. The submit branch
     * reads getDtime from that kept picker again, so the value sent is whatever the picker holds
     * at submit time, not only the value read here.
     */
    private void setstarttime() {
        dateTimePicKDialog1 = new DateTimePickerDialog(ZjsInfoActivity.this);
        dateTimePicKDialog1.dateTimePicKDialog(starttime1, 0);
        initCurrentDateTime = dateTimePicKDialog1.getDateTime();
        start = dateTimePicKDialog1.getDtime();
    }

    /**
     * Works like setstarttime but for the end field, keeping its picker in dateTimePicKDialog2.
     */
    private void setendtime() {
        dateTimePicKDialog2 = new DateTimePickerDialog(ZjsInfoActivity.this);
        dateTimePicKDialog2.dateTimePicKDialog(endtime1, 0);
        initCurrentendDateTime = dateTimePicKDialog2.getDateTime();
        end = dateTimePicKDialog2.getDtime();
    }

    /**
     * The count is kept as the string cout1, which stays null until it is entered here or loaded
     * by fillData.
     */
    private void editCountDialog() {
        final EditText inputServer = new EditText(this);
        inputServer.setLines(4);
        inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("机器数量：").setIcon(
                android.R.drawable.ic_dialog_info).setView(inputServer).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cout1 = inputServer.getText().toString();
                        dialog.cancel();
                        cout.setText(cout1);
                    }
                });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    private void editCommentDialog() {
        final EditText inputServer = new EditText(this);
        inputServer.setLines(6);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("补充说明：").setIcon(
                android.R.drawable.ic_dialog_info).setView(inputServer).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        comment = inputServer.getText().toString();
                        dialog.cancel();
                        zjs_comment.setText(comment);
                    }
                });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Divides the incoming coordinates by 1E6 to store them as degrees; for example, 39904200
     * becomes 39.9042. Any real coordinate replaces the -1 marker, so the location check in submit
     * can pass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.AddrMessage event) {
        addr = ((UiEventData.AddrMessage) event.data).new_addr;
        jd = ((UiEventData.AddrMessage) event.data).new_jd / 1E6;
        wd = ((UiEventData.AddrMessage) event.data).new_wd / 1E6;
        zjs_wz.setText(addr);
    }

    /**
     * A null list is ignored, so the earlier selection and its rows stay on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.NjMessage event) {
        if (((UiEventData.NjtsecondkindMessage) event.data).nlist != null) {
            nlist = ((UiEventData.NjtsecondkindMessage) event.data).nlist;
            fillTypeList();
        }
    }

    /**
     * Clears viewGroup1 and then adds one centered, grey-backed, full-width TextView per entry,
     * with margins of 10 pixels. For example, three entries produce three stacked rows. Clearing
     * first keeps a refill from duplicating rows.
     */
    private void fillTypeList() {
        ViewGroup viewgroup = (ViewGroup) findViewById(R.id.viewGroup1);
        viewgroup.removeAllViews();
        TextView[] tv = new TextView[nlist.size()];
        for (int i = 0; i < tv.length; i++) {
            String name = nlist.get(i).typename;
            LinearLayout myLL = (LinearLayout) findViewById(R.id.viewGroup1);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = 10;
            lp.leftMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 10;

            TextView text = new TextView(this);
            text.setText(name);
            text.setBackgroundResource(R.drawable.bkgrey);
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(lp);
            myLL.addView(text);
        }
    }

    /**
     * Same rule as the type list: a null list keeps the earlier one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.NsfMessage event) {
        if (((UiEventData.NjtsfMessage) event.data).sflist != null) {
            sflist = ((UiEventData.NjtsfMessage) event.data).sflist;
            fillsflist();
        }
    }

    /**
     * Mirrors fillTypeList for sflist, showing each proname in viewGroup2.
     */
    private void fillsflist() {
        ViewGroup viewgroup = (ViewGroup) findViewById(R.id.viewGroup2);
        viewgroup.removeAllViews();
        TextView[] tv = new TextView[sflist.size()];
        for (int i = 0; i < tv.length; i++) {
            String proname = sflist.get(i).proname;
            LinearLayout myLL = (LinearLayout) findViewById(R.id.viewGroup2);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = 10;
            lp.leftMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 10;

            TextView text = new TextView(this);
            text.setText(proname);
            text.setGravity(Gravity.CENTER);
            text.setBackgroundResource(R.drawable.bkgrey);
            text.setLayoutParams(lp);
            myLL.addView(text);
        }
    }


    /**
     * Dispatches on the id of the tapped view. The zyfw and njlx entries open other screens with
     * the argument 2, and the remaining ids open this class's own dialogs or pickers.
     */
    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.zjs_name:
                editNameDialog();
                break;
            case R.id.zjs_dh:
                editTelDialog();
                break;
            case R.id.zjs_wz:
                updateAddrDialog();
                break;
            case R.id.zyfw:
                it = SDNjtareaActivity.newIntent(ZjsInfoActivity.this, 2);
                startActivity(it);
                break;
            case R.id.njlx:
                it = SDNjtKindActivity.newIntent(ZjsInfoActivity.this, 2);
                startActivity(it);
                break;
            case R.id.zjs_price:
                editPriceDialog();
                break;
            case R.id.starttime1:
                setstarttime();
                break;
            case R.id.endtime1:
                setendtime();
                break;
            case R.id.count:
                editCountDialog();
                break;
            case R.id.znj_comment2:
                editCommentDialog();
                break;
            case R.id.btn_back1:
                finish();
                break;
            // The checks run in a fixed order (name, phone, location). The first one that fails
            // shows a toast and breaks out of the switch, so nothing is sent.
            case R.id.btn_zjs_info_finish:
                if (ableclick) {
                    if (StringUtil.isEmpty(zjsname)) {
                        Tst.showShort(this, "请填写名字！！");
                        break;
                    }
                    // A missing or empty phone number is rejected.
                    if (StringUtil.isEmpty(tel)) {
                        Tst.showShort(this, "请填写电话！！！");
                        break;
                    }

                    // jd and wd are Double objects that are unboxed for the comparison with -1;
                    // fillAddr gives them a value before any tap can arrive.
                    if (StringUtil.isEmpty(addr) || jd == -1 || wd == -1) {
                        Tst.showShort(this, "定位失败，请选择您的所在地！！");
                        break;
                    }
                    // Set before sending. It is restored on a failed request or an "ok", "error"
                    // or "tokenerror" reply. After an empty message it stays false, and
                    // later taps only show the wait toast.
                    ableclick = false;
                    // Each picker is read only if it was ever opened; otherwise start and end keep
                    // the values from fillData, or 0.
                    if (dateTimePicKDialog1 != null)
                        start = dateTimePicKDialog1.getDtime();
                    if (dateTimePicKDialog2 != null)
                        end = dateTimePicKDialog2.getDtime();
                    WeplantApi.getInstance().apiSendSDZjsInfo(nlist, zjsname, start, end,
                            price, cout1, sflist, addr, jd, wd, comment, tel);
                } else {
                    Tst.showShort(this, "正在提交数据，请等待！");
                }
                break;

            default:
                break;
        }
    }

    /**
     * No thread mode is given, so EventBus delivers this on the thread that posted the event. A
     * failed request shows its error and re-enables submitting.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.SendnjsInfo event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            ableclick = true;
            return;
        }
        if (StringUtil.isEmpty(event.data.message)) {
            return;
        }
        // On success, subscribers to updateZnjMessage receive "ok" before this screen finishes,
        // and finishing leads on to onDestroy and unregistering.
        if (event.data.message.equals("ok")) {
            Tst.showShort(this, "发布成功！！");
            ableclick = true;
            UiEvent.updateZnjMessage message1 = new UiEvent.updateZnjMessage();
            message1.data = new UiEventData.updateZnjMessage();
            message1.data.message = "ok";
            EventBus.getDefault().post(message1);
            finish();
        } else if (event.data.message.equals("error")) {
            // a plain server error re-enables submitting so the user can retry
            ableclick = true;
        } else if (event.data.message.equals("tokenerror")) {
            ableclick = true;
            ApiTools.getInstance().gotoLoginDialog(ZjsInfoActivity.this, this);
        }
    }


    /**
     * Copies every field of zjsInfo into the form state and its views. The two lists are replaced
     * only when they are non-null, while every other field is overwritten even with null. Dates
     * are shown through StringUtil.tsToHumanYYMMDD.
     */
    private void fillData() {
        if (zjsInfo.typelist != null) {
            nlist = zjsInfo.typelist;
            fillTypeList();
        }
        zjsname = zjsInfo.zjsname;
        zjs_name.setText(zjsname);
        start = zjsInfo.stime;
        starttime1.setText(StringUtil.tsToHumanYYMMDD(start));
        end = zjsInfo.etime;
        endtime1.setText(StringUtil.tsToHumanYYMMDD(end));
        price = zjsInfo.price;
        zjs_price.setText(price);
        cout1 = zjsInfo.jq_count;
        cout.setText(cout1);
        if (zjsInfo.sflist != null) {
            sflist = zjsInfo.sflist;
            fillsflist();
        }
        addr = zjsInfo.addr;
        jd = zjsInfo.jd;
        wd = zjsInfo.wd;
        zjs_wz.setText(addr);
        comment = zjsInfo.comment;
        zjs_comment.setText(comment);
        tel = zjsInfo.tel;
        zjs_dh.setText(tel);
    }

    /**
     * Unlike the submit reply, a failed fetch only shows its error, because ableclick is not
     * involved here. A null data object is dropped, and only "ok" replaces zjsInfo.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetZjsInfo event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event.data == null) {
            return;
        }
        if (event.data.message.equals("ok")) {
            zjsInfo = event.data;
            fillData();
        } else if (event.data.message.equals("error")) {
            // a plain server error is ignored here
        } else if (event.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(ZjsInfoActivity.this, this);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * onResume runs again each time the screen returns, for example from the map screen. The
     * isRegistered check stops EventBus from rejecting a second register call.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Stays subscribed while paused (the pickers answer by event), but not once finished.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
