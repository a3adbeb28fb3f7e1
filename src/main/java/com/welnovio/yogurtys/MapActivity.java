/*
 * Shows stores as pins on a Google Map. On creation it saves the device position through AppUtils,
 * using "0.00" for both coordinates when no fix is available. If the device is online it then
 * requests the store list; the asynchronous callback parses the list with Gson, publishes it to
 * FindMapActivity.companyList and draws one marker per store. The markers map links each map
 * marker's id to a MarkerObject, which the info-window adapter reads and the info-window click
 * passes to MapDescriptionActivity. The map must be loaded in initialization before setMapData
 * runs, otherwise no markers or listeners are set.
 */
package com.welnovio.yogurtys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welnovio.yogurtys.AppUtils.App;
import com.welnovio.yogurtys.AppUtils.AppUtils;
import com.welnovio.yogurtys.AppUtils.Debugger;
import com.welnovio.yogurtys.AppUtils.GPSTracker;
import com.welnovio.yogurtys.objects.CompanyInnerObject;
import com.welnovio.yogurtys.objects.MainCompanyObject;
import com.welnovio.yogurtys.objects.MarkerObject;
import com.welnovio.yogurtys.services.Services;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MapActivity extends Activity {

    public static String BROADCAST_ACTION = "com.yogen.CUSTOM_INTENT";

    /**
     * Null when the map fragment lookup fails; setMapData then draws nothing and installs no
     * listeners.
     */
    private GoogleMap googleMap;

    /**
     * Keyed by Marker.getId() and rebuilt on every setMapData call, so ids from a cleared map do
     * not linger; read by both info-window callbacks.
     */
    private HashMap<String, MarkerObject> markers;

    /**
     * Null until a successful response is parsed, so getCompanyList returns null before then.
     */
    private ArrayList<CompanyInnerObject> comapnyList;

    /**
     * Created for each store request and dismissed by the callback or by onDestroy.
     */
    private ProgressDialog progressDialog;

    private GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        initialization();
        onClickMethod();
    }

    private void onClickMethod() {


    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Reports the simple class name by cutting after the last dot, e.g.
            // com.welnovio.yogurtys.MapActivity becomes MapActivity; tracking failures are only
            // logged.
            App.getInstance().trackScreenView(this.getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Initialisation for all views and controls */
    private void initialization() {

        // A missing fragment makes the chained call throw, and getMap can return null; either way
        // googleMap ends up null and setMapData checks it later.
        try {
            // Loading map
            googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        } catch (Exception e) {
            e.printStackTrace();
        }

        gps = new GPSTracker(getContext());

        try {
            // check if GPS enabled
            if (gps.canGetLocation()) {
                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();

                // Coordinates are stored as strings, so a value is saved even when there is no
                // fix.
                AppUtils.setLatitude(getContext(), String.valueOf(latitude));
                AppUtils.setLongitude(getContext(), String.valueOf(longitude));

            } else {
                AppUtils.setLatitude(getContext(), "0.00");
                AppUtils.setLongitude(getContext(), "0.00");

                // can't get location
                // GPS or Network is not enabled
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a connection only an alert is shown and the map stays empty; nothing retries the
        // request.
        if (AppUtils.isInternetConnected(getContext()))
            getStoreList();
        else
            AppUtils.showAlertDialog(getContext(), "Sorry", "Not connected to internet");


    }


    /*Get Store List*/
    private void getStoreList() {
        // Shown before the request; both callback branches dismiss it before parsing or alerting.
        progressDialog = new ProgressDialog(getContext());

        progressDialog.setMessage("Please wait...");
        progressDialog.setTitle("Loading...");
        progressDialog.show();

        // and the callback to define the code to handle the response
        AjaxCallback<JSONObject> respoce = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                // AQuery passes a null json when the request or JSON parsing fails; the dialog is
                // closed in both branches so it never outlives the request.
                if (json != null) {
                    Debugger.logD("Data-->", json.toString());
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    parseStoreData(json);

                } else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
                }
            }
        };

        // send a request
        Services.getStoreList(getContext(), respoce);

    }

    /**
     * Success is decided by the raw "result" field, compared case-insensitively; any other value
     * shows the server's msg_title and msg. A missing key makes get throw, which lands in the
     * catch with the generic error.
     */
    private void parseStoreData(JSONObject json) {
        try {
            if (json.get("result").toString().equalsIgnoreCase("success")) {
                Type type = new TypeToken<MainCompanyObject>() {
                }.getType();
                MainCompanyObject mainCompanyObject = new Gson().fromJson(json.toString(), type);
                comapnyList = mainCompanyObject.getCompanies();

                // A success response with no companies array becomes an empty list, so setMapData
                // clears the map and adds nothing.
                if (comapnyList == null)
                    comapnyList = new ArrayList<>();
                Debugger.logE("List-->", comapnyList.size() + "");

                // Shares the list through a static field of FindMapActivity, replaced on every
                // successful load.
                FindMapActivity.companyList = comapnyList;

                setMapData(comapnyList);

            } else
                AppUtils.showAlertDialog(getContext(), json.get("msg_title").toString(), json.get("msg").toString());
        } catch (Exception e) {
            AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
            e.printStackTrace();
        }
    }

    /*To set Marker on Google Map From the Location Data*/
    private void setMapData(final ArrayList<CompanyInnerObject> companyList) {

        // Reset before the map null check, so with no map the lookup table is simply empty.
        markers = new HashMap<>();

        if (googleMap != null) {

            // Removes the markers from any earlier load before adding the new set.
            googleMap.clear();

            for (int i = 0; i < companyList.size(); i++) {
                // Creating an instance of MarkerOptions to set position

                Double lat, lng;
                try {
                    // Coordinates arrive as strings; a null or non-numeric value throws and that
                    // store is skipped.
                    lat = Double.parseDouble(companyList.get(i).getLatitude());
                    lng = Double.parseDouble(companyList.get(i).getLongitude());
                } catch (Exception e) {
                    continue; // a store without a usable position gets no marker
                }

                LatLng ll = new LatLng(lat, lng);
                BitmapDescriptor bitmapMarker1 = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_pin);

                try {
                    // Each iteration starts a new camera animation that replaces the previous one,
                    // so the camera settles on the last store that got a marker.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(ll) // Sets the center of the map to the store
                            .zoom(10) // Sets the zoom
                            .bearing(90) // Sets the orientation of the camera to east
                            .tilt(30) // Sets the tilt of the camera to 30 degrees
                            .build(); // Creates a CameraPosition from the builder

                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(ll)
                        .title(companyList.get(i).getWebsite_display_name())
                        .snippet(companyList.get(i).getAddress_line_1())
                        .icon(bitmapMarker1));


                MarkerObject markerObject = new MarkerObject();
                // Stores the list index i, not the marker id; skipped stores leave gaps in these
                // indices.
                markerObject.setId(i);
                // The two address lines are joined with no separator, e.g. "12 Main St" and "Suite
                // 4" give "12 Main StSuite 4".
                markerObject.setAddress(companyList.get(i).getAddress_line_1() + companyList.get(i).getAddress_line_2());
                markerObject.setCompany_name(companyList.get(i).getWebsite_display_name());
                markerObject.setList(comapnyList.get(i).getHour());
                markerObject.setPhone(comapnyList.get(i).getPhone());


                // Marker.getId() is the key that both map callbacks use to find this object again.
                markers.put(marker.getId(), markerObject);

                Debugger.logD(" number " + i + "  was added ");
            }

        // Installed once per load inside the null check; the callbacks read the markers field when
        // they run, so they see the latest table.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default window frame and asks getInfoContents for the
                // body.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {


                // A fresh view is inflated for each opened window; its text comes from the
                // marker's own title and snippet, and the looked-up MarkerObject is only logged.
                View v = getLayoutInflater().inflate(R.layout.info_window_layout, null);
                try {
                    MarkerObject markerObject = markers.get(marker.getId());
                    Debugger.logD("" + markerObject);
                    TextView txtMarkerTitle = (TextView) v.findViewById(R.id.txtMarkerTitle);
                    TextView txtMarkerSubTitle = (TextView) v.findViewById(R.id.txtMarkerSubTitle);
                    ImageView image = (ImageView) v.findViewById(R.id.imageMarkerInfo);

                    txtMarkerTitle.setText(marker.getTitle());
                    txtMarkerSubTitle.setText(marker.getSnippet());


                } catch (Exception e) {
                    e.printStackTrace();
                }

                return v;
            }
        });


        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                Intent intent = new Intent(getContext(), MapDescriptionActivity.class);
                // The MarkerObject travels as a Serializable extra, and MapDescriptionActivity
                // reads it back under the same "map_data" key.
                MarkerObject markerObject = markers.get(marker.getId());
                intent.putExtra("map_data", markerObject);
                getContext().startActivity(intent);

            }
        });

        }

    }

    /**
     * Compares positions truncated to two decimals with Math.floor: a camera at 12.3456 and a
     * target at 12.3499 both become 12.34, so no animation starts. For negative values floor
     * rounds down, e.g. -0.001 becomes -0.01. Scroll gestures stay off until the animation
     * finishes or is cancelled.
     */
    public void animateCameraTo(final double lat, final double lng) {
        //Get the current location of the camera
        CameraPosition camPosition = googleMap.getCameraPosition();

        //Only move if the camera isn't already at the target position
        if (Math.floor(camPosition.target.latitude * 100) / 100 != Math.floor(lat * 100) / 100 ||
                Math.floor(camPosition.target.longitude * 100) / 100 != Math.floor(lng * 100) / 100) {

            //Disable the gesture controls
            googleMap.getUiSettings().setScrollGesturesEnabled(false);

            googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)), new GoogleMap.CancelableCallback() {

                @Override
                public void onCancel() {
                    googleMap.getUiSettings().setAllGesturesEnabled(true);
                }

                @Override
                public void onFinish() {
                    //Re-enable the gestures
                    googleMap.getUiSettings().setScrollGesturesEnabled(true);
                }
            });

        }

    }


    @Override

    public void onDestroy() {
        super.onDestroy();
        // The request callback may still be pending, so a dialog that is showing is dismissed here
        // rather than outliving its window.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }

    @Override

    public void onLowMemory() {
        super.onLowMemory();

    }

    /**
     * Returns the live list, which is null before the first successful parse.
     */
    public ArrayList<CompanyInnerObject> getCompanyList() {
        return comapnyList;
    }

    /**
     * Gives the anonymous callbacks this activity as their Context.
     */
    private Context getContext() {
        return MapActivity.this;
    }

}
