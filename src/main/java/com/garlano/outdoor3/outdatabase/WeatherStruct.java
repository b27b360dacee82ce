package com.garlano.outdoor3.outdatabase;

/**
 * One row of weatherview_db. Only layout_name, zone_id and city_name are NOT NULL. The day count,
 * time and link may be left null.
 */
public class WeatherStruct {
    public int _id_weatherview;
    public String layout_name;//插入的数据
    public String zone_id;//insert a zone id for static view
    public String city_name;//insert a city name
    public int weather_days;//insert the weather days
    public int weather_time;//insert the weather time
    public String weather_link;//insert a weather link

    public WeatherStruct() {
    }

    public WeatherStruct(String layout_name, String zone_id, String city_name, int weather_days, int weather_time, String weather_link) {
        this.layout_name = layout_name;
        this.zone_id = zone_id;
        this.city_name = city_name;
        this.weather_days = weather_days;
        this.weather_time = weather_time;
        this.weather_link = weather_link;
    }
}
