// Stand-in for AMap's web services data class com.amap.api.services.busline.BusLineItem (a bus line):
// the getters the app's bus overlays read. The stand-in services plan no public transport, so nothing fills it.
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusLineItem {

    private List<BusStationItem> busStations;
    private List<LatLonPoint> directionsCoordinates;

    public List<BusStationItem> getBusStations() {
        return busStations;
    }

    public List<LatLonPoint> getDirectionsCoordinates() {
        return directionsCoordinates;
    }
}
