// Stand-in for the Maps SDK's MapFragment: a platform Fragment (inflated from a
// <fragment> tag) whose view is an empty FrameLayout, since no map is drawn, and
// whose getMap() returns its one GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public GoogleMap getMap() {
        if (map == null)
            map = new GoogleMap();
        return map;
    }
}
