// Stand-in for AMap's nearby web service (com.amap.api.services.nearby.NearbySearch): uploaded
// positions are kept in memory, the latest per user ID, and the listeners hear the result code on
// the main thread.
package com.amap.api.services.nearby;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads stay in memory and never reach AMap's servers, as they would with the SDK. Of the SDK's
 * operations only upload and adding a listener exist, so there is no search, clear or listener
 * removal.
 */
public class NearbySearch {

    /** Uploaded points by user ID; outlives destroy(), as the service's store does. */
    private static final Map<String, LatLonPoint> uploads = new LinkedHashMap<>();
    private static NearbySearch instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<NearbyListener> listeners = new ArrayList<>();

    public interface NearbyListener {
        void onUserInfoCleared(int resultCode);

        void onNearbyInfoSearched(NearbySearchResult result, int resultCode);

        void onNearbyInfoUploaded(int resultCode);
    }

    private NearbySearch() {
    }

    /**
     * The context argument is ignored here.
     */
    public static synchronized NearbySearch getInstance(Context context) {
        if (instance == null) {
            instance = new NearbySearch();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.listeners.clear();
            instance = null;
        }
    }

    public synchronized void addNearbyListener(NearbyListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void uploadNearbyInfoAsyn(UploadInfo info) {
        final int code;
        if (info == null || info.getPoint() == null || TextUtils.isEmpty(info.getUserID())) {
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        } else {
            synchronized (uploads) {
                uploads.put(info.getUserID(),
                        new LatLonPoint(info.getPoint().getLatitude(), info.getPoint().getLongitude()));
            }
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        final List<NearbyListener> notified;
        synchronized (this) {
            notified = new ArrayList<>(listeners);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (NearbyListener listener : notified) {
                    listener.onNearbyInfoUploaded(code);
                }
            }
        });
    }
}
