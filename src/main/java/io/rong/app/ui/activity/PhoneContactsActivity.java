/*
 * Reads the device's phone entries once the contacts permission is held and sends them to the
 * server with WeplantApi.getPhoneContacts. The reply is handled in onEvent, which sorts the
 * contacts by index letter and hands them to the pinned-header list. onCreate sets an empty
 * adapter first, so the list stays empty until that reply. onEvent only runs while the screen is
 * registered on the default EventBus, between onStart and onStop.
 */
package io.rong.app.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;

import com.nb.activity.BaseActivity;
import com.nb.bean.AddPhoneContacts;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.nb.view.PinnedHeaderListView;
import com.quavano.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.rong.app.ui.adapter.PhoneContactsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录朋友: reads the device's contacts, asks the server which of them have an account here,
 * and lists them by index letter, each with add (account, not a friend yet), added (friend) or
 * invite (no account).
 */
public class PhoneContactsActivity extends BaseActivity {
    /**
     * Matched in onRequestPermissionsResult, so answers to other requests are ignored.
     */
    private static final int REQUEST_CONTACTS = 1;

    private PinnedHeaderListView contactsList;
    private PhoneContactsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contacts);
        contactsList = (PinnedHeaderListView) findViewById(R.id.phone_contacts_list);
        contactsList.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.de_item_friend_index, contactsList, false));
        mAdapter = new PhoneContactsAdapter(this, new ArrayList<AddPhoneContacts>());
        contactsList.setAdapter(mAdapter);
        // Before Android 6.0 the permission is granted at install, so contacts are read at once.
        // From 6.0 on they are read only after the user grants the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        } else {
            sendContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CONTACTS) {
            return;
        }
        // An empty grantResults, as when the request is cancelled, counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendContacts();
        } else {
            Tst.showShort(this, "没有读取通讯录的权限");
        }
    }

    private void sendContacts() {
        List<AddPhoneContacts> contacts = readContacts();
        // Also reached when the provider returns no cursor, since readContacts then gives an empty
        // list. No request is sent in either case.
        if (contacts.isEmpty()) {
            Tst.showShort(this, "通讯录里没有联系人");
            return;
        }
        WeplantApi.getInstance().getPhoneContacts(contacts);
    }

    /**
     * Name and number of every phone entry; the number keeps its digits (and a leading +) only.
     */
    private List<AddPhoneContacts> readContacts() {
        List<AddPhoneContacts> contacts = new ArrayList<AddPhoneContacts>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String tel = cursor.getString(1);
                // Rows without a number are skipped; the name may still be null.
                if (StringUtil.isEmpty(tel)) {
                    continue;
                }
                AddPhoneContacts contact = new AddPhoneContacts();
                contact.phonename = cursor.getString(0);
                // Every character other than a digit or '+' is removed, so "+86 139-0000-0001"
                // becomes "+8613900000001".
                contact.tel = tel.replaceAll("[^0-9+]", "");
                contacts.add(contact);
            }
        } finally {
            // Closed in finally, so the cursor is released even if a read throws.
            cursor.close();
        }
        return contacts;
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetPhoneContacts event) {
        // A failed request shows the server's message and leaves the list as it was.
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event.data == null || event.data.contacts == null) {
            return;
        }
        // The adapter makes one section per index letter in the order the letters first come,
        // so the contacts are sorted by letter first, '#' last.
        List<AddPhoneContacts> contacts = new ArrayList<AddPhoneContacts>(event.data.contacts);
        // Collections.sort is stable, so within one letter the contacts keep the server's order.
        Collections.sort(contacts, new Comparator<AddPhoneContacts>() {
            @Override
            public int compare(AddPhoneContacts a, AddPhoneContacts b) {
                // Both keys lie in 0..65535, so the difference cannot overflow. For example, 'A'
                // (65) against '#' (mapped to 65535) gives -65470, so A comes first.
                return sortKey(a) - sortKey(b);
            }
        });
        mAdapter.setDataList(contacts);
        mAdapter.notifyDataSetChanged();
    }

    private static int sortKey(AddPhoneContacts contact) {
        char key = contact.getSearchKey();
        // '#' becomes Character.MAX_VALUE so it sorts after every letter; any other key sorts by
        // its char code.
        return key == '#' ? Character.MAX_VALUE : key;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unregistered in onStop, so a reply that arrives while the screen is stopped is not
        // delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
