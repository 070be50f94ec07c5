/*
 * Computes a driving route between two stored points with the AMap RouteSearch service and reports
 * the taxi fare, the distance in kilometers and the duration in minutes to each registered
 * listener. One shared instance holds the start and end points. setRoutePoints stores both and
 * starts a search, while the separate setters only store them until searchDriveRoute is called.
 * Results arrive asynchronously through onDriveRouteSearched, since the instance registers itself
 * as the RouteSearch listener when it is built, and the bus, walk and ride callbacks do nothing.
 */
package com.dordarix.travel.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.List;

public class RouteSearchHelper implements RouteSearch.OnRouteSearchListener {
    /**
     * Only the Context passed on the first getInstance call is used to build the RouteSearch;
     * later Context arguments are ignored.
     */
    private static RouteSearchHelper instance = null; // 单例模式

    public interface RouteResultListener {
        /**
         * The distance is in kilometers, and the duration is in whole minutes, truncated rather
         * than rounded.
         */
        void onRouteResult(float taxiFare, float distance, int durationMinutes);
    }

    private RouteSearch routeSearch;
    private RoutePoint startPoint, endPoint;
    private List<RouteResultListener> listeners = new ArrayList<>();

    private RouteSearchHelper(Context context) {
        routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(this);
    }

    public static RouteSearchHelper getInstance(Context context) {
        if( instance == null ) {
            instance = new RouteSearchHelper(context);
        }
        return instance;
    }

    public RoutePoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(RoutePoint startPoint) {
        this.startPoint = startPoint;
    }

    public RoutePoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(RoutePoint endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * 开始驾车导航路线搜索
     */
    public void searchDriveRoute() {
        // When either point is missing no query is sent, so no listener hears anything.
        if( (startPoint != null) && (endPoint != null) ) {
            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    new LatLonPoint(startPoint.latitude, startPoint.longitude),
                    new LatLonPoint(endPoint.latitude, endPoint.longitude));
            // The query uses the default driving strategy with no waypoints, no avoided areas and
            // no avoided road.
            final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, RouteSearch.DrivingDefault, null, null, "");
            routeSearch.calculateDriveRouteAsyn(query);
        }
    }

    /**
     * 设置导航路线，并异步开始搜索车费及路程
     */
    public void setRoutePoints(RoutePoint start, RoutePoint end) {
        startPoint = start;
        endPoint = end;
        searchDriveRoute();
    }

    /**
     * 添加回调监听者
     */
    public void addListener(RouteResultListener listener) {
        // Uses the same lock as the dispatch loop, which walks a copy of the list, so a listener
        // may add or remove listeners inside onRouteResult.
        synchronized (this) {
            if( !listeners.contains(listener) ) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 移除监听
     */
    public void removeListener(RouteResultListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        // A failed search (a non-success code or a null result) notifies no listener at all.
        if( (rCode == AMapException.CODE_AMAP_SUCCESS) && (driveRouteResult != null) ) {
            synchronized (this) {
                for(RouteResultListener listener : new ArrayList<>(listeners)) {
                    // If the result has no paths, listeners are still called with the fare and
                    // with zero distance and duration.
                    float distanceKm = 0;
                    int durationMin = 0;

                    List<DrivePath> paths = driveRouteResult.getPaths();
                    if (paths.size() > 0) {
                        // Only the first path is used, even when the result has several.
                        final DrivePath drivePath = paths.get(0);
                        // Meters become kilometers and seconds become whole minutes; for example,
                        // 12345 m gives 12.345 and 1830 s gives 30.
                        distanceKm = drivePath.getDistance() /1000.f;
                        durationMin = (int) (drivePath.getDuration() / 60);
                    }

                    // The fare comes from the whole result, not from the path chosen above.
                    listener.onRouteResult(driveRouteResult.getTaxiCost(), distanceKm, durationMin);
                }
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }
}
