/*
 * Holds one map location with its name and address, used by RouteSearchHelper as the start or end
 * point of a driving route search.
 */
package com.dordarix.travel.route;

public class RoutePoint {
    public String name; // 标注名称
    public double latitude, longitude; // 标注的坐标
    public String address;

    public RoutePoint() {

    }

    public RoutePoint(double latitude, double longitude, String address, String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.name = name;
    }
}
