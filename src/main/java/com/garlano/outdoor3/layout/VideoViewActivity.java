/*
 * Edits the ordered list of video files for one zone of the layout being built, and saves it to
 * the play database. onCreate reads the calling screen, zone and flags from the intent, then wires
 * the views and loads any saved paths for the zone. The paths are kept twice, in pathList and the
 * video_path array; every change rebuilds one from the other and then redraws the ListView through
 * initlistview. Picking another spinner entry hands the same intent extras to a different editor
 * screen and closes this one. Save writes a cache row and a video row, broadcasts
 * "videoview_receiver" and closes; cancel broadcasts "cancelSelectDialog" and closes.
 */
package com.garlano.outdoor3.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.mainui.CreateLayoutMainActivity;
import com.garlano.outdoor3.outdatabase.CacheStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.VideoStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({ "unused", "rawtypes" })
public class VideoViewActivity extends Activity {
	private String getCreateLayoutActivity;
	private String getCreateLayoutActivityArea;
	// Static, so it outlives this activity; after onCreate it always equals the calling screen's
	// class name, whichever branch runs.
	private static String temp_activity;
	private Spinner default_videoview_dialog_t1_spinner;
	private Button default_videoview_dialog_save;
	private Button default_videoview_dialog_cancel;
	private ListView videoview_url_list;
	private Button add_button;
	private Button delete_button;
	private Button up;
	private Button down;
	private Button up_button;
	private Button down_button;
	// Current paths in display order; kept equal in content to pathList after each add, delete or
	// move.
	private String[] video_path = {};
	private List<String> pathList;
	private boolean isLongClick = false;
	private SimpleAdapter sm;
	private List list;
	private HashMap<String, String> hm;
	// Position of the row last clicked; delete and move act on it, and they are enabled only after
	// a click.
	private int index;
	private ArrayAdapter apt1;
	private EditText default_videoview_dialog_t3_edittext;
	private TextView default_videoview_dialog_t3;
	private String actviity_name;
	private String resolutionString;
	private boolean checkTheZoneAddText;
	private boolean checkTheZoneAddImage;
	private boolean checkTheZoneAddPdf;
	private boolean checkTheZoneAddVideo;
	private boolean checkTheZoneAddHtml;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.default_videoview_dialog);
		getCreateLayoutActivity = this.getIntent().getStringExtra("getCreateLayoutActivity");
		if (temp_activity == null) {
			temp_activity = getCreateLayoutActivity;
		} else {
			if (temp_activity.equals(getCreateLayoutActivity)) {

			} else {
				temp_activity = getCreateLayoutActivity;
			}
		}

		isLongClick = getIntent().getBooleanExtra("isLongClick", false);
		getCreateLayoutActivityArea = this.getIntent().getStringExtra("getCreateLayoutActivityArea");
		// Class.toString() gives "class " plus the full name, so the text after the last dot is
		// the simple name "VideoViewActivity", sent with the save broadcast.
		actviity_name = this.getClass().toString()
							.substring(this.getClass().toString().lastIndexOf(".") + 1);
		resolutionString = this.getIntent().getStringExtra("resolution");
		// The five zone flags are only kept to be forwarded by startActivityIntent; the video flag
		// also decides whether saved paths are restored and whether old rows are deleted on save.
		checkTheZoneAddText = this.getIntent().getBooleanExtra("checkTheZoneAddText", false);
		checkTheZoneAddImage = this.getIntent().getBooleanExtra("checkTheZoneAddImage", false);
		checkTheZoneAddPdf = this.getIntent().getBooleanExtra("checkTheZoneAddPdf", false);
		checkTheZoneAddVideo = this.getIntent().getBooleanExtra("checkTheZoneAddVideo", false);
		checkTheZoneAddHtml = this.getIntent().getBooleanExtra("checkTheZoneAddHtml", false);

		findViewById();
		init();
		if (checkTheZoneAddVideo) {
			recovery();
		}
	}

	private void findViewById() {
		default_videoview_dialog_t1_spinner = (Spinner) findViewById(R.id.default_videoview_dialog_t1_spinner);
		apt1 = ArrayAdapter.createFromResource(
				this, 
				R.array.select, 
				android.R.layout.simple_spinner_item);
		apt1.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		default_videoview_dialog_t1_spinner.setAdapter(apt1);
		// Entry 2 stands for this screen: its case does nothing, so the first selection event,
		// which fires once the listener is set, does not leave the dialog.
		default_videoview_dialog_t1_spinner.setSelection(2);
		videoview_url_list = (ListView) findViewById(R.id.default_videoview_dialog_t2);
		add_button = (Button) findViewById(R.id.default_videoview_dialog_button_add);
		delete_button = (Button) findViewById(R.id.default_videoview_dialog_button_delete);
		up_button = (Button) findViewById(R.id.default_videoview_dialog_button_up);
		down_button = (Button) findViewById(R.id.default_videoview_dialog_button_down);
		default_videoview_dialog_save = (Button) findViewById(R.id.default_videoview_dialog_save);
		default_videoview_dialog_cancel = (Button) findViewById(R.id.default_videoview_dialog_cancel);
		default_videoview_dialog_t3_edittext = (EditText) findViewById(R.id.default_videoview_dialog_t3_edittext);
		default_videoview_dialog_t3_edittext.setVisibility(View.GONE);
		default_videoview_dialog_t3 = (TextView) findViewById(R.id.default_videoview_dialog_t3);
		default_videoview_dialog_t3.setVisibility(View.GONE);
	}

	private void init() {
		pathList = new ArrayList<String>();
		default_videoview_dialog_t1_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
						// Every other entry opens its own editor through startActivityIntent,
						// which finishes this dialog.
						switch (position) {
						case 5:
							startActivityIntent(
									VideoViewActivity.this, 
									"com.garlano.outdoor3.layout.WeatherActivity");
							break;
						case 6:
							startActivityIntent(
									VideoViewActivity.this, 
									"com.garlano.outdoor3.layout.DateTimeActivity");
							break;
						case 4:
							OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
							// When the layout already holds a PDF, the editor opens only if the
							// two-argument check passes for this zone; otherwise a toast is shown
							// and the spinner goes back to 2, whose case is a no-op.
							if(outPlayDataHandler.checkTheZoneAddPdf(CreateLayoutMainActivity.layout_name)){
								if(outPlayDataHandler.checkTheZoneAddPdf(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)){
									startActivityIntent(
											VideoViewActivity.this, 
											"com.garlano.outdoor3.layout.ParsePDFActivity");
								}else{
									Toast.makeText(VideoViewActivity.this, R.string.pdf_only_one, Toast.LENGTH_SHORT).show();
									default_videoview_dialog_t1_spinner.setSelection(2);
								}
							}else{
								startActivityIntent(
										VideoViewActivity.this, 
										"com.garlano.outdoor3.layout.ParsePDFActivity");
							}
							break;
						case 3:
							startActivityIntent(
									VideoViewActivity.this, 
									"com.garlano.outdoor3.layout.HTMLActivity");
							break;
						case 1:
							startActivityIntent(
									VideoViewActivity.this, 
									"com.garlano.outdoor3.layout.ImageAndVideoViewActivity");
							break;
						case 0:
							startActivityIntent(
									VideoViewActivity.this, 
									"com.garlano.outdoor3.layout.TextViewActivity");
							break;
						case 2:
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapter) {
					}

				});
		add_button.setOnClickListener(new MyButtonClick());
		delete_button.setOnClickListener(new MyButtonClick());
		up_button.setOnClickListener(new MyButtonClick());
		down_button.setOnClickListener(new MyButtonClick());
		default_videoview_dialog_save.setOnClickListener(new MyButtonClick());
		default_videoview_dialog_cancel.setOnClickListener(new MyButtonClick());
		// video_path starts empty here, so the list buttons start disabled; recovery may refill
		// the list afterwards.
		if (video_path.length == 0) {
			delete_button.setEnabled(false);
			up_button.setEnabled(false);
			down_button.setEnabled(false);
		}
		initlistview(video_path);
	}

	// Restores the saved paths of this zone; they are stored joined by "~101#".
	private void recovery() {
		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
		VideoStruct videoStruct = outPlayDataHandler.getVideoStruct(
				CreateLayoutMainActivity.layout_name, 
				getCreateLayoutActivityArea);
		// String.split takes a regex, but "~101#" has no special characters, so it splits on the
		// literal marker.
		pathList = new ArrayList<String>(Arrays.asList(videoStruct.video_url.split("~101#")));
		video_path = (String[]) pathList.toArray(new String[pathList.size()]);
		initlistview(video_path);
	}

	private class MyButtonClick implements View.OnClickListener {
		public void onClick(View v) {
			if (v == add_button) {
				Intent intent = new Intent(VideoViewActivity.this,SDCardFileExplorerActivity.class);
				intent.putExtra("file_type","video");
				VideoViewActivity.this.startActivityForResult(intent,123);
			}
			if (v == delete_button) {
				// The removal runs on pathList, and the array is then rebuilt from it so the two
				// stay equal.
				pathList.remove(index);
				int size = pathList.size();
				video_path = (String[]) pathList.toArray(new String[size]);
				initlistview(video_path);
				up_button.setEnabled(false);
				down_button.setEnabled(false);
				delete_button.setEnabled(false);
				if(video_path.length == 0){
					// Save stays disabled while the list is empty; adding files re-enables it
					// through initlistview.
					default_videoview_dialog_save.setEnabled(false);
				}else{
					default_videoview_dialog_save.setEnabled(true);
				}
			}

			if (v == up_button) {
				if (index > 0) {
					// The swap is done in the array, then pathList is rebuilt from it; index
					// follows the moved item, e.g. index 2 swaps rows 1 and 2 and becomes 1.
					moveUp(video_path, index);
					pathList = new ArrayList<String>(Arrays.asList(video_path));
					index = index - 1;
					// initlistview disables the move buttons again, so the row must be clicked
					// again before the next move.
					initlistview(video_path);
				}
				System.out.println("=======index:" + index);
			}

			if (v == down_button) {
				// The guard keeps index + 1 inside the list, so moveDown never reads past the end.
				if (index + 1 < videoview_url_list.getCount()) {
					moveDown(video_path, index);
					pathList = new ArrayList<String>(Arrays.asList(video_path));
					index = index + 1;
					initlistview(video_path);
				}
			}
			if (v == default_videoview_dialog_save) {
				 if (video_path.length > 0) {
					String video_url="";
					Context context = getApplicationContext();
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(context);
					CacheStruct cache_Struct = new CacheStruct();
					cache_Struct.layout_name = CreateLayoutMainActivity.layout_name;
					cache_Struct.zone_id = getCreateLayoutActivityArea;
					// The zone's old data is cleared when editing an existing video zone, or when
					// the layout has no video yet; this runs before the check below.
					if (checkTheZoneAddVideo || !outPlayDataHandler.checkTheZoneAddVideo(CreateLayoutMainActivity.layout_name)) {
						outPlayDataHandler.delete_added_data(cache_Struct);
					}
					VideoStruct videoStruct = new VideoStruct();
					if (!outPlayDataHandler.checkTheZoneAddVideo(CreateLayoutMainActivity.layout_name)) {
						// Each path is prefixed with the marker, then the text after the first
						// marker is kept: for a and b the loop builds "~101#a~101#b", and skipping
						// 5 characters, the marker's length, gives "a~101#b", the form recovery
						// splits.
						for (int i = 0; i < video_path.length; i++) {
							video_url = video_url + "~101#" + video_path[i];
							videoStruct.video_url = video_url.substring(video_url.indexOf("~101#") + 5);
						}
						try {
							// If the calling screen's class cannot be loaded, the exception is
							// printed, nothing more is written, and the dialog stays open.
							Class.forName(getCreateLayoutActivity);
							Intent intent = new Intent();
							videoStruct.layout_name = CreateLayoutMainActivity.layout_name;
							videoStruct.zone_id = getCreateLayoutActivityArea;
							videoStruct.video_link = default_videoview_dialog_t3_edittext.getText().toString();
							
							CacheStruct cacheStruct = new CacheStruct();
							cacheStruct.layout_name = CreateLayoutMainActivity.layout_name;
							cacheStruct.zone_id = getCreateLayoutActivityArea;
							cacheStruct.component_name = "videoview";
							
							// A zone that already has a cache row has it updated with the
							// "videoview" component; otherwise a new row is added.
							if(!outPlayDataHandler.checkTheZoneAdd(
									CreateLayoutMainActivity.layout_name, 
									getCreateLayoutActivityArea)){
								outPlayDataHandler.add_cache_table(cacheStruct);
							}else{
								outPlayDataHandler.update_cache_table(cacheStruct);
							}
							
							outPlayDataHandler.add_videoview_table(videoStruct);
							intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
							intent.putExtra("view_activity", actviity_name);
							intent.setAction("videoview_receiver");
							sendBroadcast(intent);
							finish();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}else{
						// Reached when the layout check still reports a video, so the paths are
						// not saved.
						Toast.makeText(VideoViewActivity.this, R.string.video_only_one, Toast.LENGTH_SHORT).show();
					}
				}
			}
			if (v == default_videoview_dialog_cancel) {
				Intent intent = new Intent();
				intent.setAction("cancelSelectDialog");
				sendBroadcast(intent);
				finish();
			}
		}
	}
	
	// Forwards the caller, zone, resolution and all five zone flags so the next editor works on
	// the same zone, then closes this dialog; a class that cannot be loaded is only printed.
	public void startActivityIntent(Context context, String classname){
		try {
			Class<?> intent_class = Class.forName(classname);
			Intent intent = new Intent(context, intent_class);
			intent.putExtra("getCreateLayoutActivity", getCreateLayoutActivity);
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("resolution", resolutionString);
			intent.putExtra("checkTheZoneAddText", checkTheZoneAddText);
			intent.putExtra("checkTheZoneAddImage", checkTheZoneAddImage);
			intent.putExtra("checkTheZoneAddPdf", checkTheZoneAddPdf);
			intent.putExtra("checkTheZoneAddVideo", checkTheZoneAddVideo);
			intent.putExtra("checkTheZoneAddHtml", checkTheZoneAddHtml);
			startActivity(intent);
			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The file explorer is started with request code 123, but this compares the result code
		// with 123; any other result is ignored.
		if(123 == ((int)resultCode)){		
			List<String> list = (List<String>)data.getStringArrayListExtra("filepath");
			for(int i = 0;i<list.size();i++){
				// Picked paths are appended after the existing ones in their returned order;
				// duplicates are kept.
				pathList.add(list.get(i));
			}
			int size = pathList.size();
			video_path = (String[]) pathList.toArray(new String[size]);
			initlistview(video_path);
			return;
		}
	}

	// Requires i > 0; the up handler checks this first.
	public void moveUp(String[] arr, int i) {
		String temp = arr[i - 1];
		arr[i - 1] = arr[i];
		arr[i] = temp;
	}

	// Requires i + 1 < arr.length; the down handler checks this against the list count.
	public void moveDown(String[] arr, int i) {
		String temp = arr[i + 1];
		arr[i + 1] = arr[i];
		arr[i] = temp;
	}

	// The argument is only tested for null; the rows are built from the video_path field, one map
	// per path under the key "imagePath".
	public void initlistview(String[] image) {
		if (image != null) {
			list = new ArrayList();
			for (int i = 0; i < video_path.length; i++) {
				hm = new HashMap<String, String>();
				hm.put("imagePath", video_path[i]);
				list.add(hm);
			}
			sm = new SimpleAdapter(
					this, 
					list, 
					R.layout.default_imageview_dialog_listview_content,
					new String[] { "imagePath" }, 
					new int[] { R.id.default_imageview_dialog_listviw_content_textview });
			videoview_url_list.setAdapter(sm);
			videoview_url_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The list's tag holds the row view last highlighted; its background
							// is cleared before the new row is marked red and stored.
							if (((ListView) parent).getTag() != null) {
								((View) ((ListView) parent).getTag()).setBackgroundDrawable(null);
							}
							((ListView) parent).setTag(view);
							view.setBackgroundColor(Color.RED);
							index = position;
							delete_button.setEnabled(true);
							// With one row no move is possible; the last row can only go up, the
							// first only down, and a middle row both ways, e.g. 3 rows and index 2
							// leave up on and down off.
							if (videoview_url_list.getCount() <= 1) {
								up_button.setEnabled(false);
								down_button.setEnabled(false);
							} else if (videoview_url_list.getCount() == index + 1) {
								down_button.setEnabled(false);
								up_button.setEnabled(true);
							} else if (videoview_url_list.getCount() > index + 1) {
								if (index == 0) {
									up_button.setEnabled(false);
									down_button.setEnabled(true);
								} else {
									up_button.setEnabled(true);
									down_button.setEnabled(true);
								}
							}
						}
					});
			// A new adapter drops the selection, so the row actions are disabled until the next
			// click.
			delete_button.setEnabled(false);
			up_button.setEnabled(false);
			down_button.setEnabled(false);
			default_videoview_dialog_save.setEnabled(true);
		} else {
			delete_button.setEnabled(false);
			up_button.setEnabled(false);
			down_button.setEnabled(false);
			default_videoview_dialog_save.setEnabled(false);
		}
	}
}
