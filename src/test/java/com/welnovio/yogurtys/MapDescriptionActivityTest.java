/*
 * Opens the store detail screen the way a user reaches it. MapActivity loads the stores,
 * LocationListActivity lists them, and a click on the first row yields the intent that builds
 * MapDescriptionActivity. It then checks the title, the address, the seven-day hours list, the
 * call action and the feedback mail chooser. A separate test covers AppUtils.datetoAMPM, which
 * produces the twelve-hour times shown in the hours list.
 */
package com.welnovio.yogurtys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.welnovio.yogurtys.AppUtils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapDescriptionActivityTest extends StandInServerTest {

    /**
     * Takes the next started intent from the application-wide queue, so it works whichever
     * activity started it. Each call consumes one intent.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Shared text reader for views found under any parent, such as the page root or a list row.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The store page of the list's first row, opened the way the Find screen's tabs hand the stores on. */
    private MapDescriptionActivity openFirstStoreFromTheList() throws Exception {
        // Clears the static store list so that nothing left by an earlier test is reused and the
        // map has to load the stores again.
        FindMapActivity.companyList = null;
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Waits for three markers, one per store, before building the list activity so that the
        // list has stores to show.
        waitFor(() -> ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers().size() == 3);
        LocationListActivity list = Robolectric.buildActivity(LocationListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.mapListView);
        // Without a layout pass the ListView creates no child views, and getChildAt(0) would
        // return null.
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The row click started the detail intent, and it is replayed here to build the page with
        // the chosen store's extras.
        return Robolectric.buildActivity(MapDescriptionActivity.class, next()).setup().get();
    }

    @Test
    public void storePageShowsTheStoreAndItsHoursAndCallsAndMails() throws Exception {
        MapDescriptionActivity page = openFirstStoreFromTheList();
        View root = page.getWindow().getDecorView();
        assertEquals("Yogurtys Downtown", text(root, R.id.mainActiontitle));
        // The expected address has the street and the city joined with no space between them.
        assertEquals("1200 Sainte-Catherine St WMontreal, QC H3B 1K1", text(root, R.id.txtTitle));
        ListView hours = (ListView) page.findViewById(R.id.listHours);
        shadowOf(hours).populateItems();
        // There is one row per weekday, starting at Monday. Index 5 is therefore Saturday, whose
        // hours differ from Monday's.
        assertEquals(7, hours.getAdapter().getCount());
        assertEquals("Monday", text(hours.getChildAt(0), R.id.dayTextView));
        // The start and end times are each converted to the twelve-hour clock and joined with a
        // hyphen.
        assertEquals("11:00 AM-10:00 PM", text(hours.getChildAt(0), R.id.startTextView));
        assertEquals("Saturday", text(hours.getChildAt(5), R.id.dayTextView));
        assertEquals("10:00 AM-11:00 PM", text(hours.getChildAt(5), R.id.startTextView));

        page.findViewById(R.id.callLinearLayout).performClick();
        Intent call = next();
        // The page places the call directly with ACTION_CALL rather than opening the dialer, and
        // the tel: URI holds digits only.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5145550101", call.getDataString());

        page.findViewById(R.id.feedbackLinearLayout).performClick();
        // The mail intent is wrapped in a chooser, so the actual ACTION_SEND intent has to be
        // unpacked from EXTRA_INTENT.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@shop.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void hoursAreShownOnTheTwelveHourClock() {
        // Hour 00 becomes 12 AM and hour 12 stays 12 PM. 23 becomes 11 PM, and a leading zero is
        // dropped from the hour but kept in the minutes. Seconds are dropped.
        assertEquals("12:30 AM", AppUtils.datetoAMPM("00:30:00"));
        assertEquals("12:00 PM", AppUtils.datetoAMPM("12:00:00"));
        assertEquals("11:30 PM", AppUtils.datetoAMPM("23:30:00"));
        assertEquals("9:05 AM", AppUtils.datetoAMPM("09:05:00"));
    }
}
