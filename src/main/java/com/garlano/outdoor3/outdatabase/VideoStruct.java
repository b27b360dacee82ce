package com.garlano.outdoor3.outdatabase;

/**
 * One row of videoview_db. All four strings are NOT NULL columns, so none may be null on insert.
 */
public class VideoStruct {
    public int _id_videoview;
    public String layout_name;//插入的数据
    public String zone_id;//insert the zone id for static view
    public String video_url;//insert a video url
    public String video_link;//insert a video link

    public VideoStruct() {
    }

    public VideoStruct(String layout_name, String zone_id, String video_url, String video_link) {
        this.layout_name = layout_name;
        this.zone_id = zone_id;
        this.video_url = video_url;
        this.video_link = video_link;
    }
}
