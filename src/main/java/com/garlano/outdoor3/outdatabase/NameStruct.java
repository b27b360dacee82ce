/*
 * Plain holder pairing a layout name with a layout id; both constructors leave _all_id_index at
 * zero.
 */
package com.garlano.outdoor3.outdatabase;

public class NameStruct {
    public int _all_id_index;
    public String all_layout_name;//插入的数据
    public String all_layout_id;//该layout的id
    public NameStruct() {
    }

    public NameStruct( String all_layout_name,String all_layout_id) {
        this.all_layout_name = all_layout_name;
        this.all_layout_id = all_layout_id;
    }
}
