/*
 * Groups a province, city and area in public fields, all null until the caller assigns them.
 */
package com.dordarix.travel.event;

import kankan.wheel.widget.adapters.Area;
import kankan.wheel.widget.adapters.City;
import kankan.wheel.widget.adapters.Province;

public class SelectCityEvent {
    public Province province;
    public City city;
    public Area area;
}
