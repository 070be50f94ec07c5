// Stand-in for AMap's route web service result type (com.amap.api.services.route.BusRouteResult); the
// stand-in RouteSearch plans driving routes only, so none is ever produced.
package com.amap.api.services.route;

public class BusRouteResult {
}
