// Stand-in for AMap's geocoding web service result type (com.amap.api.services.geocoder.GeocodeResult);
// the app asks for reverse geocoding only, so none is ever produced.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
