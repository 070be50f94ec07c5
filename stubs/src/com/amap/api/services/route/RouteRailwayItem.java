// Stand-in for AMap's web services data class com.amap.api.services.route.RouteRailwayItem (the train ride of a step):
// the getters the app's bus overlays read. The stand-in services plan no public transport, so nothing fills it.
package com.amap.api.services.route;

import java.util.List;

public class RouteRailwayItem {

    private RailwayStationItem departureStop;
    private RailwayStationItem arrivalStop;
    private List<RailwayStationItem> viaStops;
    private String name;

    public RailwayStationItem getDeparturestop() {
        return departureStop;
    }

    public RailwayStationItem getArrivalstop() {
        return arrivalStop;
    }

    public List<RailwayStationItem> getViastops() {
        return viaStops;
    }

    public String getName() {
        return name;
    }
}
