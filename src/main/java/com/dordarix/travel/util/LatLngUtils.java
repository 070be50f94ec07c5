/*
 * Converts between the map library's LatLng and the search library's LatLonPoint by copying
 * latitude and longitude. It also has stream reading and bitmap scaling helpers, which share no
 * state.
 */
package com.dordarix.travel.util;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LatLngUtils {
    /**
     * Public and not final, so any code can change the chunk size that every later readAllBytes
     * call uses.
     */
    public static int BUFFER_SIZE = 2048;

    /**
     * Reads until end of stream. The stream is not closed here, so the caller remains responsible
     * for it.
     */
    public static byte[] readAllBytes(InputStream is) throws IOException{
        ByteArrayOutputStream aos = new ByteArrayOutputStream();

        byte[] b = new byte[BUFFER_SIZE];
        int nlen = -1;
        // read may return fewer bytes than the buffer size, so only nlen bytes are written on each
        // pass.
        while((nlen=is.read(b,0,BUFFER_SIZE))!=-1){
            aos.write(b, 0, nlen);
        }

        return aos.toByteArray();
    }

    /**
     * A null argument throws NullPointerException when its fields are read; the same holds for
     * toLatLng.
     */
    public static LatLonPoint toLatLonPoint(LatLng ll){
        return new LatLonPoint(ll.latitude, ll.longitude);
    }

    public static LatLng toLatLng(LatLonPoint llp){
        return new LatLng(llp.getLatitude(), llp.getLongitude());
    }

    /**
     * Keeps the input order; an empty list gives an empty list.
     */
    public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> polyline) {
        ArrayList<LatLng> latList = new ArrayList<>();
        // A null list throws NullPointerException here.
        for (LatLonPoint latLonPoint : polyline) {
            latList.add(toLatLng(latLonPoint));
        }
        return latList;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale){
        // A null bitmap gives null instead of throwing; the source bitmap is not changed.
        if(bitmap==null) return null;

        // Sizes are truncated: scale 0.5 on 301x201 gives 150x100. A scale that truncates either
        // side to 0 makes createScaledBitmap throw.
        int w = (int)(bitmap.getWidth() * scale);
        int h = (int)(bitmap.getHeight() * scale);

        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

}
