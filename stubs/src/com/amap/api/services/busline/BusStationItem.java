// Stand-in for AMap's web services data class com.amap.api.services.busline.BusStationItem (a bus station):
// the getters the app's bus overlays read. The stand-in services plan no public transport, so nothing fills it.
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

public class BusStationItem {

    private LatLonPoint latLonPoint;
    private String busStationName;

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getBusStationName() {
        return busStationName;
    }
}
