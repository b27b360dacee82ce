package com.garlano.outdoor3.outdatabase;

/**
 * One row of cache_db. All three strings are NOT NULL columns, so each must be set before
 * inserting.
 */
public class CacheStruct {
    public int _id_cache;
    public String layout_name;//插入的数据
    public String zone_id;//insert a zone id for static view
    public String component_name;//insert a component_name

    public CacheStruct() {
    }

    public CacheStruct(String layout_name, String zone_id, String component_name) {
        this.layout_name = layout_name;
        this.zone_id = zone_id;
        this.component_name = component_name;
    }
}
