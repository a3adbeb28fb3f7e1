// Stand-in for the Maps SDK's GoogleMap. No map is drawn: it keeps its markers,
// camera position, gesture settings, info window adapter and listener.
// Test hooks (a device would get these from touches), kept to three:
// getMarkers(), Marker.showInfoWindow() (a tap on a marker) and
// clickInfoWindow() (a tap on the info window shown). openInfoWindow is public
// only because Marker lives in another package; it is Marker's way in.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<>();
    private int nextMarkerId;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition.Builder().build();
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private Marker shownMarker;
    private View shownWindow;

    GoogleMap() {
    }

    public void clear() {
        markers.clear();
        shownMarker = null;
        shownWindow = null;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options, "m" + nextMarkerId++);
        markers.add(marker);
        return marker;
    }

    /* The move happens at once, so the animation is over when this returns. */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update);
        // The Maps SDK calls onFinish once the animation ends, later. Here it runs before
        // animateCamera returns, and onCancel is never called.
        if (callback != null)
            callback.onFinish();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /* Test hook: the markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /*
     * Used by Marker.showInfoWindow(): builds the marker's window through the
     * adapter (getInfoWindow, else getInfoContents) and keeps it as the one shown.
     * Without an adapter view no window is shown (there is no default window here).
     */
    public View openInfoWindow(Marker marker) {
        if (!markers.contains(marker))
            return null;
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null)
                window = infoWindowAdapter.getInfoContents(marker);
        }
        shownMarker = window != null ? marker : null;
        shownWindow = window;
        return window;
    }

    /* Test hook: a tap on the info window shown; false when none is shown. */
    public boolean clickInfoWindow() {
        if (shownWindow == null)
            return false;
        if (onInfoWindowClickListener != null)
            onInfoWindowClickListener.onInfoWindowClick(shownMarker);
        return true;
    }
}
