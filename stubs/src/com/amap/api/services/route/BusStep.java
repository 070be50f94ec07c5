// Stand-in for AMap's web services data class com.amap.api.services.route.BusStep (one step of a public-transport path):
// the getters the app's bus overlays read. The stand-in services plan no public transport, so nothing fills it.
package com.amap.api.services.route;

public class BusStep {

    private RouteBusWalkItem walk;
    private RouteBusLineItem busLine;
    private RouteRailwayItem railway;
    private TaxiItem taxi;
    private Doorway entrance;
    private Doorway exit;

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public RouteBusLineItem getBusLine() {
        return busLine;
    }

    public RouteRailwayItem getRailway() {
        return railway;
    }

    public TaxiItem getTaxi() {
        return taxi;
    }

    public Doorway getEntrance() {
        return entrance;
    }

    public Doorway getExit() {
        return exit;
    }
}
