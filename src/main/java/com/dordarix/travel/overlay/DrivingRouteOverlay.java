/*
 * The constructor converts the start and end to map coordinates and stores the path; nothing is
 * drawn until addToMap. That method draws the line through addPolyline and each through point
 * through addMarker, so removeFromMap and zoomToSpan in RouteOverlay see them. It then lets the
 * base class add the start and end markers.
 */
package com.dordarix.travel.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.dordarix.travel.util.LatLngUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving path: one line from the start through every step's points to the end, plus the
 * start and end markers.
 */
public class DrivingRouteOverlay extends RouteOverlay {

    private final DrivePath drivePath;
    private final List<LatLonPoint> throughPoints;

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start,
                               LatLonPoint end, List<LatLonPoint> throughPointList) {
        super(context);
        aMap = amap;
        drivePath = path;
        startPoint = LatLngUtils.toLatLng(start);
        endPoint = LatLngUtils.toLatLng(end);
        throughPoints = throughPointList;
    }

    @Override
    public void addToMap() {
        // With a null path or no steps the line runs straight from start to end; with two steps of
        // 3 and 2 points it has 1 + 3 + 2 + 1 = 7 points.
        List<LatLng> points = new ArrayList<>();
        points.add(startPoint);
        if (drivePath != null && drivePath.getSteps() != null) {
            for (DriveStep step : drivePath.getSteps()) {
                if (step.getPolyline() != null) {
                    points.addAll(LatLngUtils.toLatLngList(step.getPolyline()));
                }
            }
        }
        points.add(endPoint);
        addPolyline(new PolylineOptions().addAll(points).width(lineWidth()).color(lineColor()));
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                // Each marker takes the visible flag as it stands when addToMap runs.
                addMarker(new MarkerOptions()
                        .position(LatLngUtils.toLatLng(point)).visible(visible));
            }
        }
        super.addToMap();
    }
}
