// Stand-in for AMap's web services data class com.amap.api.services.route.WalkStep (one walking segment):
// the getters the app's bus overlays read. The stand-in services plan no public transport, so nothing fills it.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkStep {

    private List<LatLonPoint> polyline;
    private String road;
    private float distance;

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public String getRoad() {
        return road;
    }

    public float getDistance() {
        return distance;
    }
}
