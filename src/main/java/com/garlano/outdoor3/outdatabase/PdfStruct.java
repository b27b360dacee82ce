package com.garlano.outdoor3.outdatabase;

/**
 * One row of pdfview_db. turn_page is stored as TEXT, not a number. pdf_url is NOT NULL, while
 * pdf_link may be null.
 */
public class PdfStruct {
    public int _id_pdfview;
    public String layout_name;//插入的数据
    public String zone_id;//insert a zone id for static view
    public String turn_page;//insert a turn page setting
    public String pdf_url;//insert a pdf url
    public String pdf_link;//insert a pdf link

    public PdfStruct() {
    }

    public PdfStruct(String layout_name, String zone_id,String turn_page, String pdf_url, String pdf_link) {
        this.layout_name = layout_name;
        this.zone_id = zone_id;
        this.turn_page = turn_page;
        this.pdf_url = pdf_url;
        this.pdf_link = pdf_link;
    }
}
