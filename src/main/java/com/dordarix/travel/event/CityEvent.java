/*
 * Carries a single city string fixed at construction, read through getCity.
 */
package com.dordarix.travel.event;

public class CityEvent {

    private String city;

    public CityEvent(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
