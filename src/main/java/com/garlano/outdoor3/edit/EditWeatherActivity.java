/*
 * Edits the weather component of one zone in the temporary layout "outdoorTmp", with the zone id
 * and resolution taken from the launching intent. A type spinner preset to weather lets the user
 * switch to another content editor, which gets the same extras while this screen closes. Two
 * groups of three check boxes behave as single choices and set showDay to 1, 3 or 5 and updateTime
 * to 1, 6 or 12 hours in milliseconds. Save refuses if weather already sits in another zone, then
 * looks the entered place up over HTTP on a worker thread. On a usable reply it replaces the
 * zone's data with cache and weather rows, and every outcome ends with a broadcast and finish().
 */
package com.garlano.outdoor3.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.garlano.outdoor3.outdatabase.CacheStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.WeatherStruct;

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

public class EditWeatherActivity extends Activity {
	private ArrayAdapter apt1;
	private ArrayAdapter apt4;

	private Spinner default_weather_dialog_t1_spinner;
	private EditText default_weather_dialog_t4_edittext;
	private EditText default_weather_dialog_t4_edittext_2;
	private CheckBox default_weather_dialog_t5_checkbox1;
	private CheckBox default_weather_dialog_t5_checkbox2;
	private CheckBox default_weather_dialog_t5_checkbox3;
	private CheckBox default_weather_dialog_updateTime_checkbox1;
	private CheckBox default_weather_dialog_updateTime_checkbox2;
	private CheckBox default_weather_dialog_updateTime_checkbox3;

	private TextView default_weather_dialog_8;
	private EditText default_weather_dialog_t8_edittext;

	private Button default_weather_dialog_save;
	private Button default_weather_dialog_cancel;

	private String getCreateLayoutActivity;
	/**
	 * Zone id from the launching intent; it keys every database row written here and travels on
	 * every broadcast and forwarded intent. Save calls equals on it, so the extra must be present.
	 */
	private String getCreateLayoutActivityArea;
	/**
	 * Simple class name, i.e. the text after the last dot, sent as "view_activity" in the weather
	 * broadcasts.
	 */
	private String actviity_name;
	private String resolutionString;

	private OutPlayDataHandle outPlayDataHandler;
	private CacheStruct cacheStruct;

	/**
	 * Defaults match the first box of each group, so saving without touching the boxes gives 1 day
	 * and 3,600,000 ms.
	 */
	private int showDay = 1;
	private int updateTime = 1 * 60 * 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.default_weather_dialog);

		getCreateLayoutActivity = getIntent().getStringExtra("getCreateLayoutActivity");
		getCreateLayoutActivityArea = getIntent().getStringExtra("getCreateLayoutActivityArea");
		// Example: "class com.garlano.outdoor3.edit.EditWeatherActivity" has its last dot before
		// "EditWeatherActivity", so that is what is kept.
		actviity_name = getClass().toString().substring(getClass().toString().lastIndexOf(".") + 1);
		
		// 判断电视的分辨率
		resolutionString = getIntent().getStringExtra("resolution");

		outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());

		// 将下拉列表框设置成5（天气）
		default_weather_dialog_t1_spinner = (Spinner) findViewById(R.id.default_weather_dialog_t1_spinner);
		// Spinner entries come from R.array.select; their order must match the position cases in
		// the listener below.
		apt1 = ArrayAdapter.createFromResource(this, R.array.select, android.R.layout.simple_spinner_item);
		apt1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		default_weather_dialog_t1_spinner.setAdapter(apt1);
		// Index 5 is weather. Its case does nothing, so a selection callback for this preset
		// position keeps the screen open.
		default_weather_dialog_t1_spinner.setSelection(5);
		default_weather_dialog_t1_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 6 are handled; any other position is ignored.
				switch (position) {
				case 0:
					// text
					startActivityIntent(EditWeatherActivity.this, "com.garlano.outdoor3.edit.EditTextViewActivity");
					break;
				case 1:
					// picture
					startActivityIntent(EditWeatherActivity.this, "com.garlano.outdoor3.edit.EditImageViewActivity");
					break;
				case 2:
					// pdf
					startActivityIntent(EditWeatherActivity.this, "com.garlano.outdoor3.edit.EditParsePDFActivity");
					break;
				case 3:
					// video
					startActivityIntent(EditWeatherActivity.this, "com.garlano.outdoor3.edit.EditVideoViewActivity");
					break;
				case 4:
					// html
					startActivityIntent(EditWeatherActivity.this, "com.garlano.outdoor3.edit.EditHTMLActivity");
					break;
				case 5:
					// weather
					break;
				case 6:
					// date time
					startActivityIntent(EditWeatherActivity.this, "com.garlano.outdoor3.edit.EditDateTimeActivity");
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		default_weather_dialog_t4_edittext = (EditText) findViewById(R.id.default_weather_dialog_t4_edittext);
		default_weather_dialog_t4_edittext_2 = (EditText) findViewById(R.id.default_weather_dialog_t4_edittext_2);
		default_weather_dialog_t5_checkbox1 = (CheckBox) findViewById(R.id.default_weather_dialog_t5_checkbox1);
		default_weather_dialog_t5_checkbox2 = (CheckBox) findViewById(R.id.default_weather_dialog_t5_checkbox2);
		default_weather_dialog_t5_checkbox3 = (CheckBox) findViewById(R.id.default_weather_dialog_t5_checkbox3);
		default_weather_dialog_t5_checkbox1.setOnCheckedChangeListener(new MyCheckBoxChecked());
		default_weather_dialog_t5_checkbox2.setOnCheckedChangeListener(new MyCheckBoxChecked());
		default_weather_dialog_t5_checkbox3.setOnCheckedChangeListener(new MyCheckBoxChecked());

		default_weather_dialog_updateTime_checkbox1 = (CheckBox) findViewById(R.id.default_weather_dialog_updateTime_checkbox1);
		default_weather_dialog_updateTime_checkbox2 = (CheckBox) findViewById(R.id.default_weather_dialog_updateTime_checkbox2);
		default_weather_dialog_updateTime_checkbox3 = (CheckBox) findViewById(R.id.default_weather_dialog_updateTime_checkbox3);
		default_weather_dialog_updateTime_checkbox1.setOnCheckedChangeListener(new MyCheckBoxChecked());
		default_weather_dialog_updateTime_checkbox2.setOnCheckedChangeListener(new MyCheckBoxChecked());
		default_weather_dialog_updateTime_checkbox3.setOnCheckedChangeListener(new MyCheckBoxChecked());

		default_weather_dialog_t8_edittext = (EditText) findViewById(R.id.default_weather_dialog_t8_edittext);
		// The link field and its label are hidden, yet save still reads weather_link from this
		// field.
		default_weather_dialog_t8_edittext.setVisibility(View.GONE);

		default_weather_dialog_8 = (TextView) findViewById(R.id.default_weather_dialog_8);
		default_weather_dialog_8.setVisibility(View.GONE);

		default_weather_dialog_save = (Button) findViewById(R.id.default_weather_dialog_save);
		default_weather_dialog_cancel = (Button) findViewById(R.id.default_weather_dialog_cancel);

		default_weather_dialog_save.setOnClickListener(new MyButtonClick());
		default_weather_dialog_cancel.setOnClickListener(new MyButtonClick());

	}

	/**
	 * Resolves the target editor by class name, forwards the zone id, layout key and resolution so
	 * it edits the same zone, and finishes this screen. If the class is not found, only a stack
	 * trace is printed and this screen stays open.
	 */
	public void startActivityIntent(Context context, String classname) {
		try {

			Class intent_class = Class.forName(classname);
			Intent intent = new Intent(context, intent_class);
			intent.putExtra("getCreateLayoutActivity", getCreateLayoutActivity);
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("resolution", resolutionString);
			startActivity(intent);
			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each checked box clears its two siblings in its group. Those unchecks arrive with isChecked
	 * false and match no branch, so they change no value. Unchecking the selected box leaves every
	 * box clear but keeps the last value.
	 */
	private class MyCheckBoxChecked implements CheckBox.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton view, boolean isChecked) {
			if (view == default_weather_dialog_t5_checkbox1 && isChecked) {
				System.out.println("######  default_weather_dialog_t5_checkbox1 ####");
				default_weather_dialog_t5_checkbox2.setChecked(false);
				default_weather_dialog_t5_checkbox3.setChecked(false);
				showDay = 1;
			}

			if (view == default_weather_dialog_t5_checkbox2 && isChecked) {
				System.out.println("######  default_weather_dialog_t5_checkbox2 ####");
				default_weather_dialog_t5_checkbox1.setChecked(false);
				default_weather_dialog_t5_checkbox3.setChecked(false);
				// showDay is the number of forecast days stored as weather_days.
				showDay = 3;
			}

			if (view == default_weather_dialog_t5_checkbox3 && isChecked) {
				System.out.println("######  default_weather_dialog_t5_checkbox3 ####");
				default_weather_dialog_t5_checkbox1.setChecked(false);
				default_weather_dialog_t5_checkbox2.setChecked(false);
				showDay = 5;
			}

			if (view == default_weather_dialog_updateTime_checkbox1 && isChecked) {
				System.out.println("######  default_weather_dialog_updateTime_checkbox1 ####");
				default_weather_dialog_updateTime_checkbox2.setChecked(false);
				default_weather_dialog_updateTime_checkbox3.setChecked(false);
				// 1 * 60 * 60 * 1000 = 3,600,000 ms; the 6 and 12 hour boxes give 21,600,000 and
				// 43,200,000, which fit in an int.
				updateTime = 1 * 60 * 60 * 1000;
			}

			if (view == default_weather_dialog_updateTime_checkbox2 && isChecked) {
				System.out.println("######  default_weather_dialog_updateTime_checkbox2 ####");
				default_weather_dialog_updateTime_checkbox1.setChecked(false);
				default_weather_dialog_updateTime_checkbox3.setChecked(false);
				updateTime = 6 * 60 * 60 * 1000;
			}

			if (view == default_weather_dialog_updateTime_checkbox3 && isChecked) {
				System.out.println("######  default_weather_dialog_updateTime_checkbox3 ####");
				default_weather_dialog_updateTime_checkbox1.setChecked(false);
				default_weather_dialog_updateTime_checkbox2.setChecked(false);
				updateTime = 12 * 60 * 60 * 1000;
			}

		}

	}

	private class MyButtonClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == default_weather_dialog_save) {
				/***************************** 天气应用只能添加在一个区域 ******************************/
				if (outPlayDataHandler.checkTheZoneAddWeather("outdoorTmp")
						&& !getCreateLayoutActivityArea.equals(outPlayDataHandler.get_add_weather_area("outdoorTmp"))) {
					Toast.makeText(EditWeatherActivity.this, R.string.weather_only_one, Toast.LENGTH_SHORT).show();
				} else {
					// 如果当前area已经添加了video, 则发消息更改video相关数据
					if (outPlayDataHandler.checkTheZoneAddVideo("outdoorTmp", getCreateLayoutActivityArea)) {
						// 如果有video, 则发消息去处理video
						EditMathchView.videoHandler.sendEmptyMessage(1);
					}
					// 如果当前area已经添加了html, 则发消息更改html相关数据
					if (outPlayDataHandler.checkTheZoneAddHtml("outdoorTmp", getCreateLayoutActivityArea)) {
						// 如果有html,则发消息去处理html
						EditMathchView.htmlHandler.sendEmptyMessage(1);
					}

					// The HTTP request must stay off the main thread. Every save click starts a
					// new thread.
					Thread mutiThread = new Thread(EditWeatherActivity.this.mutiThread);
					mutiThread.start();
				}
			}

			if (v == default_weather_dialog_cancel) {
				// 发送广播，通知对话框已取消
				Intent intent = new Intent();
				// The zone-specific cancel carrying zone_id goes first, then a general cancel;
				// neither writes data.
				intent.setAction("viewActivityDialogCancel");
				intent.putExtra("zone_id", getCreateLayoutActivityArea);
				EditWeatherActivity.this.sendBroadcast(intent);

				Intent intent2 = new Intent();
				intent2.setAction("cancelSelectDialog");
				EditWeatherActivity.this.sendBroadcast(intent2);

				EditWeatherActivity.this.finish();
			}
		}
	}

	private Runnable mutiThread = new Runnable() {

		@Override
		public void run() {
			// Gives the worker thread a Looper before the lookup and database work run on it.
			Looper.prepare();
			sendPostDataToInternet();
		}
	};

	/**
	 * Builds a geo-places query for the text "<t4_2> <t4>", fetches it with a GET and reads the
	 * whole body. Success is judged in finally only by body length. Database writes and broadcasts
	 * happen on this worker thread.
	 */
	private void sendPostDataToInternet() {

		StringBuffer sb = new StringBuffer("");
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();

		HttpGet mHttpGet = new HttpGet();
		URI myURI = null;
		// Fixed parts are pre-percent-encoded. Uri.encode escapes each field, so "New York" and
		// "USA" become text="New%20York%20USA".
		String myURL = "http://query.yahooapis.com/v1/public/yql?q=";
		myURL += "select%20*%20from%20geo.places%20where%20text%3D%22";
		myURL += Uri.encode(default_weather_dialog_t4_edittext_2.getText().toString()) + "%20";
		myURL += Uri.encode(default_weather_dialog_t4_edittext.getText().toString()) + "%22&format=xml";

		try {
			myURI = new URI(myURL);
			mHttpGet.setURI(myURI);
			// Timeouts are set on the client's params before execute: 3 s to connect and 5 s
			// between reads.
			HttpConnectionParams.setConnectionTimeout(params, 3000); // 连接超时
			HttpConnectionParams.setSoTimeout(params, 5000); // 请求超时
			// 发送GET请求
			HttpResponse mHttpResponse = client.execute(mHttpGet);
			HttpEntity entity = mHttpResponse.getEntity();
			if (entity != null) {
				// Each line is stored with the platform line separator, so separators count toward
				// the length test below.
				BufferedReader in = new BufferedReader(new InputStreamReader(entity.getContent()));
				String NL = System.getProperty("line.separator");
				String line = "";
				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}
				in.close();
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// finally runs after success and after any caught exception. An empty or short body,
			// under 300 characters, takes the no-city branch.
			if (sb.toString().length() < 300) {
				// 发广播到viewActivity，提示无法获取城市信息
				Intent intent = new Intent();
				intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
				intent.putExtra("view_activity", actviity_name);
				// no_city tells the receiver the lookup failed; nothing is saved and the screen
				// closes.
				intent.putExtra("no_city", true);
				intent.setAction("weather_receiver");
				sendBroadcast(intent);
				finish();
			} else {
				// 删除以前添加的数据
				CacheStruct cacheStruct1 = new CacheStruct();
				cacheStruct1.layout_name = "outdoorTmp";
				cacheStruct1.zone_id = getCreateLayoutActivityArea;
				outPlayDataHandler.delete_added_data(cacheStruct1);

				// 保存天气数据并发送广播
				Intent intent = new Intent();
				WeatherStruct mWeatherStruct = new WeatherStruct();
				mWeatherStruct.layout_name = "outdoorTmp";
				mWeatherStruct.zone_id = getCreateLayoutActivityArea;
				// Stored as "<t4_2>,<t4>"; e.g. "New York" and "USA" give "New York,USA".
				mWeatherStruct.city_name = default_weather_dialog_t4_edittext_2.getText().toString() + ","
						+ default_weather_dialog_t4_edittext.getText().toString();
				mWeatherStruct.weather_days = showDay;
				mWeatherStruct.weather_time = updateTime;
				mWeatherStruct.weather_link = default_weather_dialog_t8_edittext.getText().toString();

				cacheStruct = new CacheStruct();
				cacheStruct.layout_name = "outdoorTmp";
				cacheStruct.zone_id = getCreateLayoutActivityArea;
				cacheStruct.component_name = "weatherview";
				// The zone's cache row is inserted if absent and updated otherwise, naming
				// "weatherview" as its component.
				if (!outPlayDataHandler.checkTheZoneAdd("outdoorTmp", getCreateLayoutActivityArea)) {
					outPlayDataHandler.add_cache_table(cacheStruct);
				} else {
					outPlayDataHandler.update_cache_table(cacheStruct);
				}

				// The weather row is added after the cache row.
				outPlayDataHandler.add_weather_table(mWeatherStruct);

				intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
				intent.putExtra("view_activity", actviity_name);
				intent.setAction("weather_receiver");
				// The same action without no_city signals a successful save to the receiver.
				sendBroadcast(intent);

				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Only delegates to the framework; there is nothing of its own to release.
		super.onDestroy();
	}
}
