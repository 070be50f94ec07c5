// Stand-in for AMap's web services data class com.amap.api.services.route.TaxiItem (the taxi ride of a step):
// the getters the app's bus overlays read. The stand-in services plan no public transport, so nothing fills it.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class TaxiItem {

    private LatLonPoint origin;
    private LatLonPoint destination;
    private String sname;

    public LatLonPoint getOrigin() {
        return origin;
    }

    public LatLonPoint getDestination() {
        return destination;
    }

    public String getmSname() {
        return sname;
    }
}
