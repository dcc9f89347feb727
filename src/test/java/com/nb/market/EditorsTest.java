/*
 * Exercises publishing and editing market posts. It covers the market's publish chooser, the
 * supply, demand and presell forms with their kind picker, photo picker, SMS code, address picker
 * and listing date, and the edit forms reached from a post row's actions. It also covers the
 * machinery type and area pickers, which answer over EventBus. Each test fills a form through the
 * UI, follows the started activity to the detail screen and reads the stored post back from the
 * server with newest(), post() or call(). Location reaches the forms in two ways: storedLocation()
 * writes FIX into SPUtils, and the demand test puts FIX into tencent.location.* system properties,
 * which forgetLocation() clears.
 */
package com.nb.market;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.activity.DemandEditActivity;
import com.nb.activity.DemandUpdateEditActivity;
import com.nb.activity.PresellChangeEditActivity;
import com.nb.activity.PresellEditActivity;
import com.nb.activity.SDNjtKindActivity;
import com.nb.activity.SDNjtareaActivity;
import com.nb.activity.SDInfoKindActivity;
import com.nb.activity.SDInfoSecondKindActivity;
import com.nb.activity.SDPresellInfoActivity;
import com.nb.activity.SelectAddrActivity;
import com.nb.activity.SupplyDemandActivity;
import com.nb.activity.SupplyEditActivity;
import com.nb.activity.SupplyInfoActivity;
import com.nb.activity.SupplyUpdateEditActivity;
import com.nb.bean.Njtsecondkind;
import com.nb.bean.Njtsf;
import com.nb.event.UiEvent;
import com.nb.utils.SPUtils;
import com.photoselector.ui.PhotoSelectorActivity;
import com.quavano.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

/** Choosing what to publish, the publish and edit forms, and the pickers they open. */
public class EditorsTest extends MarketRun {

    /** A fix of the Tencent location stand-in, key by key. */
    private static final String[] FIX = {"latitude", "36.65", "longitude", "117.12", "province", "Shandong Province",
            "district", "Lixia", "address", "1 Jingshi Road, Jinan"};

    /**
     * System properties outlive a single test, so every FIX key is cleared after each test. This
     * includes tests that never set one, where clearing changes nothing.
     */
    @After
    public void forgetLocation() {
        // FIX alternates key and value, so the loop steps by 2 and uses only the keys.
        for (int i = 0; i < FIX.length; i += 2) System.clearProperty("tencent.location." + FIX[i]);
    }

    /** Taps the market's publish button and the chooser's entry. */
    static Intent choose(SupplyDemandActivity market, int entry) {
        click(market, R.id.supply_demand_fabbutton);
        // The chooser is the latest dialog, and entry is the id of one of its items. As the tests
        // use them, item1 leads to the presell form, item2 to the supply form and item3 to the
        // demand form.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        // Returns null when the tap started no activity; the presell test relies on this when the
        // account is at its limit.
        return shadowOf(market).getNextStartedActivity();
    }

    /** The location HomeActivity stores after a fix. */
    static void storedLocation() {
        // Each FIX key is stored with "=" appended. For example, "latitude=" holds "36.65" and
        // "address=" holds "1 Jingshi Road, Jinan".
        for (int i = 0; i < FIX.length; i += 2) SPUtils.getInstance().put(FIX[i] + "=", FIX[i + 1]);
    }

    /**
     * Taps the kind field, the first-level kind, then the third-level tag under it; the second
     * kind screen is one the system recreated in a new process.
     */
    static SDInfoSecondKindActivity pickKind(Activity editor, int kindField, String first, String third) throws Exception {
        editor.findViewById(kindField).performClick();
        SDInfoKindActivity kinds = start(SDInfoKindActivity.class, next(editor));
        waitText(root(kinds), first);
        tap(root(kinds), first);
        SDInfoSecondKindActivity second = start(SDInfoSecondKindActivity.class,
                AppRun.afterProcessDeath(next(kinds), SDInfoSecondKindActivity.class, "firstKind"));
        waitText(root(second), third);
        tap(root(second), third);
        // The editor's kind field shows the third-level name once the picker has answered, and
        // that is what this wait checks.
        waitText(editor.findViewById(kindField), third);
        // The second-kind screen is returned so a caller can inspect its list, as the presell test
        // does.
        return second;
    }

    /** The newest post of a user of a type, as its owner's detail shows it. */
    private JSONObject newest(long uid, String type) throws Exception {
        // rows asks the user's own list for one post of the type (limit=1) and yields its id
        // followed by ";". Stripping the ";" leaves the id that post() then loads.
        return post(uid, Long.parseLong(rows("newlist", "sd_id", "AppSupply/peopleSDListjk", "limit=1&time=0", uid,
                "user_id", uid, "type", type).replace(";", "")));
    }

    @Test
    public void supplyWithKindPhotosAndCheckedPhoneIsPublished() throws Exception {
        signIn(WANG);
        storedLocation();
        SupplyEditActivity editor = start(SupplyEditActivity.class, choose(openMarket(), R.id.dialog_edit_sd_item2));
        type(editor, R.id.supply_edit_title, "Gala apples");
        type(editor, R.id.supply_edit_danwei, "箱");
        type(editor, R.id.supply_edit_price, "35");
        type(editor, R.id.supply_edit_num, "200");
        pickKind(editor, R.id.supply_edit_kind, "Fruit", "Apple");

        // Two 40×30 PNG files are written to the public DCIM folder so the photo selector has
        // pictures to list. Read access is granted before the selector opens.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        for (String name : new String[]{"a.png", "b.png"}) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(dcim, name));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(editor, R.id.btn_add_supply_edit_image);
        Intent pick = next(editor);
        PhotoSelectorActivity picker = start(PhotoSelectorActivity.class, pick);
        // The selector's views are found by position under the content root: child 1 is the photo
        // grid, and child 0 is clicked to confirm the choice.
        ViewGroup pickerRoot = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) pickerRoot.getChildAt(1);
        // Clicking grid positions 0 and 1 selects two photos.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        pickerRoot.getChildAt(0).performClick();
        // The picker's result intent is fed into the editor with receiveResult, as if the picker
        // had returned to it with RESULT_OK.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ViewGroup images = (ViewGroup) editor.findViewById(R.id.supply_edit_image_container);
        // The image container reaches three children once the two photos are in; waitFor polls for
        // up to 5000 ms.
        assertTrue(AppRun.waitFor(() -> images.getChildCount() == 3, 5000));

        type(editor, R.id.supply_edit_tel, "13700000007");
        // Requesting a code for the typed number turns the send button's text to the resend label.
        // The code the server issued for that number is then typed back.
        click(editor, R.id.btn_supply_edit_send_vcode);
        waitText(editor.findViewById(R.id.btn_supply_edit_send_vcode), "重新发送");
        type(editor, R.id.supply_edit_vcode, server.smsCode("13700000007"));
        click(editor, R.id.btn_supply_edit_finish);
        SupplyInfoActivity info = start(SupplyInfoActivity.class, next(editor));
        waitText(root(info), "Gala apples");
        // The detail joins price 35 and unit 箱 into "35元/箱", and the server stores the amount as
        // "200箱".
        assertTrue(texts(root(info)).contains("35元/箱"));
        JSONObject post = newest(WANG, "supply");
        assertEquals("200箱", post.getString("sd_number"));
        assertEquals("Apple", post.getString("sd_name"));
        // sd_image is a comma-separated list: two uploaded photos give two entries, the first
        // under the server's /files/ path.
        assertEquals(2, post.getString("sd_image").split(",").length);
        assertTrue(post.getString("sd_image").startsWith(server.baseUrl() + "/files/"));
        // Another user's call lookup for the new post returns the phone number typed on the form.
        assertEquals("13700000007", call("AppSupply/callPhonejk", null, LI, "sd_id", post.getLongValue("sd_id"))
                .getString("sd_tel"));
    }

    @Test
    public void demandWithPickedAddressIsPublished() throws Exception {
        signIn(LI);
        // Here the location comes from system properties, not stored preferences. The first finish
        // is refused with a toast asking for the location, so the address picker has to be used.
        for (int i = 0; i < FIX.length; i += 2) System.setProperty("tencent.location." + FIX[i], FIX[i + 1]);
        DemandEditActivity editor = start(DemandEditActivity.class, choose(openMarket(), R.id.dialog_edit_sd_item3));
        type(editor, R.id.demand_edit_title, "Wanted: pears");
        // The unit is typed and then emptied. With no unit, both the stored price and the detail's
        // amount use 斤: "2元/斤" and "3000斤".
        type(editor, R.id.demand_edit_danwei, "箱");
        type(editor, R.id.demand_edit_danwei, "");
        type(editor, R.id.demand_edit_price, "2");
        type(editor, R.id.demand_edit_num, "3000");
        pickKind(editor, R.id.demand_edit_kind, "Fruit", "Pear");
        click(editor, R.id.btn_demand_edit_finish);
        waitToast("定位失败，请选择您的所在地！！");

        click(editor, R.id.demand_edit_addr);
        SelectAddrActivity picker = start(SelectAddrActivity.class, next(editor));
        waitToast("定位成功");
        // A condition that is never true just lets 300 ms pass before the picked address is
        // confirmed.
        AppRun.waitFor(() -> false, 300);
        click(picker, R.id.tv_right);
        waitText(editor.findViewById(R.id.demand_edit_addr), "1 Jingshi Road, Jinan");
        click(editor, R.id.btn_demand_edit_finish);
        SupplyInfoActivity info = start(SupplyInfoActivity.class, next(editor));
        waitText(root(info), "Wanted: pears");
        assertTrue(texts(root(info)).contains("求购数量：3000斤"));
        JSONObject post = newest(LI, "demand");
        assertEquals("2元/斤", post.getString("sd_price"));
        // Filtering demand posts by province_id 37 and kind_id 202 must return the new post first.
        JSONObject shandongPears = call("AppSupply/newSDListjk", "limit=10&time=0", LI,
                "type", "demand", "province_id", 37, "kind_id", 202, "time", 0);
        assertEquals(post.getLongValue("sd_id"), shandongPears.getJSONArray("newlist").getJSONObject(0).getLongValue("sd_id"));
    }

    @Test
    public void presellWithListingDateIsPublishedBelowTheLimitOnly() throws Exception {
        signIn(ZHAO);
        SupplyDemandActivity market = openMarket();
        // This account is at its presell limit. Choosing the presell entry starts nothing, so
        // choose returns null, and a toast reports the limit.
        assertNull(choose(market, R.id.dialog_edit_sd_item1));
        waitToast("您发布的预售消息条数已达到上限");
        market.finish();

        signIn(WANG);
        storedLocation();
        PresellEditActivity editor = start(PresellEditActivity.class, choose(openMarket(), R.id.dialog_edit_sd_item1));
        type(editor, R.id.presell_edit_title, "Spring potato presell");
        ListView rows = (ListView) pickKind(editor, R.id.presell_edit_kind, "Vegetables", "Potato")
                .findViewById(R.id.gq_info_second_kind_list);
        // The row built for position 0 is passed back as the convertView for position 2. The
        // assertion requires that row's flow layout to come back empty, so no tags carry over from
        // position 0.
        View herbs = rows.getAdapter().getView(2, rows.getAdapter().getView(0, null, rows), rows);
        assertEquals("a reused row keeps no tags of the kind it showed before", 0,
                ((ViewGroup) herbs.findViewById(R.id.gq_info_second_kind_list_item_flowlayout)).getChildCount());
        click(editor, R.id.presell_edit_mtime);
        // The listing date is set four months ahead in the date dialog's picker and confirmed. The
        // detail later shows that day as yyyy-MM-dd.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker date = (DatePicker) find(dialog.getWindow().getDecorView(), DatePicker.class);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tapDialogButton(Dialog.BUTTON_POSITIVE);
        ((CheckBox) editor.findViewById(R.id.presell_isswitch)).setChecked(true);
        click(editor, R.id.btn_presell_edit_finish);
        SDPresellInfoActivity info = start(SDPresellInfoActivity.class, next(editor));
        waitText(root(info), "上市时间：" + new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        assertEquals("Spring potato presell", newest(WANG, "booking").getString("sd_title"));
        // The checked presell_isswitch box is stored on the post as sd_switch "true".
        assertEquals("true;", rows("newlist", "sd_switch", "AppSupply/peopleSDListjk", "limit=1&time=0", WANG,
                "user_id", WANG, "type", "booking"));
        // After this presell is added, the booking list's bookingNum reads 3.
        assertEquals(3, call("AppSupply/newSDListjk", "limit=10&time=0", WANG, "type", "booking", "time", 0)
                .getIntValue("bookingNum"));
    }

    @Test
    public void requiredFieldsAndTheCodeAreChecked() throws Exception {
        signIn(WANG);
        storedLocation();
        SupplyEditActivity editor = start(SupplyEditActivity.class, SupplyEditActivity.newIntent(RuntimeEnvironment.getApplication()));
        // The checks follow the form's order: with nothing filled the title is asked for first,
        // and once a title is given, the kind.
        click(editor, R.id.btn_supply_edit_finish);
        waitToast("请填写消息的标题！！");
        type(editor, R.id.supply_edit_title, "Fuji apples");
        click(editor, R.id.btn_supply_edit_finish);
        waitToast("请选择产品的品类！！");
        pickKind(editor, R.id.supply_edit_kind, "Fruit", "Apple");
        type(editor, R.id.supply_edit_tel, "13700000008");
        click(editor, R.id.btn_supply_edit_send_vcode);
        waitText(editor.findViewById(R.id.btn_supply_edit_send_vcode), "重新发送");
        // Appending a digit makes the typed code wrong; a code of 1234 would become 12341.
        type(editor, R.id.supply_edit_vcode, server.smsCode("13700000008") + "1");
        click(editor, R.id.btn_supply_edit_finish);
        waitToast("验证码错误");
        // The refused form creates nothing: the newest supply post is still "Red Fuji apples".
        assertEquals("Red Fuji apples", newest(WANG, "supply").getString("sd_title"));
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void supplyAndDemandPostsAreEditedFromTheirPrefilledForms() throws Exception {
        signIn(WANG);
        storedLocation();
        SupplyDemandActivity market = openMarket();
        click(market, R.id.btn_supply);
        View list = market.findViewById(R.id.supply_demand_list);
        waitText(list, "Crisp pears");
        // The pear row's change control, with entry 修改, opens the update form prefilled with the
        // post's title and kind.
        actions(list, "Crisp pears", R.id.btn_change_supply_info, "修改");
        SupplyUpdateEditActivity supply = start(SupplyUpdateEditActivity.class, next(market));
        waitText(supply.findViewById(R.id.supply_edit_title), "Crisp pears");
        assertEquals("Pear", shown(supply, R.id.supply_edit_kind));
        type(supply, R.id.supply_edit_title, "Crisp Ya pears");
        type(supply, R.id.supply_edit_price, "2.5");
        click(supply, R.id.btn_supply_edit_finish);
        waitText(root(start(SupplyInfoActivity.class, next(supply))), "Crisp Ya pears");
        // The new price 2.5 is stored with the unit 斤 as "2.5元/斤".
        assertEquals("2.5元/斤", post(WANG, 502).getString("sd_price"));

        signIn(LI);
        market = openMarket();
        click(market, R.id.btn_demand);
        View demands = market.findViewById(R.id.supply_demand_list);
        waitText(demands, "Wanted: potatoes");
        actions(demands, "Wanted: potatoes", R.id.btn_change_demand_info, "修改");
        DemandUpdateEditActivity demand = start(DemandUpdateEditActivity.class, next(market));
        waitText(demand.findViewById(R.id.demand_edit_kind), "Potato");
        // Only the amount and unit change; the detail shows them together as "求购数量：20吨", and the
        // title stays as saved.
        type(demand, R.id.demand_edit_num, "20");
        type(demand, R.id.demand_edit_danwei, "吨");
        click(demand, R.id.btn_demand_edit_finish);
        waitText(root(start(SupplyInfoActivity.class, next(demand))), "求购数量：20吨");
        assertEquals("Wanted: potatoes", post(LI, 503).getString("sd_title"));
        assertEquals("a price left empty keeps the saved one", "1元/斤", post(LI, 503).getString("sd_price"));
    }

    @Test
    public void presellIsEditedAndTurnedIntoSupply() throws Exception {
        signIn(WANG);
        storedLocation();
        SupplyDemandActivity market = openMarket();
        View list = market.findViewById(R.id.supply_demand_list);
        waitText(list, "Winter spinach presell");
        // On this presell row the turn-into-supply control is present but INVISIBLE, while the
        // autumn cabbage row below offers it.
        assertEquals(View.INVISIBLE, row(list, "Winter spinach presell").findViewById(R.id.btn_change_presell_to_sd).getVisibility());
        actions(list, "Winter spinach presell", R.id.btn_change_presell_info, "修改");
        PresellChangeEditActivity presell = start(PresellChangeEditActivity.class, next(market));
        waitText(presell.findViewById(R.id.presell_edit_title), "Winter spinach presell");
        // The listing date shown before editing is kept, and it must reappear unchanged on the
        // detail.
        String listed = shown(presell, R.id.presell_edit_mtime);
        type(presell, R.id.presell_edit_title, "Winter spinach presell, organic");
        click(presell, R.id.btn_presell_edit_finish);
        SDPresellInfoActivity info = start(SDPresellInfoActivity.class, next(presell));
        waitText(root(info), "Winter spinach presell, organic");
        assertTrue(texts(root(info)).contains("上市时间：" + listed));
        // The edit leaves price and amount untouched, so they stay "4元/斤" and "1吨".
        assertEquals(asList("4元/斤", "1吨"), asList(post(WANG, 506).getString("sd_price"), post(WANG, 506).getString("sd_number")));

        // Turning presell 505 into supply goes through the supply update form. After saving, the
        // server reports sd_type "supply" with the new title.
        tap(row(list, "Autumn cabbage presell"), "转为现货");
        SupplyUpdateEditActivity supply = start(SupplyUpdateEditActivity.class, next(market));
        waitText(supply.findViewById(R.id.supply_edit_title), "Autumn cabbage presell");
        type(supply, R.id.supply_edit_title, "Autumn cabbage");
        click(supply, R.id.btn_supply_edit_finish);
        // The detail is started but not waited on; the assertions read the post straight from the
        // server.
        start(SupplyInfoActivity.class, next(supply));
        JSONObject post = post(WANG, 505);
        assertEquals("supply", post.getString("sd_type"));
        assertEquals("Autumn cabbage", post.getString("sd_title"));
    }

    /** Stands where the machinery post editor takes the pickers' answers. */
    public static class Picked {
        /**
         * Names are appended in the order events arrive, and the test compares them as one list
         * string.
         */
        final List<String> names = new ArrayList<>();

        @Subscribe
        public void onEvent(UiEvent.NjMessage types) {
            // Each message adds the typename of every type in its list.
            for (Njtsecondkind type : types.data.nlist) names.add(type.typename);
        }

        @Subscribe
        public void onEvent(UiEvent.NsfMessage areas) {
            // Each message adds the proname of every area in its list.
            for (Njtsf area : areas.data.sflist) names.add(area.proname);
        }
    }

    @Test
    public void machineryTypesAcrossTabsAndProvincesArePicked() throws Exception {
        Picked picked = new Picked();
        // picked must be registered before a picker confirms; otherwise no event reaches it.
        EventBus.getDefault().register(picked);
        SDNjtKindActivity types = start(SDNjtKindActivity.class, SDNjtKindActivity.newIntent(RuntimeEnvironment.getApplication(), 2));
        View page = root(types);
        waitText(page, "Ploughing");
        // Tilling is picked on the first tab. On the 玉米 tab, Sowing is tapped twice, so it ends
        // unselected. Other is picked on the 其他 tab. Confirming therefore sends "[Tilling,
        // Other]".
        tap(page, "Tilling");
        tap(page, "玉米");
        waitText(page, "Sowing");
        tap(page, "Sowing");
        tap(page, "Sowing");
        tap(page, "其他");
        waitText(page, "Other");
        tap(page, "Other");
        tap(page, "确定");
        assertEquals("[Tilling, Other]", picked.names.toString());
        // Confirming also finishes the type screen.
        assertTrue(types.isFinishing());

        picked.names.clear();
        SDNjtareaActivity areas = start(SDNjtareaActivity.class, SDNjtareaActivity.newIntent(RuntimeEnvironment.getApplication(), 2));
        waitText(root(areas), "Henan");
        tap(root(areas), "Shandong");
        tap(root(areas), "Henan");
        tap(root(areas), "确定");
        // Areas arrive in the order they were tapped, Shandong before Henan.
        assertEquals("[Shandong, Henan]", picked.names.toString());
    }
}
