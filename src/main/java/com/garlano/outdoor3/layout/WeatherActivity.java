/*
 * Collects weather settings for one layout zone and saves them only if a remote lookup of the
 * entered place returns enough text. onCreate wires up three kinds of controls: a spinner that
 * swaps this screen for another component editor, two groups of three checkboxes that behave as
 * radio groups setting showDay and updateTime, and save and cancel buttons. Save runs on a new
 * thread. In that thread, sendPostDataToInternet reads the lookup reply into a buffer, then either
 * broadcasts a not-found notice or writes cache and weather records through OutPlayDataHandle and
 * broadcasts success. Both outcomes of the save thread, and the cancel button, end by finishing
 * the activity.
 */
package com.garlano.outdoor3.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.mainui.CreateLayoutMainActivity;
import com.garlano.outdoor3.outdatabase.CacheStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.WeatherStruct;
import com.garlano.outdoor3.util.ColorPickerDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Editor for the weather component. It reads the zone and resolution extras from the launching
 * intent and uses CreateLayoutMainActivity.layout_name as the layout whose records it writes.
 */
public class WeatherActivity extends Activity {
    /**
     * Passed through unchanged to whichever editor the spinner opens; it is not otherwise read
     * here.
     */
    private String getCreateLayoutActivity;
    /**
     * Zone id being edited. It is forwarded to other editors, stored in the cache and weather
     * records, and sent with the save-path and first cancel broadcasts.
     */
    private String getCreateLayoutActivityArea;
    /**
     * Simple class name, sent as the view_activity extra in both save-path broadcasts.
     */
    private String actviity_name;
    private Spinner default_weather_dialog_t1_spinner;
    private EditText default_weather_dialog_t4_edittext;
    private EditText default_weather_dialog_t4_edittext_2;
    private CheckBox default_weather_dialog_t5_checkbox1;
    private CheckBox default_weather_dialog_t5_checkbox2;
    private CheckBox default_weather_dialog_t5_checkbox3;
    private CheckBox default_weather_dialog_updateTime_checkbox1;
    private CheckBox default_weather_dialog_updateTime_checkbox2;
    private CheckBox default_weather_dialog_updateTime_checkbox3;
    private EditText default_weather_dialog_t8_edittext;
    private TextView default_weather_dialog_8;
    private Button default_weather_dialog_save;
    private Button default_weather_dialog_cancel;
    /**
     * Days to show: 1, 3 or 5 as set by the t5 checkboxes; the default equals what checkbox1 sets.
     */
    private int showDay = 1;
    /**
     * Refresh interval in milliseconds: 1*60*60*1000 = 3,600,000, one hour. This matches what
     * updateTime_checkbox1 sets.
     */
    private int updateTime = 1 * 60 * 60 * 1000;
    private OutPlayDataHandle outPlayDataHandler;
    private CacheStruct cacheStruct;
    private ColorPickerDialog mColorPickerDialog;
    private String resolutionString;
    private ArrayAdapter apt1, apt4;
    private Thread startWeatherServiceThread;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title
        setContentView(R.layout.default_weather_dialog);

        getCreateLayoutActivity = getIntent().getStringExtra("getCreateLayoutActivity");
        getCreateLayoutActivityArea = getIntent().getStringExtra("getCreateLayoutActivityArea");
        // Class.toString gives "class com.garlano.outdoor3.layout.WeatherActivity"; cutting after
        // the last dot below leaves "WeatherActivity".
        actviity_name = this.getClass().toString();
        actviity_name = actviity_name.substring(actviity_name.lastIndexOf(".") + 1);
        resolutionString = getIntent().getStringExtra("resolution");

        // Built on the application context rather than on this activity; every database read and
        // write below goes through this one handler.
        outPlayDataHandler = new OutPlayDataHandle(this.getApplicationContext());

        default_weather_dialog_t1_spinner = (Spinner) findViewById(R.id.default_weather_dialog_t1_spinner);
        // Spinner positions index into R.array.select; the switch below depends on that array's
        // order.
        apt1 = ArrayAdapter.createFromResource(this, R.array.select, android.R.layout.simple_spinner_item);
        apt1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        default_weather_dialog_t1_spinner.setAdapter(apt1);
        // Position 5 has no case in the switch below. If the spinner reports this initial
        // selection, nothing is started and the weather editor stays open.
        default_weather_dialog_t1_spinner.setSelection(5);
        default_weather_dialog_t1_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapter, View view,
                    final int position, long id) {
                // Each handled position replaces this editor with another through
                // startActivityIntent, which finishes this one; the target class is given by its
                // fully qualified name.
                switch (position) {
                    case 0:
                        startActivityIntent(WeatherActivity.this, "com.garlano.outdoor3.layout.TextViewActivity");
                        break;
                    case 1:
                        startActivityIntent(WeatherActivity.this, "com.garlano.outdoor3.layout.ImageViewActivity");
                        break;
                    case 2:
                        startActivityIntent(WeatherActivity.this, "com.garlano.outdoor3.layout.ParsePDFActivity");
                        break;
                    case 3:
                        startActivityIntent(WeatherActivity.this, "com.garlano.outdoor3.layout.VideoViewActivity");
                        break;
                    case 4:
                        startActivityIntent(WeatherActivity.this, "com.garlano.outdoor3.layout.HTMLActivity");
                        break;
                    case 6:
                        startActivityIntent(WeatherActivity.this, "com.garlano.outdoor3.layout.DateTimeActivity");
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        default_weather_dialog_t4_edittext = (EditText) findViewById(R.id.default_weather_dialog_t4_edittext);
        default_weather_dialog_t4_edittext_2 = (EditText) findViewById(R.id.default_weather_dialog_t4_edittext_2);
        default_weather_dialog_t5_checkbox1 = (CheckBox) findViewById(R.id.default_weather_dialog_t5_checkbox1);
        default_weather_dialog_t5_checkbox2 = (CheckBox) findViewById(R.id.default_weather_dialog_t5_checkbox2);
        default_weather_dialog_t5_checkbox3 = (CheckBox) findViewById(R.id.default_weather_dialog_t5_checkbox3);
        // One listener class handles all six boxes and tells them apart by comparing buttonView
        // with these fields, so the fields must be assigned before any box can change.
        default_weather_dialog_t5_checkbox1.setOnCheckedChangeListener(new MyCheckBoxChecked());
        default_weather_dialog_t5_checkbox2.setOnCheckedChangeListener(new MyCheckBoxChecked());
        default_weather_dialog_t5_checkbox3.setOnCheckedChangeListener(new MyCheckBoxChecked());
        // 更新checkbox
        default_weather_dialog_updateTime_checkbox1 = (CheckBox) findViewById(R.id.default_weather_dialog_updateTime_checkbox1);
        default_weather_dialog_updateTime_checkbox2 = (CheckBox) findViewById(R.id.default_weather_dialog_updateTime_checkbox2);
        default_weather_dialog_updateTime_checkbox3 = (CheckBox) findViewById(R.id.default_weather_dialog_updateTime_checkbox3);
        default_weather_dialog_updateTime_checkbox1.setOnCheckedChangeListener(new MyCheckBoxChecked());
        default_weather_dialog_updateTime_checkbox2.setOnCheckedChangeListener(new MyCheckBoxChecked());
        default_weather_dialog_updateTime_checkbox3.setOnCheckedChangeListener(new MyCheckBoxChecked());
        default_weather_dialog_t8_edittext = (EditText) findViewById(R.id.default_weather_dialog_t8_edittext);
        // The link field and its label are hidden, yet the field's text is still saved as
        // weather_link.
        default_weather_dialog_t8_edittext.setVisibility(View.GONE);
        default_weather_dialog_8 = (TextView) findViewById(R.id.default_weather_dialog_8);
        default_weather_dialog_8.setVisibility(View.GONE);
        default_weather_dialog_save = (Button) findViewById(R.id.default_weather_dialog_save);
        default_weather_dialog_cancel = (Button) findViewById(R.id.default_weather_dialog_cancel);
        // One listener type serves both buttons and tells them apart by object identity.
        default_weather_dialog_save.setOnClickListener(new MyButtonClick());
        default_weather_dialog_cancel.setOnClickListener(new MyButtonClick());
    }

    /**
     * Starts the named activity with the three intent extras copied over, then finishes this one.
     * If the name does not resolve, the exception is only printed and this editor stays open.
     */
    public void startActivityIntent(Context context, String className) {
        try {
            Class intent_class = null;
            intent_class = Class.forName(className);
            Intent intent = new Intent(context, intent_class);
            intent.putExtra("getCreateLayoutActivity", getCreateLayoutActivity);
            intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
            intent.putExtra("resolution", resolutionString);
            this.startActivity(intent);
            this.finish();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Body of the save thread. Looper.prepare gives the worker thread a looper before the request
     * runs.
     */
    private Runnable mutiThread = new Runnable() {
        public void run() {
            Looper.prepare();
            sendPostDataToInternet();
        }
    };

    /**
     * Fetches the place lookup, then decides the outcome in the finally block from the reply
     * length alone, so a result is chosen whether or not the request threw. It is called only from
     * the worker thread that the save button starts.
     */
    private void sendPostDataToInternet() {
        Intent in;
        // Holds the reply text; it stays empty if any step below throws before reading.
        StringBuffer sb = new StringBuffer("");
        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpResponse response;
        HttpGet request = new HttpGet();
        // Each field goes through Uri.encode and the two are joined by an encoded space, second
        // field first, so spaces or quotes typed by the user cannot break the query string.
        String myURL = "http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20geo.places%20where%20text%3D%22" + Uri.encode(default_weather_dialog_t4_edittext_2.getText().toString()) + "%20" + Uri.encode(default_weather_dialog_t4_edittext.getText().toString()) + "%22&format=xml";
        try {
            request.setURI(new URI(myURL));
            response = client.execute(request);
            HttpConnectionParams.setConnectionTimeout(params, 3000);
            HttpConnectionParams.setSoTimeout(params, 5000);

            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                // Reads the entity only when one is present; with no entity, sb stays empty and
                // the not-found branch follows.
                BufferedReader in0 = new BufferedReader(new InputStreamReader(resEntity.getContent()));
                String line = "";
                // Each line is rejoined with the platform line separator, and those separators
                // count toward the length test below.
                String NL = System.getProperty("line.separator");
                while ((line = in0.readLine()) != null) {
                    sb.append(line + NL);
                }
                in0.close();
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // a short reply means the city was not found
            if (sb.toString().length() < 300) {
                in = new Intent();
                // Worked case: if the request threw, sb is empty and 0 < 300, so this no_city
                // broadcast goes out. A reply of 300 characters or more takes the save branch
                // instead.
                in.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
                in.putExtra("view_activity", actviity_name);
                in.putExtra("no_city", true);
                in.setAction("weather_receiver");
                sendBroadcast(in);
                finish();
            } else {

                // Before anything new is written, delete_added_data receives a CacheStruct that
                // carries only this layout and zone.
                CacheStruct cache_Struct = new CacheStruct();
                cache_Struct.layout_name = CreateLayoutMainActivity.layout_name;
                cache_Struct.zone_id = getCreateLayoutActivityArea;
                outPlayDataHandler.delete_added_data(cache_Struct);
                Intent in2 = new Intent();

                // 保存到数据库
                WeatherStruct mWeatherStruct = new WeatherStruct();
                mWeatherStruct.layout_name = CreateLayoutMainActivity.layout_name;
                mWeatherStruct.zone_id = getCreateLayoutActivityArea;
                // city_name is the second field, a comma, then the first field, so "A" and "B"
                // become "A,B", in the same order as in the request.
                mWeatherStruct.city_name = default_weather_dialog_t4_edittext_2.getText().toString() + "," + default_weather_dialog_t4_edittext.getText().toString();
                // Whatever showDay and updateTime hold when the thread gets here is stored; the
                // checkbox listener writes them on the UI thread.
                mWeatherStruct.weather_days = showDay;
                mWeatherStruct.weather_time = updateTime;
                mWeatherStruct.weather_link = default_weather_dialog_t8_edittext.getText().toString();
                cacheStruct = new CacheStruct();
                cacheStruct.layout_name = CreateLayoutMainActivity.layout_name;
                cacheStruct.zone_id = getCreateLayoutActivityArea;
                cacheStruct.component_name = "weatherview";
                // checkTheZoneAdd chooses between inserting a new cache row and updating the one
                // for this layout and zone; component_name is weatherview either way.
                boolean temp = outPlayDataHandler.checkTheZoneAdd(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
                if (temp == false) {
                    // 添加到缓存表
                    outPlayDataHandler.add_cache_table(cacheStruct);
                } else {
                    // 修改内容
                    outPlayDataHandler.update_cache_table(cacheStruct);
                }
                // 保存到表中
                outPlayDataHandler.add_weather_table(mWeatherStruct);
                // 发送广播
                in2.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
                // Success uses the same action as the not-found broadcast but leaves out no_city.
                in2.putExtra("view_activity", actviity_name);
                in2.setAction("weather_receiver");
                sendBroadcast(in2);
                // Both branches end in finish, so every completed save attempt closes the dialog.
                finish();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles save and cancel. Save may be refused or may start the network thread; cancel always
     * closes at once.
     */
    private class MyButtonClick implements View.OnClickListener {

        public void onClick(View v) {
            if (v == default_weather_dialog_save) {
                // This check takes only the layout name, not the zone. When it returns true, a
                // toast is shown, nothing is fetched and the dialog stays open.
                boolean temp = outPlayDataHandler.checkTheZoneAddWeather(CreateLayoutMainActivity.layout_name);
                if (temp == true) {
                    // 提示广播只能添加一个Weather
                    Toast.makeText(WeatherActivity.this, R.string.weather_only_one, Toast.LENGTH_SHORT).show();
                } else {
                    // Each accepted click starts a fresh thread running mutiThread, so the network
                    // call stays off the UI thread.
                    Thread td = new Thread(mutiThread);
                    td.start();
                }
            }

            // Cancel sends two broadcasts, the first naming the zone and the second with no
            // extras, then closes the editor.
            if (v == default_weather_dialog_cancel) {
                Intent in0 = new Intent();
                in0.setAction("viewActivityDialogCancel");
                in0.putExtra("zone_id", getCreateLayoutActivityArea);
                sendBroadcast(in0);

                Intent in = new Intent();
                in.setAction("cancelSelectDialog");
                sendBroadcast(in);

                finish();
            }
        }
    }

    /**
     * Turns each group of three checkboxes into a radio group. Checking one box unchecks the other
     * two, and those calls fire this listener again with isChecked false, which matches no branch,
     * so there is no loop. Unchecking the current box sets nothing, so showDay or updateTime keeps
     * its last value.
     */
    private class MyCheckBoxChecked implements CompoundButton.OnCheckedChangeListener {

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == default_weather_dialog_t5_checkbox1 && isChecked) {
                System.out.println("######  default_weather_dialog_t5_checkbox1 ####");
                default_weather_dialog_t5_checkbox2.setChecked(false);
                default_weather_dialog_t5_checkbox3.setChecked(false);
                showDay = 1;
            }
            if (buttonView == default_weather_dialog_t5_checkbox2 && isChecked) {
                System.out.println("######  default_weather_dialog_t5_checkbox2 ####");
                default_weather_dialog_t5_checkbox1.setChecked(false);
                default_weather_dialog_t5_checkbox3.setChecked(false);
                // showDay only ever takes the values 1, 3 or 5.
                showDay = 3;
            }
            if (buttonView == default_weather_dialog_t5_checkbox3 && isChecked) {
                System.out.println("######  default_weather_dialog_t5_checkbox3 ####");
                default_weather_dialog_t5_checkbox1.setChecked(false);
                default_weather_dialog_t5_checkbox2.setChecked(false);
                showDay = 5;
            }

            if (buttonView == default_weather_dialog_updateTime_checkbox1 && isChecked) {
                System.out.println("######  default_weather_dialog_updateTime_checkbox1 ####");
                default_weather_dialog_updateTime_checkbox2.setChecked(false);
                default_weather_dialog_updateTime_checkbox3.setChecked(false);
                // 1 h = 3,600,000 ms, the same as the field's initial value.
                updateTime = 1 * 60 * 60 * 1000;
            }
            if (buttonView == default_weather_dialog_updateTime_checkbox2 && isChecked) {
                System.out.println("######  default_weather_dialog_updateTime_checkbox2 ####");
                default_weather_dialog_updateTime_checkbox1.setChecked(false);
                default_weather_dialog_updateTime_checkbox3.setChecked(false);
                // 6 h = 6 × 3,600,000 = 21,600,000 ms.
                updateTime = 6 * 60 * 60 * 1000;
            }
            if (buttonView == default_weather_dialog_updateTime_checkbox3 && isChecked) {
                System.out.println("######  default_weather_dialog_updateTime_checkbox3 ####");
                default_weather_dialog_updateTime_checkbox1.setChecked(false);
                default_weather_dialog_updateTime_checkbox2.setChecked(false);
                // 12 h = 43,200,000 ms, still well within int range.
                updateTime = 12 * 60 * 60 * 1000;
            }
        }

    }
}
