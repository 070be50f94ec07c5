/*
 * Places car markers on an AMap and keeps every one in a single static list, so markers from
 * either add method are removed together by clearCars. addRandomCars adds ten markers only while
 * that list is empty. After addCar or an earlier addRandomCars call, it does nothing until
 * clearCars empties the list.
 */
package com.dordarix.travel.util;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dordarix.travel.R;

import java.util.ArrayList;

public class CarMarkers {

    private static ArrayList<Marker> carMarkers=new ArrayList<>();

    /**模拟添加十辆车*/
    public static void addRandomCars(AMap mAMap,LatLng latLng){
        if (carMarkers.size()==0) {
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.amap_car);
            for (int i = 0; i < 10; i++) {
                // 随机数
                double latitude = (Math.random() - 0.5) * 0.1;
                double longitude = (Math.random() - 0.5) * 0.1;
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.setFlat(true);//设置marker平贴地图效果
                // Centres the icon on the position, so a flat icon turns about its middle.
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.icon(descriptor);
                markerOptions.position(new LatLng(latLng.latitude + latitude, latLng.longitude + longitude));
                Marker marker = mAMap.addMarker(markerOptions);
                carMarkers.add(marker);
            }
        }
    }

    /**添加小车*/
    public static void addCar(AMap mAMap,LatLng carLatLng) {
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.car);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setFlat(true);//设置marker平贴地图效果
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.icon(descriptor);
        markerOptions.position(carLatLng);
        Marker marker = mAMap.addMarker(markerOptions);
        carMarkers.add(marker);
    }

    /**清除Markers*/
    public static void clearCars(){
        if (carMarkers.size()!=0){
            for (Marker marker : carMarkers) {
                // Each marker is taken off the map before the list is cleared, so no marker stays
                // drawn after its reference is lost.
                marker.remove();
            }
            carMarkers.clear();
        }
    }

}
