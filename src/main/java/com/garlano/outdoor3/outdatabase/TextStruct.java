package com.garlano.outdoor3.outdatabase;

/**
 * One row of textview_db. text_note is the only NOT NULL content column. text_speed is a float,
 * but the column has INTEGER affinity, so SQLite keeps 2.0 as 2 and 1.5 as REAL 1.5.
 */
public class TextStruct {
    public int _id_textview;
    public String layout_name;//插入的数据
    public String zone_id;//insert a zone id for static view
    public String text_note;//insert a text note
    public int text_size;//insert a text size
    public int text_color;//insert a text color
    public int text_background_color;//insert a text background color
    public int text_switch_type;
    public float text_speed;//insert a text speed
    public String text_link;//insert a text link

    public TextStruct() {
    }

    public TextStruct(String layout_name, String zone_id, String text_note, int text_size, int text_color, int text_background_color, int text_switch_type, float text_speed, String text_link) {
        this.layout_name = layout_name;
        this.zone_id = zone_id;
        this.text_note = text_note;
        this.text_size = text_size;
        this.text_color = text_color;
        this.text_background_color = text_background_color;
        this.text_switch_type = text_switch_type;
        this.text_speed = text_speed;
        this.text_link = text_link;
    }
}
