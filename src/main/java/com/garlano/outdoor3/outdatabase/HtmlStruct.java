package com.garlano.outdoor3.outdatabase;

/**
 * One row of htmlview_db. layout_name, zone_id and html_link are all NOT NULL columns.
 */
public class HtmlStruct {
    public int _id_htmlview;
    public String layout_name;//插入的数据
    public String zone_id;//insert a zone id for static view
    public String html_link;//insert a html link

    public HtmlStruct() {
    }

    public HtmlStruct(String layout_name, String zone_id, String html_link) {
        this.layout_name = layout_name;
        this.zone_id = zone_id;
        this.html_link = html_link;
    }
}
