/*
 * Drives the address picker through the shared ToolsRun harness, with the device placed at the
 * seeded location, and checks what reaches the opening form over the default EventBus. Each test
 * opens the picker with zero coordinates and empty texts and waits for the nearby places the
 * server returns. It then either taps a place directly or goes through the search screen, and
 * confirms the choice. The Form subscriber keeps the last AddrMessage posted, so it must be
 * registered before any pick is made and unregistered after each test.
 */
package com.nb.tools;

import static com.nb.tools.ToolsRun.tapRow;
import static com.nb.tools.ToolsRun.texts;
import static com.nb.tools.ToolsRun.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.nb.AppRun;
import com.nb.activity.SelectAddrActivity;
import com.nb.activity.WeatherMapSearchActivity;
import com.nb.event.UiEvent;
import com.quavano.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The address picker of the supply and demand forms: the located point with its nearby places,
 * and the search screen; answered by the server's place search and suggestion.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressPickerTest {
    private ToolsRun run;
    private final Form form = new Form();

    /** Stands for the form that opened the picker: it takes the picked address. */
    public static class Form {
        /**
         * Stays null until a pick is posted, so reading picked.data before then throws a
         * NullPointerException.
         */
        UiEvent.AddrMessage picked;

        @Subscribe
        public void onEvent(UiEvent.AddrMessage event) {
            picked = event;
        }
    }

    @Before
    public void start() throws Exception {
        run = new ToolsRun();
        ToolsRun.locate(true);
        // Registered after the location properties are set and before any screen opens, so no
        // posted pick is missed.
        EventBus.getDefault().register(form);
    }

    @After
    public void stop() {
        // The default bus is shared by every test in the JVM; leaving this Form registered would
        // keep it receiving picks from later tests.
        EventBus.getDefault().unregister(form);
        ToolsRun.locate(false);
        run.close();
    }

    /**
     * With zero coordinates and empty texts, the tests below see the picker centred on the located
     * point rather than on a passed address.
     */
    private SelectAddrActivity picker() {
        // as DemandEditActivity opens it, before any address is chosen
        return run.open(SelectAddrActivity.class, SelectAddrActivity.newIntent(RuntimeEnvironment.getApplication(),
                "0.0", "0.0", "", "", "", ""));
    }

    @Test
    public void pickerShowsTheLocatedPointAndItsNearbyPlacesAndSendsTheTappedOne() throws Exception {
        SelectAddrActivity picker = picker();
        // The nearby rows arrive asynchronously from the server, so each test waits for one of
        // them before asserting.
        waitText(picker, "泉城路");
        assertTrue(texts(picker).containsAll(java.util.Arrays.asList("山东省济南市历下区泉城广场", "泉城广场",
                "山东省济南市历下区泺源大街")));
        // A seeded place farther from the located point is not among the nearby rows.
        assertFalse("1.7 km away", texts(picker).contains("大明湖"));
        tapRow((AdapterView<?>) picker.findViewById(R.id.weather_city_list), "泉城路");
        // Tapping a row both posts the address on the bus and finishes the picker.
        assertTrue(picker.isFinishing());
        assertEquals("山东省济南市历下区泉城路", form.picked.data.new_addr);
        assertEquals("济南市", form.picked.data.new_city);
        assertEquals(36.664e6, form.picked.data.new_wd, 1);
        assertEquals(117.018e6, form.picked.data.new_jd, 1);
    }

    @Test
    public void searchSuggestsAndFindsPlacesOfTheCityAndMovesThePicker() throws Exception {
        SelectAddrActivity picker = picker();
        waitText(picker, "泉城路");
        picker.findViewById(R.id.btn_search_weather_city).performClick();
        WeatherMapSearchActivity search = run.openNext(picker, WeatherMapSearchActivity.class);
        EditText field = (EditText) search.findViewById(R.id.search_city_et);

        field.setText("栈桥"); // in 青岛市, not the picker's city
        // No text is awaited here, so idle gives the suggestion request time to complete before
        // the count is read.
        ToolsRun.idle();
        // A query for a place outside the picker's city yields no suggestions, so the suggestion
        // adapter stays empty.
        assertEquals(0, ((AdapterView<?>) search.findViewById(R.id.suggestion_list)).getAdapter().getCount());

        field.setText("大明");
        // The search button runs a full place search, whose rows show full addresses.
        search.findViewById(R.id.btn_search_city).performClick();
        waitText(search, "山东省济南市历下区大明湖路");
        // Changing the text alone brings suggestions, with no button press.
        field.setText("泉城");
        waitText(search, "泉城广场");
        assertTrue(texts(search).contains("泉城路"));
        tapRow((AdapterView<?>) search.findViewById(R.id.suggestion_list), "泉城广场");
        // Choosing a suggestion closes the search screen and hands the place back to the picker.
        assertTrue(search.isFinishing());

        // The picker's title changes to the chosen place's address asynchronously, so it is polled
        // for up to three seconds.
        assertTrue(AppRun.waitFor(() -> "山东省济南市历下区泺源大街".equals(
                ((TextView) picker.findViewById(android.R.id.title)).getText().toString()), 3000));
        // tv_right confirms the current point and posts it, with its province, to the Form.
        picker.findViewById(R.id.tv_right).performClick();
        assertEquals("山东省济南市历下区泺源大街", form.picked.data.new_addr);
        assertEquals("山东省", form.picked.data.new_province);
    }
}
