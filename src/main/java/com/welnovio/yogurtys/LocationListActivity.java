/*
 * Shows the stores from FindMapActivity.companyList, sorted by distance from the user, and opens
 * MapDescriptionActivity when a row is tapped. Everything happens in onResume. It reads a GPS fix
 * into AppUtils, or stores "0.00" when no fix is possible. It then sets each store's distance,
 * sorts the list, binds the adapter, reverse-geocodes the saved coordinates into a label and
 * reports the screen. setDistance and getAddress read the location back from AppUtils rather than
 * from the tracker, so the GPS step must run first.
 */
package com.welnovio.yogurtys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovio.yogurtys.AppUtils.App;
import com.welnovio.yogurtys.AppUtils.AppUtils;
import com.welnovio.yogurtys.AppUtils.Debugger;
import com.welnovio.yogurtys.AppUtils.GPSTracker;
import com.welnovio.yogurtys.adapter.MaplistAdapter;
import com.welnovio.yogurtys.objects.CompanyInnerObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LocationListActivity extends Activity {
    private TextView txtDetectLoaction;
    private MaplistAdapter maplistAdapter;
    private ListView mapListView;
    /**
     * After onResume this is the same list object as FindMapActivity.companyList, so the distance
     * writes and the sort below change that shared list in place. It is also the list the adapter
     * shows.
     */
    private ArrayList<CompanyInnerObject> companyList;
    private GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_list);
        initiLize();
        onClickMethods();
    }

    /**
     * Method to initialize the UI Components
     */
    private void initiLize() {
        this.mapListView = (ListView) findViewById(R.id.mapListView);
        this.txtDetectLoaction = (TextView) findViewById(R.id.txtDetectLoaction);
    }

    /**
     * Method to handle the onClick events
     */
    private void onClickMethods() {
        mapListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes companyList directly, which matches the tapped row because
                // the adapter was built from this list after sorting.
                Intent intent = new Intent(LocationListActivity.this.getContext(), MapDescriptionActivity.class);
                intent.putExtra("from_list", "true");
                intent.putExtra("company_name", companyList.get(i).getWebsite_display_name());
                intent.putExtra("company_phone", companyList.get(i).getPhone());
                // The two address lines are joined with no separator, so "12 Main St" and "Suite
                // 4" become "12 Main StSuite 4".
                intent.putExtra("company_address", companyList.get(i).getAddress_line_1() + companyList.get(i).getAddress_line_2());
                intent.putExtra("hours", companyList.get(i).getHour());
                startActivity(intent);
            }
        });
    }

    /**
     * Method to set the adapter for map list
     */
    private void setAdapter() {
        // A failure in setDistance is only printed, and the adapter is still built from whatever
        // order and distances the list has at that point.
        try {
            setDistance(companyList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        maplistAdapter = new MaplistAdapter(getContext(), companyList);
        mapListView.setAdapter(maplistAdapter);
    }


    /**
     * Method to set the distance between your location and the store location
     */
    private ArrayList<CompanyInnerObject> setDistance(ArrayList<CompanyInnerObject> companyList) {
        for (int i = 0; i < companyList.size(); i++) {
            // Each store has its own try, so a store with an unparsable coordinate gets distance
            // 0.0 without stopping the rest of the loop.
            try {
           /*Getting the lat,lang for user location*/
            Double lat1 = Double.parseDouble(AppUtils.getLatitude(getContext()));
            Double lng1 = Double.parseDouble(AppUtils.getLongitude(getContext()));
            /*Getting the lat,lng for store location*/
            Double lat2 = Double.parseDouble(companyList.get(i).getLatitude());
            Double lng2 = Double.parseDouble(companyList.get(i).getLongitude());
                /*Check if the user location is 0.0, if yes set the distance as 0 or else calculate the
                * distance and set in the model*/
                if (!lat1.toString().equalsIgnoreCase("0.0") && !lng1.toString().equalsIgnoreCase("0.0")) {
                    // "K" is passed as the unit argument to AppUtils.distance.
                    companyList.get(i).setDistance(AppUtils.distance(lat1, lng1, lat2, lng2, "K"));
                } else {
                    companyList.get(i).setDistance(0.0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                companyList.get(i).setDistance(0.0);
            }
        }
        // Sorting runs only after all distances are set, so stores left at 0.0 come first.
        sort_distance();
        return companyList;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The list is re-read on every resume. A null becomes an empty list so the adapter and the
        // loops below still run.
        this.companyList = FindMapActivity.companyList;
        if (companyList == null) {
            companyList = new ArrayList<>();
        }

        try {
            // A new tracker is made on each resume, and its reading is saved as strings through
            // AppUtils for later steps.
            gps = new GPSTracker(getContext());

            // check if GPS enabled
            if (gps.canGetLocation()) {
/*Get lat,lang from GPS*/
                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();
                AppUtils.setLatitude(getContext(), String.valueOf(latitude));
                AppUtils.setLongitude(getContext(), String.valueOf(longitude));
                Debugger.logD(latitude + "--" + longitude);
            } else {
                /*Set the user location as 0.00 and show the popup for getting user location*/
                AppUtils.setLatitude(getContext(), "0.00");
                AppUtils.setLongitude(getContext(), "0.00");

                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setAdapter();
        try {
            /*Convert the lat,lang to address*/
            String address = getAddress(getContext(), Double.parseDouble(AppUtils.getLatitude(getContext())), Double.parseDouble(AppUtils.getLongitude(getContext())));
            if (!address.isEmpty()) {
                txtDetectLoaction.setText("Detected Location : " + address);
            } else {
                txtDetectLoaction.setText("Detected Location: Unable to detect location");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        /*Method to track the page*/

        try {
            // Sends the simple class name: "com.welnovio.yogurtys.LocationListActivity" becomes
            // "LocationListActivity".
            App.getInstance().trackScreenView(getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Method to get the approx address for the lat,lang
     */
    public String getAddress(Context ctx, double latitude, double longitude) {
        StringBuilder result = new StringBuilder();
        try {
            Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses.size() > 0) {
                Address address = addresses.get(0);

                String locality = address.getLocality();
                String city = address.getCountryName();
                String region_code = address.getCountryCode();
                String zipcode = address.getPostalCode();
                double lat = address.getLatitude();
                double lon = address.getLongitude();

                result.append(locality + ", ");
                result.append(city + ", " + region_code + " ");
            }
        } catch (IOException e) {
            Debugger.logE("tag", e.getMessage());
        }
        return result.toString();
    }


    private Context getContext() {
        return LocationListActivity.this;
    }

    /**
     * Method to sort the list
     */
    private void sort_distance() {
        // Sorts ascending with Double.compare, so 3.2 sorts before 7.9.
        Collections.sort(companyList, new Comparator<CompanyInnerObject>() {
            public int compare(CompanyInnerObject c1, CompanyInnerObject c2) {
                return Double.compare(c1.getDistance(), c2.getDistance());
            }
        });
    }

}
