// Stand-in for AMap's web services data class com.amap.api.services.route.BusPath (a public-transport path):
// the getters the app's bus overlays read. The stand-in services plan no public transport, so nothing fills it.
package com.amap.api.services.route;

import java.util.List;

public class BusPath {

    private List<BusStep> steps;

    public List<BusStep> getSteps() {
        return steps;
    }
}
