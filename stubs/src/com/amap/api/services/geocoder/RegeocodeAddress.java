// Stand-in for AMap's geocoding web service address (com.amap.api.services.geocoder.RegeocodeAddress).
package com.amap.api.services.geocoder;

/**
 * Only province and formatted address exist, unlike the SDK's fuller address.
 */
public class RegeocodeAddress {

    private final String province;
    private final String formatAddress;

    RegeocodeAddress(String province, String formatAddress) {
        this.province = province;
        this.formatAddress = formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
