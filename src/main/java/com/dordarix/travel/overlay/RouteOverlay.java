/*
 * Subclasses set aMap and the start and end points, then call addToMap. Lines and extra markers
 * must be added through addPolyline and addMarker, because only those lists are walked by
 * removeFromMap and zoomToSpan. The width, colour and icon methods are protected hooks a subclass
 * can override to restyle its route.
 */
package com.dordarix.travel.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.dordarix.travel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the route overlays: remembers every line and marker it adds to the map, so the route
 * can be removed again, and draws the start and end markers.
 */
public class RouteOverlay {

    protected Context mContext;
    /**
     * Not set by the constructor; a subclass must assign it before addToMap, addPolyline or
     * addMarker, which all call it directly.
     */
    protected AMap aMap;
    protected LatLng startPoint;
    protected LatLng endPoint;
    /** Visibility of the step markers. */
    protected boolean visible = true;

    /**
     * Every line and marker recorded here is removed by removeFromMap; anything added to aMap
     * directly stays on the map.
     */
    protected final List<Polyline> allPolyLines = new ArrayList<>();
    protected final List<Marker> stationMarkers = new ArrayList<>();
    protected Marker startMarker;
    protected Marker endMarker;

    public RouteOverlay(Context context) {
        mContext = context;
    }

    /** Adds the start and end markers. */
    public void addToMap() {
        addStartAndEndMarker();
    }

    protected void addStartAndEndMarker() {
        // A missing start or end just skips that marker, leaving its field null.
        if (startPoint != null) {
            startMarker = aMap.addMarker(new MarkerOptions().position(startPoint)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.amap_start)));
        }
        if (endPoint != null) {
            endMarker = aMap.addMarker(new MarkerOptions().position(endPoint)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.amap_end)));
        }
    }

    /** Removes every line and marker this overlay added. */
    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
            // Fields are nulled and lists cleared, so a second call finds nothing and does
            // nothing, and addToMap can draw afresh afterwards.
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        stationMarkers.clear();
        for (Polyline line : allPolyLines) {
            line.remove();
        }
        allPolyLines.clear();
    }

    /** Moves the camera so that the start, the end and every line point are in view. */
    public void zoomToSpan() {
        // Without aMap or both ends there is nothing to frame, so the camera stays put.
        if (aMap == null || startPoint == null || endPoint == null) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(startPoint);
        builder.include(endPoint);
        // Before addToMap the lists are empty, so the bounds cover only the start and the end.
        for (Polyline line : allPolyLines) {
            for (LatLng point : line.getPoints()) {
                builder.include(point);
            }
        }
        // The 50 is padding around the bounds so markers at the edge stay inside the view.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    protected void addPolyline(PolylineOptions options) {
        if (options == null) {
            return;
        }
        Polyline polyline = aMap.addPolyline(options);
        // A null result from the map is not recorded, so the list holds only drawn objects.
        if (polyline != null) {
            allPolyLines.add(polyline);
        }
    }

    protected void addMarker(MarkerOptions options) {
        if (options == null) {
            return;
        }
        Marker marker = aMap.addMarker(options);
        if (marker != null) {
            stationMarkers.add(marker);
        }
    }

    /**
     * DrivingRouteOverlay takes its line width and colour from these two methods, so overriding
     * them restyles the drawn route.
     */
    protected float lineWidth() {
        return 18f;
    }

    protected int lineColor() {
        return Color.parseColor("#537EDC");
    }

    protected int dottedLineColor() {
        return Color.parseColor("#6DB74D");
    }

    protected int busLineColor() {
        return Color.parseColor("#537EDC");
    }

    protected BitmapDescriptor walkIcon() {
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
    }

    protected BitmapDescriptor busIcon() {
        return BitmapDescriptorFactory.fromResource(R.mipmap.amap_bus);
    }

    protected BitmapDescriptor taxiIcon() {
        return BitmapDescriptorFactory.fromResource(R.mipmap.amap_car);
    }
}
