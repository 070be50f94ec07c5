/*
 * Reads the city.txt asset as JSON when constructed and builds a three-level tree of provinces,
 * cities and areas in memory. The constructor runs loadJson and then parseCities, and the JSON
 * root is dropped once parsing ends. Provinces are kept in a list, cities are grouped by province
 * id and areas by city id, and the find methods search these collections by id.
 */
package com.dordarix.travel.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.adapters.Area;
import kankan.wheel.widget.adapters.City;
import kankan.wheel.widget.adapters.Province;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityDataLoader implements Serializable {

    private List<Province> provinces;
    private Province selectedProvince;
    private City selectedCity;
    private JSONObject root;
    /**
     * A province or city whose list is null in the JSON gets no entry here, and a repeated id
     * replaces the earlier list.
     */
    private Map<Integer, List<City>> citiesByProvince = new HashMap<>();
    private Map<Integer, List<Area>> areasByCity = new HashMap<>();
    int shortDelay = 300;
    int longDelay = 5000;

    public CityDataLoader(Context mContext) {
        loadJson(mContext);
        parseCities();
    }

    /**
     * 加载城市数据
     */
    private void loadJson(Context context) {
        try {
            // The whole asset is collected in 1024-byte reads before parsing, because the JSON
            // parser needs the complete text.
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            InputStream is = context.getAssets().open("city.txt");
            int len = -1;
            byte[] buf = new byte[1024];
            while ((len = is.read(buf)) != -1) {
                sb.write(buf, 0, len);
            }
            is.close();
            root = new JSONObject(sb.toString(""));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析初始城市数据
     */
    private void parseCities() {
        try {
            // A JSONException stops parsing at that point, so provinces keeps only the entries
            // added before the error.
            JSONArray provincesArr = root.getJSONArray("list");
            provinces = new ArrayList<Province>();
            for (int i = 0; i < provincesArr.length(); i++) {
                JSONObject provincesItem = provincesArr.getJSONObject(i);

                Province province = new Province();
                province.name = provincesItem.getString("name");
                province.id = provincesItem.getInt("");
                // The province is added before its cities are read, so it is listed even when it
                // has no city list.
                provinces.add(province);

                if (!provincesItem.isNull("list")) {
                    JSONArray citiesArr = provincesItem.getJSONArray("list");
                    List<City> cities = new ArrayList<City>();
                    for (int j = 0; j < citiesArr.length(); j++) {
                        JSONObject cityItem = citiesArr.getJSONObject(j);
                        City city = new City();
                        city.name = cityItem.getString("name");
                        city.id = cityItem.getInt("");
                        cities.add(city);

                        if (!cityItem.isNull("list")) {
                            JSONArray areaArr = cityItem.getJSONArray("list");
                            List<Area> areas = new ArrayList<Area>();
                            for (int k = 0; k < areaArr.length(); k++) {
                                JSONObject areaItem = areaArr.getJSONObject(k);
                                Area area = new Area();
                                area.name = areaItem.getString("name");
                                area.id = areaItem.getInt("");
                                areas.add(area);
                            }
                            // Areas are keyed by city id alone, so cities in different provinces
                            // that share an id share one slot, and the later one wins.
                            areasByCity.put(city.id, areas);
                        }
                    }
                    citiesByProvince.put(province.id, cities);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Releases the parsed JSON; from here on only the list and the two maps hold the data.
        root = null;
    }

    /**
     * Searches in list order and returns null when no province has the id.
     */
    public Province findProvince(int id) {
        for (Province province : provinces) {
            if (province.id == id) {
                return province;
            }
        }
        return null;
    }

    public City findCity(int provinceId, int cityId) {
        // A province id with no entry here makes get return null, and the loop then throws
        // NullPointerException; an unknown city id within a known province returns null.
        for (City city : citiesByProvince.get(provinceId)) {
            if (city.id == cityId) {
                return city;
            }
        }
        return null;
    }

    public Area findArea(int cityId, int areaId) {
        // Works like findCity: an unknown city id throws NullPointerException, and an unknown area
        // id returns null.
        for (Area area : areasByCity.get(cityId)) {
            if (area.id == areaId) {
                return area;
            }
        }
        return null;
    }


}
