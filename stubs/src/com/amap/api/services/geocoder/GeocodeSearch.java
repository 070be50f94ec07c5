// Stand-in for AMap's geocoding web service (com.amap.api.services.geocoder.GeocodeSearch):
// reverse-geocodes a point to the nearest entry of the stand-in's place list and reports it on the
// main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The query's radius and coordinate type play no part: any point, however far from every
     * listed place, gets the nearest one, unlike AMap, which sends both with the request.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        Places.Place nearest = null;
        if (query != null && query.getPoint() != null) {
            double best = Double.MAX_VALUE;
            for (Places.Place place : Places.all()) {
                double d = Places.distance(query.getPoint(), place.point);
                if (d < best) {
                    best = d;
                    nearest = place;
                }
            }
        }
        final RegeocodeResult result = nearest == null ? null : new RegeocodeResult(
                new RegeocodeAddress(nearest.province, nearest.area() + nearest.name));
        final int code = result == null ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER
                : AMapException.CODE_AMAP_SUCCESS;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, code);
                }
            }
        });
    }
}
