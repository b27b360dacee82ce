package com.garlano.outdoor3.outdatabase;

/**
 * One row of image_marquee_db. The id field keeps the column's spelling _id_imgae_marquee exactly.
 * image_marquee_link is NOT NULL, but image_marquee_url may be null.
 */
public class ImageMarqueeStruct {
    public int _id_imgae_marquee;
    public String layout_name;//插入的数据
    public String zone_id;//insert a zone id for static view
    public int image_marquee_switch_type;//insert a switch view type
    public String image_marquee_url;//insert a image_marquee url
    public String image_marquee_link;//insert a image_marquee link

    public ImageMarqueeStruct() {
    }

    public ImageMarqueeStruct(String layout_name, String zone_id, int image_marquee_switch_type, String image_marquee_url, String image_marquee_link) {
        this.layout_name = layout_name;
        this.zone_id = zone_id;
        this.image_marquee_switch_type = image_marquee_switch_type;
        this.image_marquee_url = image_marquee_url;
        this.image_marquee_link = image_marquee_link;
    }
}
