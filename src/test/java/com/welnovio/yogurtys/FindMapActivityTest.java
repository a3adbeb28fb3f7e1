/*
 * Tests the store finder: the map tab's markers and info windows, the list tab sorted by distance
 * from a GPS fix, the store page, and the alerts shown on failures. The store list comes from the
 * test server and is held in the static FindMapActivity.companyList. That list is cleared before
 * each test, so every activity fetches it again. The configured shadows let the tab host run its
 * child activities. OnePlaceGeocoder answers for one coordinate only, so the detected-location
 * text depends on setFix's fix matching it exactly.
 */
package com.welnovio.yogurtys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.welnovio.yogurtys.objects.CompanyHoursObject;
import com.welnovio.yogurtys.objects.MarkerObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabShadows.RealTabHost.class, RealTabShadows.RealTabSpec.class,
        RealTabShadows.RealTabActivity.class, RealTabShadows.RealActivityGroup.class,
        RealTabShadows.NoSdkSandboxActivities.class, FindMapActivityTest.OnePlaceGeocoder.class})
public class FindMapActivityTest extends StandInServerTest {

    /** The device's geocoder knows one place: Laval's mall, where the test's GPS fix is. */
    @Implements(Geocoder.class)
    public static class OnePlaceGeocoder {
        /**
         * Replaces Geocoder.getFromLocation for these tests; maxResults is ignored.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Exact double comparison: only the literals setFix uses will match, and any other
            // point yields an empty list.
            if (latitude != 45.5712 || longitude != -73.7503) {
                return Collections.emptyList();
            }
            // Locality, country name and country code are what the list tab shows as "Laval,
            // Canada, CA".
            Address address = new Address(Locale.CANADA);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setLocality("Laval");
            address.setCountryName("Canada");
            address.setCountryCode("CA");
            return Collections.singletonList(address);
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void noStoresYet() {
        // companyList is static and outlives any activity, so it is reset before each test to
        // force a fresh fetch.
        FindMapActivity.companyList = null;
    }

    private FindMapActivity openFind() throws Exception {
        FindMapActivity find = Robolectric.buildActivity(FindMapActivity.class).setup().get();
        GoogleMap map = map(find);
        // Three markers mean the store list arrived and every store was placed on the map.
        waitFor(() -> map.getMarkers().size() == 3);
        return find;
    }

    private static GoogleMap map(FindMapActivity find) {
        // The tabs are child activities held by the LocalActivityManager and found by their tags.
        MapActivity mapTab = (MapActivity) find.getLocalActivityManager().getActivity("Map");
        return ((MapFragment) mapTab.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static ListView openList(FindMapActivity find) {
        ((TabHost) find.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ListView list = (ListView) find.getLocalActivityManager().getActivity("List").findViewById(R.id.mapListView);
        // ListView rows exist only after layout, so populateItems makes getChildAt usable.
        shadowOf(list).populateItems();
        return list;
    }

    private static Intent next() {
        // Each call removes the intent from the shadow's queue, so successive calls see successive
        // starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertRow(View row, String name, String address, String distance) {
        assertEquals(name, text(row, R.id.txtMainTitle));
        assertEquals(address, text(row, R.id.txtSubtitle));
        assertEquals(distance, text(row, R.id.txtDistance));
    }

    private static void assertAlert(String title, String message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(alert).getTitle().toString());
        assertEquals(message, shadowOf(alert).getMessage().toString());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void setFix(boolean on) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        // Network provider off, so only the GPS fix, or none at all, is available.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        if (on) {
            // The same coordinates the geocoder recognizes, which puts the Laval store at 0.00 km
            // below.
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(45.5712);
            fix.setLongitude(-73.7503);
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
    }

    @Test
    public void mapShowsOneMarkerPerStoreAndItsInfoWindowOpensTheStorePage() throws Exception {
        FindMapActivity find = openFind();
        List<Marker> markers = map(find).getMarkers();
        assertEquals("Yogurtys Downtown", markers.get(0).getTitle());
        assertEquals("1200 Sainte-Catherine St W", markers.get(0).getSnippet());
        assertEquals("Yogurtys Laval", markers.get(2).getTitle());
        assertEquals("3035 Boulevard le Carrefour", markers.get(2).getSnippet());

        // Markers follow the store order; showInfoWindow on the second renders the custom info
        // window.
        View window = markers.get(1).showInfoWindow();
        assertEquals("Yogurtys Old Port", text(window, R.id.txtMarkerTitle));
        assertEquals("350 Rue de la Commune O", text(window, R.id.txtMarkerSubTitle));
        assertTrue(map(find).clickInfoWindow());
        // The info-window click starts the store page for that marker's store.
        Intent next = next();
        assertEquals(MapDescriptionActivity.class.getName(), next.getComponent().getClassName());
        MapDescriptionActivity page = Robolectric.buildActivity(MapDescriptionActivity.class, next).setup().get();
        assertEquals("Yogurtys Old Port", text(page.getWindow().getDecorView(), R.id.mainActiontitle));
        // The address line joins street and city with no separator, as the page builds it.
        assertEquals("350 Rue de la Commune OMontreal, QC H2Y 2E2", text(page.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals(4, ((ListView) page.findViewById(R.id.listHours)).getAdapter().getCount());
        page.findViewById(R.id.callLinearLayout).performClick();
        // The call button's intent carries the phone number without separators.
        assertEquals("tel:5145550102", next().getDataString());

        assertEquals(3, openList(find).getAdapter().getCount());
    }

    @Test
    public void storesOfOneNameOpenTheirOwnPage() throws Exception {
        // Two stores now share one name, yet the first marker must still open the store with its
        // own phone.
        server.setStoreField(1, "website_display_name", "Yogurtys Downtown");
        FindMapActivity find = openFind();
        map(find).getMarkers().get(0).showInfoWindow();
        map(find).clickInfoWindow();
        assertEquals("514-555-0101", ((MarkerObject) next().getSerializableExtra("map_data")).getPhone());
    }

    @Test
    public void listSortsTheStoresNearestFirstAndATapOpensThatStore() throws Exception {
        setFix(true);
        FindMapActivity find = openFind();
        ListView list = openList(find);
        // The text comes from OnePlaceGeocoder's locality, country name and code, and ends with a
        // trailing space.
        assertEquals("Detected Location : Laval, Canada, CA ",
                text(find.getLocalActivityManager().getActivity("List").getWindow().getDecorView(), R.id.txtDetectLoaction));
        // Nearest first: the fix is at the Laval store, so it leads at 0.00 km. Distances show two
        // decimals with the unit on a second line.
        assertRow(list.getChildAt(0), "Yogurtys Laval", "3035 Boulevard le Carrefour", "0.00\nkm");
        assertRow(list.getChildAt(1), "Yogurtys Downtown", "1200 Sainte-Catherine St W", "15.96\nkm");
        assertRow(list.getChildAt(2), "Yogurtys Old Port", "350 Rue de la Commune O", "17.03\nkm");

        // Position 1 is the second row after sorting, so the Downtown store opens rather than the
        // second store on the map.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent next = next();
        assertEquals(MapDescriptionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Yogurtys Downtown", next.getStringExtra("company_name"));
        assertEquals("514-555-0101", next.getStringExtra("company_phone"));
        assertEquals("1200 Sainte-Catherine St WMontreal, QC H3B 1K1", next.getStringExtra("company_address"));
        // The store's hours travel as a serializable list with one entry per day, seven in all.
        List<CompanyHoursObject> hours = (List<CompanyHoursObject>) next.getSerializableExtra("hours");
        assertEquals(7, hours.size());
        // Index 4 holds the fifth entry's closing time, kept as an HH:mm:ss string.
        assertEquals("23:00:00", hours.get(4).getEt());
    }

    @Test
    public void withoutAFixTheDistancesAreZeroAndTheSettingsAlertShows() throws Exception {
        setFix(false);
        // Without a fix every distance is 0.00 km, and the list keeps the server's order.
        ListView list = openList(openFind());
        assertRow(list.getChildAt(0), "Yogurtys Downtown", "1200 Sainte-Catherine St W", "0.00\nkm");
        assertRow(list.getChildAt(1), "Yogurtys Old Port", "350 Rue de la Commune O", "0.00\nkm");
        assertRow(list.getChildAt(2), "Yogurtys Laval", "3035 Boulevard le Carrefour", "0.00\nkm");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS settings", shadowOf(alert).getTitle().toString());
        // The positive button opens the location source settings; idling runs the work the click
        // posted.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next().getAction());
    }

    @Test
    public void storeListFailuresShowAnAlert() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the activity alerts at once, without sending a request.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(FindMapActivity.class).setup();
        assertAlert("Sorry", "Not connected to internet");

        // The network is restored but the server is down, so this time the request itself fails.
        shadowOf(cm).setActiveNetworkInfo(network);
        server.stop();
        Robolectric.buildActivity(FindMapActivity.class).setup();
        // The error alert appears only after the failed request, so it must be awaited.
        waitForAlert();
        assertAlert("Error", "Oops something went wrong!");
        // A failed fetch leaves companyList unset.
        assertEquals(null, FindMapActivity.companyList);
    }
}
