/*
 * Draws a single bus line on an AMap as one polyline plus a marker per station, and later removes
 * them. The constructor stores the map and the line's station list. addToMap builds the polyline
 * from the line's direction coordinates and then adds station markers, keeping them in markers so
 * removeFromMap can take them off and recycle the icons. Marker creation picks a start, end or
 * intermediate icon by station position, and the icon fields hold the descriptors for recycling.
 * zoomToLine fits the camera to the same direction coordinates.
 */
package com.dordarix.travel.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.dordarix.travel.R;
import com.dordarix.travel.util.LatLngUtils;

import java.util.ArrayList;
import java.util.List;

public class BusLineOverlay {
    private BusLineItem busLine;
    private Polyline polyline;
    private Context context;
    private AMap map;
    private List<BusStationItem> stations;
    /**
     * Filled in addToMap in the order intermediate stations, then start, then end. With 5 stations
     * the entries hold station indices 1, 2, 3, 0, 4, and indexOfMarker returns positions in this
     * order.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();
    private BitmapDescriptor startIcon;
    private BitmapDescriptor endIcon;
    private BitmapDescriptor busIcon;

    public BusLineOverlay(Context context,AMap amap,BusLineItem busline) {
        this.context = context;
        busLine = busline;
        map = amap;
        stations = busline.getBusStations();
    }
    
    /***
     * 将线添加到地图上
     */
    public void addToMap() {
        // Any Throwable here is printed and swallowed, so a failure midway leaves the polyline or
        // markers already added on the map.
        try {
            List<LatLonPoint> lineShapes = busLine.getDirectionsCoordinates();
            ArrayList<LatLng> listPolyline = LatLngUtils.toLatLngList(lineShapes);
           polyline = map.addPolyline(new PolylineOptions()
                   .addAll(listPolyline).color(getLineColor())
                   .width(getLineWidth()));
            // With no stations only the polyline is drawn; the early return keeps the index 0 and
            // size-1 lookups below in range.
            if (stations.size() < 1) {
				return;
			}
            
            // Starts at 1 and stops before the last index, so the first and last stations are left
            // for the two calls below.
            for (int i = 1; i < stations.size()-1; i++) {
				MarkerOptions markerOptions = createMarkerOptions(i);
				Marker marker = map.addMarker(markerOptions);
				markers.add(marker);
			}
            
            Marker startMarker = map.addMarker(createMarkerOptions(0));
            markers.add(startMarker);
            
            // With one station this is index 0 again, so a second marker with the start icon lands
            // on the same spot.
            Marker marker = map.addMarker(createMarkerOptions(stations.size()-1));
            markers.add(marker);
           
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 去掉线和站点标记
     */
    public void removeFromMap() {
    	// Runs before and outside the try, so the polyline goes even when removing markers or
    	// recycling icons throws.
    	if (polyline != null) {
    		polyline.remove();
    	}
        try {
        	for(Marker marker : markers){
        		marker.remove();
        	}
            // Icons are recycled only after every marker in the list has been taken off.
            recycleIcons();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放图片资源
     */
    private void recycleIcons() {
        // Each field is nulled after recycling, so a repeated call skips descriptors already
        // released.
        if(startIcon != null){
            startIcon.recycle();
            startIcon = null;
        }

        if(endIcon != null){
            endIcon.recycle();
            endIcon = null;
        }

        if(busIcon != null){
            busIcon.recycle();
            busIcon = null;
        }
       
    }

    /**
     * 移动镜头到当前的视角。
     */
    public void zoomToLine() {
        if (map != null) {
            try {
                List<LatLonPoint> shapes = busLine.getDirectionsCoordinates();
                // Moves the camera only when there are points, so bounds are never built from an
                // empty list; 5 is the padding passed to newLatLngBounds.
                if (shapes != null && shapes.size() > 0) {
                    LatLngBounds bounds=boundsOf(shapes);
                    map.moveCamera(CameraUpdateFactory
                            .newLatLngBounds(bounds, 5));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算轨迹坐标点的范围
     */
    private LatLngBounds boundsOf(List<LatLonPoint> shapes) {
        // Includes every direction coordinate as a LatLng, so the bounds are the smallest box
        // around the whole line.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < shapes.size(); i++) {
            builder.include(new LatLng(shapes
                    .get(i).getLatitude(), shapes.get(i)
                    .getLongitude()));
        }
        return builder.build();
    }

    /**
     * 定制Marker信息
     */
    private MarkerOptions createMarkerOptions(int i) {

        // Position, title and snippet all read stations at index i, so i must lie in 0..size-1.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(
                        new LatLng(stations.get(i).getLatLonPoint()
                                .getLatitude(), stations.get(i)
                                .getLatLonPoint().getLongitude()))
                .title(getStationTitle(i)).snippet(getStationSnippet(i));

        // Index 0 is checked first, so when start and end are the same index the start icon wins.
        if(i==0){
            markerOptions.icon(createStartIcon());
        }else if(i==stations.size()-1){
            markerOptions.icon(createEndIcon());
        }else {
            // Only intermediate stations are anchored at the icon centre; start and end keep the
            // MarkerOptions default anchor.
            markerOptions.anchor(0.5f,0.5f);
            markerOptions.icon(createBusIcon());
        }
		return markerOptions;
    }

    /**
     * 创建起点Icon
     */
    protected BitmapDescriptor createStartIcon(){
        // Stores the descriptor in startIcon so recycleIcons can release it later.
        startIcon = BitmapDescriptorFactory.fromResource(R.mipmap.amap_start);
        return startIcon;
    }

    /**
     * 创建终点Icon
     */
    protected BitmapDescriptor createEndIcon(){
        endIcon = BitmapDescriptorFactory.fromResource(R.mipmap.amap_end);
        return endIcon;
    }

    /**
     * 创建中间Icon
     */
    protected BitmapDescriptor createBusIcon(){
        busIcon = BitmapDescriptorFactory.fromResource(R.mipmap.amap_bus);
        return busIcon;
    }

    /***
     * 返回第i个Marker的标题。
     */
    protected String getStationTitle(int i) {
        return stations.get(i).getBusStationName();
    }

    /***
     * 返回第i个Marker的内容
     */
    protected String getStationSnippet(int i) {
        // Empty snippet for every station; subclasses can override this to supply text.
        return "";
    }

    /**
     * 返回Marker在列表中的位置，找不到时返回-1
     */
    public int  indexOfMarker(Marker mark) {
        // Compares with equals and returns the position in markers, which follows drawing order,
        // not the station index.
        for (int i = 0; i < markers.size() ; i++) {
			if(markers.get(i).equals(mark)){
				return i;
			}
		}
        return -1;
    }

    /**
     * 获取第index个公交车站，越界时返回null
     */
    public BusStationItem getStation(int index) {
    	BusStationItem station = null;
    	// Out-of-range indices, including negatives, return null instead of throwing.
    	if(index >=0 && index < stations.size()){
    		station = stations.get(index);
    	}
        return station;
    }

    /**
     * 获取车线的颜色。
     */
    protected int getLineColor() {
        // Protected so subclasses can change the polyline colour; the default is parsed from a hex
        // string on each call.
        return Color.parseColor("#537edc");
    }

    /**
     * 获取车线的宽度。
     */
    protected float getLineWidth() {
        // Line width passed to PolylineOptions; subclasses may override it.
        return 18f;
    }
}
