package com.dordarix.travel.probe;

import android.app.Activity;
import android.os.Looper;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendingMapProbe {
    @Test
    public void probe() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mv = new MapView(a);
        a.setContentView(mv);
        mv.onCreate(null);
        mv.onResume();
        final AMap m = mv.getMap();
        m.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            public void onCameraChange(CameraPosition p) { System.out.println("PROBE change " + p); }
            public void onCameraChangeFinish(CameraPosition p) { System.out.println("PROBE finish " + p); }
        });
        try { m.setMyLocationEnabled(true); System.out.println("PROBE myloc ok"); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { m.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.1, 120.2), 14f)); System.out.println("PROBE move ok " + m.getCameraPosition()); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { m.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.2, 120.3), 14f)); System.out.println("PROBE anim ok " + m.getCameraPosition()); } catch (Throwable t) { t.printStackTrace(System.out); }
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50);} 
        System.out.println("PROBE after idle " + m.getCameraPosition());
        try { Marker mk = m.addMarker(new MarkerOptions().position(new LatLng(30.1, 120.2))); System.out.println("PROBE marker " + mk + " " + m.getMapScreenMarkers()); mk.remove(); System.out.println("PROBE removed " + m.getMapScreenMarkers()); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { System.out.println("PROBE span " + m.calculateZoomToSpanLevel(100,100,100,100,new LatLng(30.1,120.2), new LatLng(30.2,120.3))); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { m.clear(); m.clear(true); System.out.println("PROBE clear ok"); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { mv.onPause(); mv.onDestroy(); System.out.println("PROBE destroy ok"); } catch (Throwable t) { t.printStackTrace(System.out); }
        System.out.println("PROBE threads " + Thread.getAllStackTraces().keySet());
    }
}
