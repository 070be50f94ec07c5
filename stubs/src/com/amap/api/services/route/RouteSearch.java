// Stand-in for AMap's route web service (com.amap.api.services.route.RouteSearch): computes a
// driving route locally along the great circle through the query's points, with a duration and a
// taxi fare derived from its length, and reports it on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {

    public static final int DrivingDefault = 0;

    /** Average urban driving speed, 30 km/h, in metres per second. */
    private static final double DRIVING_SPEED_MPS = 30 / 3.6;
    /** Taxi fare: a flag fall covering the first 3 km, then a rate per further kilometre. */
    private static final double TAXI_FLAG_FALL = 13.0;
    private static final double TAXI_FLAG_FALL_KM = 3.0;
    private static final double TAXI_PER_KM = 2.3;
    /** The path gets one point per kilometre, at most this many segments per leg. */
    private static final int MAX_SEGMENTS_PER_LEG = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedBy;

        /**
         * The mode, avoid polygons and avoid road are dropped, so every strategy and avoidance
         * gives the same great-circle line, unlike AMap, which sends them to its routing service.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedBy = passedByPoints;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedBy;
        }
    }

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final DriveRouteResult result = drive(query);
        final int code = result == null ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER
                : AMapException.CODE_AMAP_SUCCESS;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, code);
                }
            }
        });
    }

    private static DriveRouteResult drive(DriveRouteQuery query) {
        if (query == null || query.getFromAndTo() == null || query.getFromAndTo().getFrom() == null
                || query.getFromAndTo().getTo() == null) {
            return null;
        }
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(query.getFromAndTo().getFrom());
        if (query.getPassedByPoints() != null) {
            stops.addAll(query.getPassedByPoints());
        }
        stops.add(query.getFromAndTo().getTo());

        List<DriveStep> steps = new ArrayList<>();
        double metres = 0;
        for (int i = 1; i < stops.size(); i++) {
            double leg = Places.distance(stops.get(i - 1), stops.get(i));
            metres += leg;
            steps.add(new DriveStep(greatCircle(stops.get(i - 1), stops.get(i), leg)));
        }
        long seconds = Math.round(metres / DRIVING_SPEED_MPS);
        double km = metres / 1000;
        double fare = TAXI_FLAG_FALL + Math.max(0, km - TAXI_FLAG_FALL_KM) * TAXI_PER_KM;
        DrivePath path = new DrivePath((float) metres, seconds, steps);
        return new DriveRouteResult(stops.get(0), stops.get(stops.size() - 1),
                Collections.singletonList(path), Math.round(fare * 10) / 10f);
    }

    /** Points from a to b along the great circle, one per kilometre (both ends included). */
    private static List<LatLonPoint> greatCircle(LatLonPoint a, LatLonPoint b, double metres) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(a);
        int segments = (int) Math.min(MAX_SEGMENTS_PER_LEG, Math.ceil(metres / 1000));
        double[] va = unit(a);
        double[] vb = unit(b);
        double angle = Math.acos(Math.max(-1, Math.min(1, va[0] * vb[0] + va[1] * vb[1] + va[2] * vb[2])));
        for (int s = 1; s < segments && angle > 0; s++) {
            double f = (double) s / segments;
            double wa = Math.sin((1 - f) * angle) / Math.sin(angle);
            double wb = Math.sin(f * angle) / Math.sin(angle);
            double x = wa * va[0] + wb * vb[0];
            double y = wa * va[1] + wb * vb[1];
            double z = wa * va[2] + wb * vb[2];
            points.add(new LatLonPoint(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))),
                    Math.toDegrees(Math.atan2(y, x))));
        }
        points.add(b);
        return points;
    }

    private static double[] unit(LatLonPoint p) {
        double lat = Math.toRadians(p.getLatitude());
        double lon = Math.toRadians(p.getLongitude());
        return new double[]{Math.cos(lat) * Math.cos(lon), Math.cos(lat) * Math.sin(lon), Math.sin(lat)};
    }
}
