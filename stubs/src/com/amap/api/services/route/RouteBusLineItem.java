// Stand-in for AMap's web services data class com.amap.api.services.route.RouteBusLineItem (the bus ride of a step):
// the getters the app's bus overlays read. The stand-in services plan no public transport, so nothing fills it.
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusLineItem {

    private List<LatLonPoint> polyline;
    private BusStationItem departureBusStation;
    private BusStationItem arrivalBusStation;
    private String busLineName;
    private int passStationNum;

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public BusStationItem getDepartureBusStation() {
        return departureBusStation;
    }

    public BusStationItem getArrivalBusStation() {
        return arrivalBusStation;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public int getPassStationNum() {
        return passStationNum;
    }
}
