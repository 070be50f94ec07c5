// Stand-in for AMap's input-tips web service (com.amap.api.services.help.Inputtips): the entries of
// the stand-in's place list whose name or area contains the keyword, within the query's city (all
// cities when it is empty), reported on the main thread.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    private final InputtipsQuery query;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InputtipsListener listener;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        String keyword = query == null ? null : query.getKeyword();
        final int code = TextUtils.isEmpty(keyword) ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER
                : AMapException.CODE_AMAP_SUCCESS;
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            String city = query.getCity();
            for (Places.Place place : Places.all()) {
                // The city here always narrows the tips, whereas AMap's InputtipsQuery leaves them
                // unrestricted unless setCityLimit(true) is called, a setter this stub lacks.
                boolean inCity = TextUtils.isEmpty(city) || place.city.contains(city) || place.province.contains(city);
                if (inCity && (place.name.contains(keyword) || place.area().contains(keyword))) {
                    tips.add(new Tip(place.name, place.area(), place.point));
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, code);
                }
            }
        });
    }
}
