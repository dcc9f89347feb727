/*
 * Tests the add-friends hub as WANG: accepting incoming requests, finding a user by phone and
 * sending a note, matching the address book against registered users, and scanning a user's QR
 * code. openAddFriends signs in and waits for a request note before each test. Contacts is a fake
 * address book registered only in the contacts test. friends asks the server whether a phone
 * search reports the two users as friends.
 */
package com.nb.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nb.activity.*;
import com.nb.richscan.MipcaActivityCapture;
import com.quavano.R;

import org.junit.*;
import org.robolectric.Robolectric;

import io.rong.app.ui.activity.*;

public class FriendsTest extends UserRun {
    /**
     * Set before each test by openAddFriends.
     */
    private AddFrendsActivity hub;

    /** The device's address book: name and number of each phone entry. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor.addRow throws unless the projection has exactly two columns, matching
            // each row's two values.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Zhao Lei", "139 1111 0002"});
            cursor.addRow(new Object[]{"Aunt Hu", "139-2222-8888"});
            cursor.addRow(new Object[]{"Sun Li", "13911110003"});
            return cursor;
        }

        // not used by the contacts screen
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void openAddFriends() throws Exception {
        signIn(WANG, "Wang Fang");
        hub = open(AddFrendsActivity.class);
        waitText(hub, "验证:我是陈杰");
    }

    private boolean friends(long uid, long other) throws Exception {
        return call("AppProfile/searchUserjk", uid, "tel", phone(other)).getJSONObject("userinfo")
                .getBooleanValue("isfriend");
    }

    @Test
    public void incomingRequestsAreListedAndAccepted() throws Exception {
        assertTrue(texts(hub).containsAll(java.util.Arrays.asList("Chen Jie", "Zhao Lei", "验证:老赵")));
        ListView requests = (ListView) hub.findViewById(R.id.add_friends_messege);
        // Child 1 is Chen's request. Child 0 must still offer to accept afterwards, showing only
        // Chen's row changed.
        View chen = requests.getChildAt(1);
        tap(chen, "接受");
        waitText(chen, "已添加");
        assertTrue(friends(WANG, CHEN));
        // Accepting must make the friendship hold in both directions.
        assertTrue(friends(CHEN, WANG));
        assertTrue(texts(requests.getChildAt(0)).contains("接受"));
    }

    @Test
    public void aUserFoundByPhoneGetsARequestWithANote() throws Exception {
        hub.findViewById(R.id.et_tel_add_friends).performClick();
        AddFriendSearchTelActivity search = follow(hub, AddFriendSearchTelActivity.class);
        // Three numbers in turn: unknown, Sun (already a friend, so "已添加"), then Zhao, who can be
        // added.
        type(search, R.id.edit_tel_add_friends, "13922229999");
        waitText(search, "该用户不存在");
        type(search, R.id.edit_tel_add_friends, phone(SUN));
        waitText(search, "已添加");
        type(search, R.id.edit_tel_add_friends, phone(ZHAO));
        waitText(search, "Zhao Lei");
        search.findViewById(R.id.search_user_isfriend).performClick();

        AddFriendsVerifyActivity verify = follow(search, AddFriendsVerifyActivity.class);
        // The note is typed with a space; the stored note has the "验证:" prefix and no space.
        type(verify, R.id.edit_verify, "我是 王芳");
        verify.findViewById(R.id.add_friend_send_verify).performClick();
        waitToast("验证信息发送成功，请等待对方确认");
        assertTrue(verify.isFinishing());
        // Zhao's newest request must be WANG's.
        JSONObject request = call("AppProfile/friendRequestsjk", ZHAO).getJSONArray("meg").getJSONObject(0);
        assertEquals(WANG, request.getLongValue("uid"));
        assertEquals("验证:我是王芳", request.getString("vmeg"));
    }

    @Test
    public void phoneContactsShowWhoIsHereAndAFriend() throws Exception {
        // Registers the fake under the contacts authority and grants the read permission, so the
        // contacts screen reads these three rows.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        hub.findViewById(R.id.add_phone_friends).performClick();
        PhoneContactsActivity contacts = follow(hub, PhoneContactsActivity.class);
        waitText(contacts, "Aunt Hu");
        assertTrue(texts(contacts).containsAll(java.util.Arrays.asList("TA还没有爱农帮账号哦", "邀请ta", "添加", "已添加")));
        tap(contacts.getWindow().getDecorView(), "邀请ta");
        waitToast("已经邀请ta，请耐心等待！");
        waitText(contacts, "已邀请");
        tap(contacts.getWindow().getDecorView(), "添加");
        assertOpens(contacts, AddFriendsVerifyActivity.class);
    }

    @Test
    public void aScannedUserCodeOpensThatUsersHomePage() throws Exception {
        hub.findViewById(R.id.add_friends_scan).performClick();
        MipcaActivityCapture scanner = follow(hub, MipcaActivityCapture.class);
        // Robolectric has no camera, so the test waits for the error text and then feeds a frame
        // by hand.
        waitText(scanner, "无法打开相机");
        BitMatrix code = new QRCodeWriter().encode(String.valueOf(ZHAO), BarcodeFormat.QR_CODE, 200, 200);
        // Builds a grayscale frame with one byte per pixel, row by row: a set QR module is 0
        // (black), otherwise 255 (white). The pixel at x=3, y=2 lands at index 2*200+3 = 403.
        byte[] frame = new byte[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) frame[y * 200 + x] = (byte) (code.get(x, y) ? 0 : 255);
        }
        // Passed in as if it came from the camera preview. Decoding Zhao's uid must open his home
        // page and close the scanner.
        scanner.onPreviewFrame(frame, 200, 200);
        waitText(follow(scanner, PerHomeActivity.class), "Zhao Lei");
        assertTrue(scanner.isFinishing());
    }
}
