// Stand-in for AMap's nearby web service upload record (com.amap.api.services.nearby.UploadInfo).
package com.amap.api.services.nearby;

import com.amap.api.services.core.LatLonPoint;

/**
 * The coordinate type is kept but never read, so nothing converts GPS points.
 */
public class UploadInfo {

    private int coordType;
    private LatLonPoint point;
    private String userID;

    public void setCoordType(int coordType) {
        this.coordType = coordType;
    }

    public void setPoint(LatLonPoint point) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}
