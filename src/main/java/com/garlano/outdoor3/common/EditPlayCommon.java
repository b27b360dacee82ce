/*
 * Re-saves a stored screen layout's components under a fixed working name and shows them inside up
 * to five zone containers. LayoutPlay reads the layout's view record and registers the working
 * name with a layout number taken from the first zone's id. It then walks image, video, weather,
 * web page, PDF and text records in that order. Each record is copied under the working name with
 * a matching cache entry, then placed in the zone container whose id equals its zone_id. Zones one
 * to three skip later non-image records once filled, so walk order decides precedence; cancel
 * stops the image players LayoutPlay created.
 */
package com.garlano.outdoor3.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.garlano.outdoor3.edit.EditMathchView;
import com.garlano.outdoor3.layout.ScalableLayout;
import com.garlano.outdoor3.mainui.TabMain;
import com.garlano.outdoor3.outdatabase.CacheStruct;
import com.garlano.outdoor3.outdatabase.HtmlStruct;
import com.garlano.outdoor3.outdatabase.ImageStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.PdfStruct;
import com.garlano.outdoor3.outdatabase.TextStruct;
import com.garlano.outdoor3.outdatabase.VideoStruct;
import com.garlano.outdoor3.outdatabase.ViewRecordStruct;
import com.garlano.outdoor3.outdatabase.WeatherStruct;

import java.util.ArrayList;

/**
 * Used by creating it with a Context, calling LayoutPlay once the zone containers exist, and later
 * calling cancel; the per-zone fields below carry the players from the first call to the second.
 */
public class EditPlayCommon {
    /**
     * Context handed to the data handle and to every player, VideoView and matched view this class
     * creates.
     */
    private Context mContext;
    /**
     * Data handle rebuilt at the start of each LayoutPlay call; every read and write in that call
     * goes through it.
     */
    private OutPlayDataHandle mOutPlayDataHandle;
    /**
     * View record of the layout being played; its has_* counts decide which component kinds
     * LayoutPlay reads at all, so a kind whose count is zero or less is skipped even if records
     * exist for it.
     */
    ViewRecordStruct mViewRecordStruct;

    /**
     * Only stores the context; nothing is read until LayoutPlay runs.
     */
    public EditPlayCommon(Context context) {
        mContext = context;
    }
    /**
     * Fixed name under which every copied record, cache entry and index entry is written, while
     * reads use the layout_name passed to LayoutPlay, so copies and source are kept under
     * different names.
     */
    private String editLayoutName = "outdoorTmp";
    /**
     * Image players per zone, kept so cancel can reach them; a later image record for the same
     * zone replaces the field with a new player.
     */
    private ImageCommon zone1_imageCommon, zone2_imageCommon, zone3_imageCommon, zone4_imageCommon, zone5_imageCommon;
    /**
     * Text players per zone; they are only assigned here, and cancel does not touch them.
     */
    private TextCommon zone1_textCommon, zone2_textCommon, zone3_textCommon, zone4_textCommon, zone5_textCommon;
    /**
     * Occupancy flags exist for zones one to three only; they start false, are set to true when a
     * component is placed, and nothing in this class resets them.
     */
    private boolean zone1_hascomponent = false, zone2_hascomponent = false, zone3_hascomponent = false;

    /**
     * Each zoneN_Str is the id a record's zone_id must equal to be shown in zoneN_layout.
     * zone1_Str must be non-null because equals is called on it directly; the other ids may be
     * null and then never match, and a layout is only touched when its id matches.
     */
    public void LayoutPlay(final String layout_name,
                           ScalableLayout zone1_layout, String zone1_Str,
                           ScalableLayout zone2_layout, String zone2_Str,
                           ScalableLayout zone3_layout, String zone3_Str,
                           ScalableLayout zone4_layout, String zone4_Str,
                           ScalableLayout zone5_layout, String zone5_Str) {
        mOutPlayDataHandle = new OutPlayDataHandle(mContext);
        // The view record is read under the source name before anything is written under the
        // working name.
        mViewRecordStruct = mOutPlayDataHandle.getViewRecordStruct(layout_name);
        System.out.println("=====layout_name:***"+layout_name);
        // At most one of these independent checks can match, as the fifteen ids differ; for
        // example zone1_Str "l3_zone1_layout" registers "outdoorTmp" with "layout3". An id outside
        // l1 to l15 registers nothing, but the components below are still copied and shown.
        if (zone1_Str.equals("l1_zone1_layout")) {
            mOutPlayDataHandle.add_index_table(editLayoutName, "layout1");
        }
        if (zone1_Str.equals("l2_zone1_layout")) {
            mOutPlayDataHandle.add_index_table(editLayoutName, "layout2");
        }
        if (zone1_Str.equals("l3_zone1_layout")) {
            mOutPlayDataHandle.add_index_table(editLayoutName, "layout3");
        }
        if (zone1_Str.equals("l4_zone1_layout")) {
            mOutPlayDataHandle.add_index_table(editLayoutName, "layout4");
        }
        if (zone1_Str.equals("l5_zone1_layout")) {
            mOutPlayDataHandle.add_index_table(editLayoutName, "layout5");
        }
        if (zone1_Str.equals("l6_zone1_layout")) {
            mOutPlayDataHandle.add_index_table(editLayoutName, "layout6");
        }
        if (zone1_Str.equals("l7_zone1_layout")) {
            mOutPlayDataHandle.add_index_table(editLayoutName, "layout7");
        }
        if (zone1_Str.equals("l8_zone1_layout")) {
            mOutPlayDataHandle.add_index_table(editLayoutName, "layout8");
        }
        if (zone1_Str.equals("l9_zone1_layout")) {
            mOutPlayDataHandle.add_index_table(editLayoutName, "layout9");
        }
        if (zone1_Str.equals("l10_zone1_layout")) {
            mOutPlayDataHandle.add_index_table(editLayoutName, "layout10");
        }
        if (zone1_Str.equals("l11_zone1_layout")) {
            mOutPlayDataHandle.add_index_table(editLayoutName, "layout11");
        }
        if (zone1_Str.equals("l12_zone1_layout")) {
            mOutPlayDataHandle.add_index_table(editLayoutName, "layout12");
        }
        if (zone1_Str.equals("l13_zone1_layout")) {
            mOutPlayDataHandle.add_index_table(editLayoutName, "layout13");
        }
        if (zone1_Str.equals("l14_zone1_layout")) {
            mOutPlayDataHandle.add_index_table(editLayoutName, "layout14");
        }
        if (zone1_Str.equals("l15_zone1_layout")) {
            mOutPlayDataHandle.add_index_table(editLayoutName, "layout15");
        }
        // Only the image and text counts are logged; the other counts are read when each block is
        // reached.
        Log.i("TestError", "EditPlayCommom imagview num: " + mViewRecordStruct.has_imageview);
        Log.i("TestError", "EditPlayCommom textview num: " + mViewRecordStruct.has_textview);
        //有图片
        if (mViewRecordStruct.has_imageview > 0) {
            // Image records are handled first and do not check the zone flags, so each matching
            // image record is played in its zone and sets the flag that makes later kinds skip
            // zones one to three.
            ArrayList<ImageStruct> imageStructList = mOutPlayDataHandle.getImageStructList(layout_name);
            if (imageStructList != null) {
                // A null list skips the whole kind; an empty list just runs no iterations.
                for (int i = 0; i < imageStructList.size(); i++) {
                    String zone_id = imageStructList.get(i).zone_id;

                    // The copy keeps every image setting but swaps the layout name for the working
                    // name, and is saved even when zone_id is null or matches no zone.
                    ImageStruct imageStruct = new ImageStruct();
                    imageStruct.layout_name = editLayoutName;
                    imageStruct.zone_id = imageStructList.get(i).zone_id;
                    imageStruct.image_switch_type = imageStructList.get(i).image_switch_type;
                    imageStruct.image_speed = imageStructList.get(i).image_speed;
                    imageStruct.image_url = imageStructList.get(i).image_url;
                    imageStruct.image_link = imageStructList.get(i).image_link;
                    mOutPlayDataHandle.add_imageview_table(imageStruct);

                    // Each copied record gets a cache entry naming its component kind and zone
                    // under the working name; the same pattern repeats for every kind below with
                    // its own component name.
                    CacheStruct cacheStuct = new CacheStruct();
                    cacheStuct.layout_name = editLayoutName;
                    cacheStuct.zone_id = imageStructList.get(i).zone_id;
                    cacheStuct.component_name = "imageview";
                    mOutPlayDataHandle.add_cache_table(cacheStuct);

                    // Records without a zone id are saved above but never shown.
                    if (zone_id != null) {
                        if (zone_id.equals(zone1_Str)) {
                            zone1_imageCommon = new ImageCommon(mContext);
                            // Each zone gets a fresh player with its own VideoView, made focusable
                            // by key and by touch before ImagePlay runs.
                            zone1_imageCommon.videoView = new VideoView(mContext);
                            zone1_imageCommon.videoView.setFocusable(true);
                            zone1_imageCommon.videoView.setFocusableInTouchMode(true);
                            // setDefaultFocusHighlightEnabled exists only from API level 26, so
                            // older devices skip the call instead of failing on a missing method.
                            if (Build.VERSION.SDK_INT >= 26) {
                                zone1_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
                            }
                            // The source record, not the copy, is played, with the source
                            // layout_name; the player is also passed to itself as the last
                            // argument.
                            zone1_imageCommon.ImagePlay(layout_name, zone1_layout, imageStructList.get(i), zone1_imageCommon);
                            zone1_hascomponent = true;
                        } else if (zone_id.equals(zone2_Str)) {
                            zone2_imageCommon = new ImageCommon(mContext);
                            zone2_imageCommon.videoView = new VideoView(mContext);
                            zone2_imageCommon.videoView.setFocusable(true);
                            zone2_imageCommon.videoView.setFocusableInTouchMode(true);
                            if (Build.VERSION.SDK_INT >= 26) {
                                zone2_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
                            }
                            zone2_imageCommon.ImagePlay(layout_name, zone2_layout, imageStructList.get(i), zone2_imageCommon);
                            zone2_hascomponent = true;
                        } else if (zone_id.equals(zone3_Str)) {
                            zone3_imageCommon = new ImageCommon(mContext);
                            zone3_imageCommon.videoView = new VideoView(mContext);
                            zone3_imageCommon.videoView.setFocusable(true);
                            zone3_imageCommon.videoView.setFocusableInTouchMode(true);
                            if (Build.VERSION.SDK_INT >= 26) {
                                zone3_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
                            }
                            zone3_imageCommon.ImagePlay(layout_name, zone3_layout, imageStructList.get(i), zone3_imageCommon);
                            zone3_hascomponent = true;
                        } else if (zone_id.equals(zone4_Str)) {
                            zone4_imageCommon = new ImageCommon(mContext);
                            zone4_imageCommon.videoView = new VideoView(mContext);
                            zone4_imageCommon.videoView.setFocusable(true);
                            zone4_imageCommon.videoView.setFocusableInTouchMode(true);
                            if (Build.VERSION.SDK_INT >= 26) {
                                zone4_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
                            }
                            zone4_imageCommon.ImagePlay(layout_name, zone4_layout, imageStructList.get(i), zone4_imageCommon);
                        } else if (zone_id.equals(zone5_Str)) {
                            zone5_imageCommon = new ImageCommon(mContext);
                            zone5_imageCommon.videoView = new VideoView(mContext);
                            zone5_imageCommon.videoView.setFocusable(true);
                            zone5_imageCommon.videoView.setFocusableInTouchMode(true);
                            if (Build.VERSION.SDK_INT >= 26) {
                                zone5_imageCommon.videoView.setDefaultFocusHighlightEnabled(false);
                            }
                            zone5_imageCommon.ImagePlay(layout_name, zone5_layout, imageStructList.get(i), zone5_imageCommon);
                        }
                    }
                }
            }
        }

        //有视频
        if (mViewRecordStruct.has_videoview > 0) {
            // Video records come second: a video goes into zones one to three only if nothing was
            // placed there yet, and into zones four and five on every match.
            ArrayList<VideoStruct> videoStruct = mOutPlayDataHandle.getVideoStructList(layout_name);
            if (videoStruct != null) {
                for (int i = 0; i < videoStruct.size(); i++) {
                    String zone_id = videoStruct.get(i).zone_id;

                    // Besides zone and working name, only url and link are copied.
                    VideoStruct editVideoStruct = new VideoStruct();
                    editVideoStruct.layout_name = editLayoutName;
                    editVideoStruct.zone_id = videoStruct.get(i).zone_id;
                    editVideoStruct.video_url = videoStruct.get(i).video_url;
                    editVideoStruct.video_link = videoStruct.get(i).video_link;

                    mOutPlayDataHandle.add_videoview_table(editVideoStruct);

                    CacheStruct cacheStuct = new CacheStruct();
                    cacheStuct.layout_name = editLayoutName;
                    cacheStuct.zone_id = videoStruct.get(i).zone_id;
                    cacheStuct.component_name = "videoview";
                    mOutPlayDataHandle.add_cache_table(cacheStuct);

                    // The matched view is built for every record, before the zone check, from the
                    // key "EditVideoViewActivity" with the source layout name and zone.
                    View view = new EditMathchView().mathchView(mContext, "EditVideoViewActivity", layout_name, zone_id);
                    if (zone_id != null) {
                        // Example: with an image already in zone one, zone1_hascomponent is true,
                        // so a video whose zone_id equals zone1_Str falls through to the other
                        // comparisons and, unless another zone shares that id, is not shown at
                        // all.
                        if (zone_id.equals(zone1_Str) && !zone1_hascomponent) {
                            zone1_layout.addView(view);
                            // The view is added and then centred in the container; web and PDF
                            // views are placed with the same pair of calls.
                            zone1_layout.moveChildViewCenter(view);
                            zone1_hascomponent = true;
                        } else if (zone_id.equals(zone2_Str) && !zone2_hascomponent) {
                            zone2_layout.addView(view);
                            zone2_layout.moveChildViewCenter(view);
                            zone2_hascomponent = true;
                        } else if (zone_id.equals(zone3_Str) && !zone3_hascomponent) {
                            zone3_layout.addView(view);
                            zone3_layout.moveChildViewCenter(view);
                            zone3_hascomponent = true;
                        } else if (zone_id.equals(zone4_Str)) {
                            zone4_layout.addView(view);
                            zone4_layout.moveChildViewCenter(view);
                        } else if (zone_id.equals(zone5_Str)) {
                            zone5_layout.addView(view);
                            zone5_layout.moveChildViewCenter(view);
                        }
                    }
                }
            }
        }

        /**
         * 根据存进缓存名称读取天气试图
         */
        //有天气视图
        if (mViewRecordStruct.has_weatherview > 0) {
            // Weather records come third and copy days, time, city and link as well as the zone.
            ArrayList<WeatherStruct> weatherStructs = mOutPlayDataHandle.getWeatherStructList(layout_name);
            if (weatherStructs != null) {
                for (int i = 0; i < weatherStructs.size(); i++) {
                    String zone_id = weatherStructs.get(i).zone_id;
                    String city_name = weatherStructs.get(i).city_name;
                    WeatherStruct editWeatherStruct = new WeatherStruct();
                    editWeatherStruct.layout_name = editLayoutName;
                    editWeatherStruct.zone_id = weatherStructs.get(i).zone_id;
                    editWeatherStruct.weather_days = weatherStructs.get(i).weather_days;
                    editWeatherStruct.weather_time = weatherStructs.get(i).weather_time;
                    editWeatherStruct.city_name = weatherStructs.get(i).city_name;
                    editWeatherStruct.weather_link = weatherStructs.get(i).weather_link;
                    mOutPlayDataHandle.add_weather_table(editWeatherStruct);

                    CacheStruct cacheStuct = new CacheStruct();
                    cacheStuct.layout_name = editLayoutName;
                    cacheStuct.zone_id = weatherStructs.get(i).zone_id;
                    cacheStuct.component_name = "weatherview";
                    mOutPlayDataHandle.add_cache_table(cacheStuct);

                    // Built from the key "EditWeatherActivity"; unlike the other matched views it
                    // is stretched instead of centred.
                    View view = new EditMathchView().mathchView(mContext, "EditWeatherActivity", layout_name, zone_id);
                    if (zone_id != null) {
                        if (zone_id.equals(zone1_Str) && !zone1_hascomponent) {
                            // MATCH_PARENT on both axes makes the weather view fill the zone, and
                            // the zone background is set to white behind it.
                            zone1_layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
							zone1_layout.setBackgroundColor(Color.WHITE);
                            zone1_hascomponent = true;
                        } else if (zone_id.equals(zone2_Str) && !zone2_hascomponent) {
                            zone2_layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
							zone2_layout.setBackgroundColor(Color.WHITE);
                            zone2_hascomponent = true;
                        } else if (zone_id.equals(zone3_Str) && !zone3_hascomponent) {
                            zone3_layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
							zone3_layout.setBackgroundColor(Color.WHITE);
                            zone3_hascomponent = true;
                        } else if (zone_id.equals(zone4_Str)) {
                            zone4_layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
							zone4_layout.setBackgroundColor(Color.WHITE);
                        } else if (zone_id.equals(zone5_Str)) {
                            zone5_layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
							zone5_layout.setBackgroundColor(Color.WHITE);
                        }
                    }
                }
            }
        }

        //有网页
        if (mViewRecordStruct.has_htmlview > 0) {
            // Web page records come fourth and carry only their link besides zone and name.
            ArrayList<HtmlStruct> htmlStructList = mOutPlayDataHandle.getHtmlStructList(layout_name);
            if (htmlStructList != null) {
                for (int i = 0; i < htmlStructList.size(); i++) {
                    String zone_id = htmlStructList.get(i).zone_id;

                    HtmlStruct editHtmlStruct = new HtmlStruct();
                    editHtmlStruct.layout_name = editLayoutName;
                    editHtmlStruct.zone_id = htmlStructList.get(i).zone_id;
                    editHtmlStruct.html_link = htmlStructList.get(i).html_link;
                    mOutPlayDataHandle.add_htmlview_table(editHtmlStruct);

                    CacheStruct cacheStuct = new CacheStruct();
                    cacheStuct.layout_name = editLayoutName;
                    cacheStuct.zone_id = htmlStructList.get(i).zone_id;
                    cacheStuct.component_name = "htmlview";
                    mOutPlayDataHandle.add_cache_table(cacheStuct);

                    // Built from the key "EditHTMLActivity" with the source layout name and zone.
                    View view = new EditMathchView().mathchView(mContext, "EditHTMLActivity", layout_name, zone_id);
                    if (zone_id != null) {
                        if (zone_id.equals(zone1_Str) && !zone1_hascomponent) {
                            zone1_layout.addView(view);
                            zone1_layout.moveChildViewCenter(view);
                            // With TabMain.server true, each placed web view gets a second view
                            // from the "NormalView" key, so such a zone ends up with two children.
                            if(TabMain.server){//服务端打开
                                View view1 = new EditMathchView().mathchView(mContext, "NormalView", layout_name, zone_id);
                                zone1_layout.addView(view1);//将view1加在web的上层
                            }
                            zone1_hascomponent = true;
                        } else if (zone_id.equals(zone2_Str) && !zone2_hascomponent) {
                            zone2_layout.addView(view);
                            zone2_layout.moveChildViewCenter(view);
                            if(TabMain.server){//服务端打开
                                View view1 = new EditMathchView().mathchView(mContext, "NormalView", layout_name, zone_id);
                                zone2_layout.addView(view1);//将view1加在web的上层
                            }
                            zone2_hascomponent = true;
                        } else if (zone_id.equals(zone3_Str) && !zone3_hascomponent) {
                            zone3_layout.addView(view);
                            zone3_layout.moveChildViewCenter(view);
                            if(TabMain.server){//服务端打开
                                View view1 = new EditMathchView().mathchView(mContext, "NormalView", layout_name, zone_id);
                                zone3_layout.addView(view1);//将view1加在web的上层
                            }
                            zone3_hascomponent = true;
                        } else if (zone_id.equals(zone4_Str)) {
                            zone4_layout.addView(view);
                            zone4_layout.moveChildViewCenter(view);
                            if(TabMain.server){//服务端打开
                                View view1 = new EditMathchView().mathchView(mContext, "NormalView", layout_name, zone_id);
                                zone4_layout.addView(view1);//将view1加在web的上层
                            }
                        } else if (zone_id.equals(zone5_Str)) {
                            zone5_layout.addView(view);
                            zone5_layout.moveChildViewCenter(view);
                            if(TabMain.server){//服务端打开
                                View view1 = new EditMathchView().mathchView(mContext, "NormalView", layout_name, zone_id);
                                zone5_layout.addView(view1);//将view1加在web的上层
                            }
                        }
                    }
                }
            }
        }

        //有PDF
        if (mViewRecordStruct.has_pdfview > 0) {
            // PDF records come fifth and copy url, link and turn_page.
            ArrayList<PdfStruct> pdfStructList = mOutPlayDataHandle.getPdfStructList(layout_name);
            if (pdfStructList != null) {
                for (int i = 0; i < pdfStructList.size(); i++) {
                    String zone_id = pdfStructList.get(i).zone_id;

                    PdfStruct editPdfStruct = new PdfStruct();
                    editPdfStruct.layout_name = editLayoutName;
                    editPdfStruct.zone_id = pdfStructList.get(i).zone_id;
                    editPdfStruct.pdf_url = pdfStructList.get(i).pdf_url;
                    editPdfStruct.pdf_link = pdfStructList.get(i).pdf_link;
                    editPdfStruct.turn_page = pdfStructList.get(i).turn_page;
                    mOutPlayDataHandle.add_pdfview_table(editPdfStruct);

                    CacheStruct cacheStuct = new CacheStruct();
                    cacheStuct.layout_name = editLayoutName;
                    cacheStuct.zone_id = pdfStructList.get(i).zone_id;
                    cacheStuct.component_name = "pdfview";
                    mOutPlayDataHandle.add_cache_table(cacheStuct);

                    // Built from the key "EditParsePDFActivity" and placed the same way as videos.
                    View view = new EditMathchView().mathchView(mContext, "EditParsePDFActivity", layout_name, zone_id);
                    if (zone_id != null) {
                        if (zone_id.equals(zone1_Str) && !zone1_hascomponent) {
                            zone1_layout.addView(view);
                            zone1_layout.moveChildViewCenter(view);
                            zone1_hascomponent = true;
                        } else if (zone_id.equals(zone2_Str) && !zone2_hascomponent) {
                            zone2_layout.addView(view);
                            zone2_layout.moveChildViewCenter(view);
                            zone2_hascomponent = true;
                        } else if (zone_id.equals(zone3_Str) && !zone3_hascomponent) {
                            zone3_layout.addView(view);
                            zone3_layout.moveChildViewCenter(view);
                            zone3_hascomponent = true;
                        } else if (zone_id.equals(zone4_Str)) {
                            zone4_layout.addView(view);
                            zone4_layout.moveChildViewCenter(view);
                        } else if (zone_id.equals(zone5_Str)) {
                            zone5_layout.addView(view);
                            zone5_layout.moveChildViewCenter(view);
                        }

                    }
                }
            }
        }

        //有文字
        if (mViewRecordStruct.has_textview > 0) {
            // Text records come last, so in zones one to three text only appears when no other
            // kind was placed there.
            ArrayList<TextStruct> textStructList = mOutPlayDataHandle.getTextStructList(layout_name);
            if (textStructList != null) {
                for (int i = 0; i < textStructList.size(); i++) {
                    String zone_id = textStructList.get(i).zone_id;

                    TextStruct textStruct = new TextStruct();
                    textStruct.layout_name = editLayoutName;
                    // zone_id here is the local read from the source record, the same value the
                    // other kinds copy.
                    textStruct.zone_id = zone_id;
                    textStruct.text_note = textStructList.get(i).text_note;
                    textStruct.text_background_color = textStructList.get(i).text_background_color;
                    textStruct.text_color = textStructList.get(i).text_color;
                    textStruct.text_link = textStructList.get(i).text_link;
                    textStruct.text_size = textStructList.get(i).text_size;
                    textStruct.text_speed = textStructList.get(i).text_speed;
                    textStruct.text_switch_type = textStructList.get(i).text_switch_type;
                    mOutPlayDataHandle.add_textview_table(textStruct);

                    CacheStruct cacheStuct = new CacheStruct();
                    cacheStuct.layout_name = editLayoutName;
                    cacheStuct.zone_id = textStructList.get(i).zone_id;
                    cacheStuct.component_name = "textview";
                    mOutPlayDataHandle.add_cache_table(cacheStuct);

                    if (zone_id != null) {
                        if (zone_id.equals(zone1_Str) && !zone1_hascomponent) {
                            zone1_textCommon = new TextCommon(mContext);
                            // The width passed is the container's current width; getWidth returns
                            // 0 before the container has been laid out, so a call before layout
                            // hands TextPlay a width of 0.
                            zone1_textCommon.TextPlay(zone1_layout, zone1_layout.getWidth(), textStructList.get(i), zone1_textCommon);
                            Log.i("", "zone1_layout.getWidth()= " + zone1_layout.getWidth());
                            zone1_hascomponent = true;
                        } else if (zone_id.equals(zone2_Str) && !zone2_hascomponent) {
                            zone2_textCommon = new TextCommon(mContext);
                            zone2_textCommon.TextPlay(zone2_layout, zone2_layout.getWidth(), textStructList.get(i), zone2_textCommon);
                            Log.i("", "zone2_layout.getWidth()= " + zone2_layout.getWidth());
                            zone2_hascomponent = true;
                        } else if (zone_id.equals(zone3_Str) && !zone3_hascomponent) {
                            zone3_textCommon = new TextCommon(mContext);
                            zone3_textCommon.TextPlay(zone3_layout, zone3_layout.getWidth(), textStructList.get(i), zone3_textCommon);
                            Log.i("", "zone3_layout.getWidth()= " + zone3_layout.getWidth());
                            zone3_hascomponent = true;
                        } else if (zone_id.equals(zone4_Str)) {
                            zone4_textCommon = new TextCommon(mContext);
                            zone4_textCommon.TextPlay(zone4_layout, zone4_layout.getWidth(), textStructList.get(i), zone4_textCommon);
                            Log.i("", "zone4_layout.getWidth()= " + zone4_layout.getWidth());
                        } else if (zone_id.equals(zone5_Str)) {
                            zone5_textCommon = new TextCommon(mContext);
                            zone5_textCommon.TextPlay(zone5_layout, zone5_layout.getWidth(), textStructList.get(i), zone5_textCommon);
                            Log.i("", "zone5_layout.getWidth()= " + zone5_layout.getWidth());
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops and drops each zone's image player; the null checks make a repeat call, or one before
     * LayoutPlay, do nothing. Added views, text players and zone flags are left as they are.
     */
    public void cancel() {
        if (zone1_imageCommon != null) {
            zone1_imageCommon.cancelRunable();
            zone1_imageCommon = null;
        }
        if (zone2_imageCommon != null) {
            zone2_imageCommon.cancelRunable();
            zone2_imageCommon = null;
        }
        if (zone3_imageCommon != null) {
            zone3_imageCommon.cancelRunable();
            zone3_imageCommon = null;
        }
        if (zone4_imageCommon != null) {
            zone4_imageCommon.cancelRunable();
            zone4_imageCommon = null;
        }
        if (zone5_imageCommon != null) {
            zone5_imageCommon.cancelRunable();
            zone5_imageCommon = null;
        }
	}

}
