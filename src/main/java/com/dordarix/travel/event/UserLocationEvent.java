/*
 * Wraps a single AMapLocation passed to the constructor; the getter hands back that same reference
 * with no checks.
 */
package com.dordarix.travel.event;

import com.amap.api.location.AMapLocation;

//获取获取经纬度信息
public class UserLocationEvent {
    private AMapLocation aMapLocation;

    public UserLocationEvent(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }

    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }
}
