// Stand-in for AMap's web services data class com.amap.api.services.route.RailwayStationItem (a railway station):
// the getters the app's bus overlays read. The stand-in services plan no public transport, so nothing fills it.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RailwayStationItem {

    private LatLonPoint location;
    private String name;

    public LatLonPoint getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }
}
