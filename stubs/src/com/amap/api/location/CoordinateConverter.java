// Stand-in for AMap's location SDK converter (com.amap.api.location.CoordinateConverter): turns a
// Baidu BD-09 point into the GCJ-02 coordinates AMap uses.
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {

    /**
     * Only the Baidu source exists here, unlike AMap's enum, which has others such as GPS.
     */
    public enum CoordType {
        BAIDU
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordType from;
    private DPoint point;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        from = type;
        return this;
    }

    public CoordinateConverter coord(DPoint point) throws Exception {
        if (point == null) {
            throw new Exception("no point to convert");
        }
        this.point = point;
        return this;
    }

    public DPoint convert() throws Exception {
        if (from == null || point == null) {
            throw new Exception("source type and point must be set before convert");
        }
        // BD-09 adds an offset and a small rotation to GCJ-02; undo both.
        double x = point.getLongitude() - 0.0065;
        double y = point.getLatitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new DPoint(z * Math.sin(theta), z * Math.cos(theta));
    }
}
