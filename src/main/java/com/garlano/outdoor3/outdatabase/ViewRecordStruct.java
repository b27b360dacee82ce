/*
 * Carries one row of the index table: a layout's name and id plus eight int flags saying which
 * kinds of content view the layout contains.
 */
package com.garlano.outdoor3.outdatabase;

public class ViewRecordStruct {
    public int _id_index;
    public String layout_name;//插入的数据
    public String layout_id;//insert a layout id
    /**
     * The flags are plain ints rather than booleans; the no-arg constructor leaves every one at 0,
     * which matches the column default of the table.
     */
    public int has_textview;//插入是否有textview
    public int has_imageview;//插入是否有imageview
    public int has_image_marquee;//插入是否有image_marquee
    public int has_videoview;//插入是否有videoview
    public int has_htmlview;//插入是否有htmlview
    public int has_weatherview;//插入是否有weatherview
    public int has_dateview;//插入是否有dateview
    public int has_pdfview;//插入是否有pdfview

    public ViewRecordStruct() {
    }

    /**
     * This constructor leaves _id_index at 0, since the table assigns that key itself.
     */
    public ViewRecordStruct(String layout_name, String layout_id, int has_textview, int has_imageview, int has_image_marquee, int has_videoview, int has_htmlview, int has_weatherview, int has_dateview, int has_pdfview) {
        this.layout_name = layout_name;
        this.layout_id = layout_id;
        this.has_textview = has_textview;
        this.has_imageview = has_imageview;
        this.has_image_marquee = has_image_marquee;
        this.has_videoview = has_videoview;
        this.has_htmlview = has_htmlview;
        this.has_weatherview = has_weatherview;
        this.has_dateview = has_dateview;
        this.has_pdfview = has_pdfview;
    }
}
