// Stand-in for AMap's web services data class com.amap.api.services.route.Doorway (a station entrance or exit):
// the getters the app's bus overlays read. The stand-in services plan no public transport, so nothing fills it.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class Doorway {

    private LatLonPoint latLonPoint;

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
