package com.garlano.outdoor3.mainui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.common.TpActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists each player's weekly schedule. A player shows only its own play_db; a client shows every
 * file in download/ and re-reads them every REFRESH_TIME ms.
 */
public class ShowSchedule extends TpActivity {

	private static String TAG = "info";
	// a client reads the players' files again while they arrive
	private static final int REFRESH_TIME = 2000;

	private TextView mScheduleText;
	private Handler mHandler = new Handler();

	private Runnable mRefresh = new Runnable() {
		public void run() {
			showSchedule();
			// A player reads its schedule once per resume; only a client keeps polling.
			if (!TabMain.server) {
				mHandler.postDelayed(this, REFRESH_TIME);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_schedule);
		mScheduleText = (TextView) findViewById(R.id.show_schedule_text);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.post(mRefresh);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The runnable reposts itself, so without this the polling would go on while paused.
		mHandler.removeCallbacks(mRefresh);
	}

	private void showSchedule() {
		StringBuilder text = new StringBuilder();
		if (TabMain.server) {
			// this player's play_db, as it answers command 1014
			try {
				PlayReceiver.writePlayDBtoJson(this);
				String mac_address = getSharedPreferences("ENVDATA", 0).getString("MAC", "");
				// The file name comes from MAC in ENVDATA and must match the name
				// writePlayDBtoJson writes.
				appendDevice(text, new JSONObject(readFile(new File(Util.getExternalDir() + "/" + mac_address + ".txt"))));
			} catch (JSONException e) {
				Log.i(TAG, "JSONException : " + e);
			} catch (IOException e) {
				Log.i(TAG, "IOException : " + e);
			}
		} else {
			// one file per player, as PlayReceiver.writePlayDBtoJson writes it
			File folder = new File(Util.getExternalDir() + "/download/");
			File[] files = folder.listFiles();
			if (files != null) {
				// Sorting by file name keeps the players in the same order between refreshes.
				Arrays.sort(files);
				for (int i = 0; i < files.length; i++) {
					if (!files[i].isFile())
						continue;
					// A bad file is logged and skipped; the other players still show.
					try {
						appendDevice(text, new JSONObject(readFile(files[i])));
					} catch (JSONException e) {
						Log.i(TAG, "JSONException : " + e);
					} catch (IOException e) {
						Log.i(TAG, "IOException : " + e);
					}
				}
			}
		}
		if (text.length() == 0) {
			text.append(getString(R.string.show_schedule_none));
		}
		mScheduleText.setText(text.toString());
	}

	// Device line, then one line per slot: day, start - end, project
	private void appendDevice(StringBuilder text, JSONObject deviceJson) throws JSONException {
		text.append(deviceJson.optString("devicename"));
		String deviceid = deviceJson.optString("deviceid");
		if (!deviceid.equals("")) {
			text.append(" (").append(deviceid).append(")");
		}
		text.append('\n');
		boolean has_schedule = false;
		String project_724 = deviceJson.optString("724project");
		if (!project_724.equals("")) {
			text.append("    ").append(getString(R.string.show_schedule_all_day)).append(" ").append(project_724).append('\n');
			has_schedule = true;
		}
		JSONArray jsonDateArray = deviceJson.optJSONArray("scheduledata");
		if (jsonDateArray != null) {
			for (int i = 0; i < jsonDateArray.length(); i++) {
				// A malformed entry throws out of appendDevice, and this device's remaining slots
				// are dropped. Text already appended stays.
				JSONObject dateJson = jsonDateArray.getJSONObject(i);
				int day = dateJson.getInt("day");
				JSONArray jsonDataArray = dateJson.getJSONArray("data");
				List<JSONObject> slots = new ArrayList<JSONObject>();
				for (int j = 0; j < jsonDataArray.length(); j++) {
					slots.add(jsonDataArray.getJSONObject(j));
				}
				Collections.sort(slots, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						// Sorts ascending by start within one day; a missing starttime counts as
						// 0.
						return a.optInt("starttime") - b.optInt("starttime");
					}
				});
				for (int j = 0; j < slots.size(); j++) {
					JSONObject dataJson = slots.get(j);
					text.append("    ").append(getDayName(day)).append("  ")
							.append(getTime(dataJson.getInt("starttime"))).append(" - ")
							.append(getTime(dataJson.getInt("endtime"))).append("  ")
							.append(dataJson.getString("projectname")).append('\n');
					has_schedule = true;
				}
			}
		}
		if (!has_schedule) {
			text.append("    ").append(getString(R.string.show_schedule_none)).append('\n');
		}
		text.append('\n');
	}

	// day 1 = Monday ... 7 = Sunday, as in play_db
	private String getDayName(int day) {
		int[] days = { R.string.mon, R.string.tue, R.string.wed, R.string.thu,
				R.string.fri, R.string.sat, R.string.sun };
		if (day >= 1 && day <= 7) {
			return getString(days[day - 1]);
		}
		// A day outside 1..7 shows as the raw number.
		return String.valueOf(day);
	}

	private String getTime(int minutes) {
		// Minutes of the day, e.g. 545 -> "09:05".
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	private String readFile(File file) throws IOException {
		StringBuilder text = new StringBuilder();
		String line;
		BufferedReader br = new BufferedReader(new FileReader(file));
		while ((line = br.readLine()) != null) {
			text.append(line);
			text.append('\n');
		}
		br.close();
		return text.toString();
	}
}
