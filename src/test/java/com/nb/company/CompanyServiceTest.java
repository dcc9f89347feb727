/*
 * Opens the company hub for user 3 against a freshly seeded server and checks through the views
 * what the user sees: the followed-company list with its follow icons, a row opening that
 * company's page, and the name search screen reached from the hub. Screens started through
 * CompanyRun are closed after each test before the server stops. A last test only hosts the brand
 * fragment in a bare activity.
 */
package com.nb.company;

import static com.nb.company.CompanyRun.next;
import static com.nb.company.CompanyRun.texts;
import static com.nb.company.CompanyRun.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.nb.AppRun;
import com.nb.activity.CompanyIndexActivity;
import com.nb.fragment.BrandFragment;
import com.nb.server.ApiServer;
import com.quavano.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.app.ui.activity.CompanyServiceActivity;
import io.rong.app.ui.activity.FocusCPSearchActivity;

@RunWith(RobolectricTestRunner.class)
public class CompanyServiceTest {
    private ApiServer server;
    private CompanyServiceActivity hub;

    @Before
    public void openHub() throws Exception {
        server = AppRun.startServer(CompanyRun.SEED);
        // Signs in user 3 so the hub's requests carry uid 3 and its token.
        AppRun.signIn(3, "tf3", "Li Ming", "13900000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyServiceActivity.class);
        hub = CompanyRun.start(CompanyServiceActivity.class, intent);
    }

    @After
    public void stopServer() {
        // Screens are destroyed before the server goes down, so none outlives the test.
        CompanyRun.closeAll();
        server.stop();
    }

    /**
     * Returns the resource id the row's follow icon drawable was built from, which tells the
     * followed and unfollowed icons apart.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.company_focus)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void followedCompaniesAreListedAndOpen() throws Exception {
        // The list fills asynchronously, so the test waits for a row before reading the screen.
        waitText(hub, "Sunrise Agri");
        assertTrue(texts(hub).containsAll(java.util.Arrays.asList("企业会话", "关注的企业", "Green Valley Seeds")));
        ListView list = (ListView) hub.findViewById(R.id.company_top_list);
        // The first row shows the followed icon and the second the plain one.
        assertEquals(R.drawable.focused, icon(list.getChildAt(0)));
        assertEquals(R.drawable.focus, icon(list.getChildAt(1)));
        // Clicking position 1 must open the company page with that row's company id, 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent company = next(hub);
        assertEquals(CompanyIndexActivity.class.getName(), company.getComponent().getClassName());
        assertEquals(2, company.getLongExtra("company_id", 0));
    }

    @Test
    public void searchCompaniesByName() throws Exception {
        hub.findViewById(R.id.add_company).performClick();
        // The hub only asks for the search screen by intent; the test starts it itself from that
        // intent.
        FocusCPSearchActivity search = CompanyRun.start(FocusCPSearchActivity.class, next(hub));
        EditText name = (EditText) search.findViewById(R.id.edit_name_focus_cp);
        // Search runs as the text changes and ignores case: "SEEDS" finds Green Valley Seeds,
        // shown as already followed.
        name.setText("SEEDS");
        waitText(search, "Green Valley Seeds");
        assertTrue(texts(search).contains("已关注"));
        // A single letter matches both companies.
        name.setText("a");
        waitText(search, "Sunrise Agri");
        assertTrue(texts(search).contains("Green Valley Seeds"));
        ((ListView) search.findViewById(R.id.cp_info_list)).performItemClick(null, 1, 1);
        // The click at position 1 opens company 2.
        assertEquals(2, next(search).getLongExtra("company_id", 0));

        name.setText("orchard");
        final View none = search.findViewById(R.id.search_none);
        // No match shows the empty view and hides the list.
        assertTrue(AppRun.waitFor(() -> none.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, search.findViewById(R.id.cp_info_list).getVisibility());

        // Typing and clearing at once: a reply to "SEEDS" that arrives after the text is cleared
        // must not show the list again, which is still hidden from the orchard search.
        name.setText("SEEDS");
        name.setText("");
        assertFalse("the reply to a cleared text stays away", AppRun.waitFor(
                () -> search.findViewById(R.id.cp_info_list).getVisibility() == View.VISIBLE, 1500));
    }

    @Test
    public void brandTabShowsAsItStands() {
        // A bare FragmentActivity started without an intent serves as host.
        FragmentActivity host = CompanyRun.start(FragmentActivity.class, null);
        BrandFragment brand = new BrandFragment();
        // commitNow attaches the fragment at once, so its view exists for the assertion.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, brand).commitNow();
        assertTrue(brand.getView() != null && brand.getView().isShown());
    }
}
