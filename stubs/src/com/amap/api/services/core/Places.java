// Part of the stand-in for AMap's web services: the small place list shipped with the stand-in
// (stubs/resources/com/amap/api/services/core/places.txt, on the classpath beside this class) and
// the great-circle distance the route, geocoding and input-tip stand-ins measure with.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {

    private static final double EARTH_RADIUS_M = 6371008.8;
    private static List<Place> places;

    /** One line of places.txt: province|city|district|name|latitude|longitude. */
    public static final class Place {
        public final String province;
        public final String city;
        public final String district;
        public final String name;
        public final LatLonPoint point;

        Place(String province, String city, String district, String name, LatLonPoint point) {
            this.province = province;
            this.city = city;
            this.district = district;
            this.name = name;
            this.point = point;
        }

        /** Province, city (unless the city is the province) and district, as AMap writes them. */
        public String area() {
            return (province.equals(city) ? province : province + city) + district;
        }
    }

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> loaded = new ArrayList<>();
            InputStream in = Places.class.getResourceAsStream("places.txt");
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] f = line.split("\\|");
                        if (f.length == 6 && !line.startsWith("#")) {
                            loaded.add(new Place(f[0], f[1], f[2], f[3],
                                    new LatLonPoint(Double.parseDouble(f[4]), Double.parseDouble(f[5]))));
                        }
                    }
                } catch (IOException e) {
                    loaded.clear();
                }
            }
            places = Collections.unmodifiableList(loaded);
        }
        return places;
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
