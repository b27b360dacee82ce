package com.garlano.outdoor3.outdatabase;

/**
 * One row of imageview_db. image_speed, image_url and image_link may be null. On upgrade from
 * version 1, commas in image_url are rewritten to "~101#".
 */
public class ImageStruct {
    public int _id_imageview;
    public String layout_name;//插入的数据
    public String zone_id;//insert a zone id for static view
    public int image_switch_type;//insert a switch view type
    public int image_speed;//insert a image speed
    public String image_url;//insert a image url
    public String image_link;//insert a image link

    public ImageStruct() {
    }

    public ImageStruct(String layout_name, String zone_id, int image_switch_type, int image_speed, String image_url, String image_link) {
        this.layout_name = layout_name;
        this.zone_id = zone_id;
        this.image_switch_type = image_switch_type;
        this.image_speed = image_speed;
        this.image_url = image_url;
        this.image_link = image_link;
    }
}
