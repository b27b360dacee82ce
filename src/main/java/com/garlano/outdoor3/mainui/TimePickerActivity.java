/*
 * Shows a dialog-style screen where the user picks a set of weekdays with seven toggle buttons and
 * a time with a TimePicker, then either broadcasts the choice or discards it. onCreate inflates
 * the layout, findViews binds the widgets to fields, and setListener attaches handlers that read
 * those fields, so these three steps must run in that order. Each day toggle only recolors its own
 * text when it changes; its checked state is read later by the save handler. Save packs the seven
 * day flags plus hour and minute into an intent with action "time_data", broadcasts it and closes;
 * cancel logs the shown time and closes without sending anything.
 */
package com.garlano.outdoor3.mainui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.common.TpActivity;

public class TimePickerActivity extends TpActivity {
    /**
     * One toggle per weekday; on save its checked state becomes the boolean extra with the
     * matching three-letter key.
     */
    private ToggleButton sun_bt;
    private ToggleButton mon_bt;
    private ToggleButton tue_bt;
    private ToggleButton wed_bt;
    private ToggleButton thu_bt;
    private ToggleButton fri_bt;
    private ToggleButton sat_bt;

    private Button settings_time_dialog_save;
    private Button settings_time_dialog_cancel;

    private TimePicker timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings_time_dialog);
        // The lookups need the inflated layout, and setListener dereferences these fields at once,
        // so an id missing from the layout would leave a null field that fails on the first
        // listener call.
        findViews();
        setListener();
    }

    private void findViews() {

        sun_bt = (ToggleButton) findViewById(R.id.sun_bt);
        mon_bt = (ToggleButton) findViewById(R.id.mon_bt);
        tue_bt = (ToggleButton) findViewById(R.id.tue_bt);
        wed_bt = (ToggleButton) findViewById(R.id.wed_bt);
        thu_bt = (ToggleButton) findViewById(R.id.thu_bt);
        fri_bt = (ToggleButton) findViewById(R.id.fri_bt);
        sat_bt = (ToggleButton) findViewById(R.id.sat_bt);

        settings_time_dialog_save = (Button) findViewById(R.id.settings_time_dialog_save);
        settings_time_dialog_cancel = (Button) findViewById(R.id.settings_time_dialog_cancel);
        timePicker = (TimePicker) findViewById(R.id.timePicker);
    }

    private void setListener() {
        // Checked days get white text and unchecked days get black; the same handler is copied for
        // all seven toggles, so a color change must be made in every copy.
        sun_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setTextColor(Color.WHITE);
                } else {
                    buttonView.setTextColor(Color.BLACK);
                }
            }
        });
        mon_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setTextColor(Color.WHITE);
                } else {
                    buttonView.setTextColor(Color.BLACK);
                }
            }
        });
        tue_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setTextColor(Color.WHITE);
                } else {
                    buttonView.setTextColor(Color.BLACK);
                }
            }
        });
        wed_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setTextColor(Color.WHITE);
                } else {
                    buttonView.setTextColor(Color.BLACK);
                }
            }
        });
        thu_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setTextColor(Color.WHITE);
                } else {
                    buttonView.setTextColor(Color.BLACK);
                }
            }
        });
        fri_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setTextColor(Color.WHITE);
                } else {
                    buttonView.setTextColor(Color.BLACK);
                }
            }
        });
        sat_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setTextColor(Color.WHITE);
                } else {
                    buttonView.setTextColor(Color.BLACK);
                }
            }
        });

        // Cancel broadcasts nothing; the log line only records the time the picker showed when the
        // dialog was dismissed.
        settings_time_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("info", " " + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute());
                finish();
            }
        });
        settings_time_dialog_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent names no component, so only receivers registered for the "time_data"
                // action get it; no setResult call is made, so a caller waiting on a result sees
                // nothing from here.
                Intent intent_time_data = new Intent();
                // A receiver must read these exact keys; each holds true only when that day's
                // toggle was checked at the moment Save was pressed.
                intent_time_data.putExtra("sun", sun_bt.isChecked());
                intent_time_data.putExtra("mon", mon_bt.isChecked());
                intent_time_data.putExtra("tue", tue_bt.isChecked());
                intent_time_data.putExtra("wed", wed_bt.isChecked());
                intent_time_data.putExtra("thu", thu_bt.isChecked());
                intent_time_data.putExtra("fri", fri_bt.isChecked());
                intent_time_data.putExtra("sat", sat_bt.isChecked());
                // getCurrentHour reports 0 to 23 whatever the picker's display mode, so 3 PM
                // arrives as hour 15 with minute 0.
                intent_time_data.putExtra("hour", timePicker.getCurrentHour());
                intent_time_data.putExtra("minute", timePicker.getCurrentMinute());

                intent_time_data.setAction("time_data");
                sendBroadcast(intent_time_data);
                // Closing right after the broadcast means the screen is gone whether or not any
                // receiver handled the data.
                finish();
            }
        });

    }
}
