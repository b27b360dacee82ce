package com.garlano.outdoor3.outdatabase;

/**
 * One row of schedule_db or play_db, which share the same columns. The three-argument constructor
 * leaves layout_name unset, and it must be filled before insert because the column is NOT NULL.
 */
public class ScheduleStruct {
    public int _id_schedule;
    public String layout_name;//插入的数据
    public int schedule_date;//insert a date
    public String start_time;//insert the play start time
    public String end_time;//insert the play end time

    public ScheduleStruct() {
    }

    public ScheduleStruct(int schedule_date, String start_time, String end_time) {
        this.schedule_date = schedule_date;
        this.start_time = start_time;
        this.end_time = end_time;
    }
}
