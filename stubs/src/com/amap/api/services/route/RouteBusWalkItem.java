// Stand-in for AMap's web services data class com.amap.api.services.route.RouteBusWalkItem (the walking part of a step):
// the getters the app's bus overlays read. The stand-in services plan no public transport, so nothing fills it.
package com.amap.api.services.route;

import java.util.List;

public class RouteBusWalkItem {

    private List<WalkStep> steps;

    public List<WalkStep> getSteps() {
        return steps;
    }
}
