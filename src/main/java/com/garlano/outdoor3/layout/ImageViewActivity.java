/*
 * Edits the image playlist for one zone of a layout, taking the layout class name, zone,
 * resolution and five zone flags from Intent extras. pathList holds the working order of image
 * paths and image_path is its array copy, which the list view, the reordering and the save step
 * all read. Every add, delete or move rebuilds image_path and calls initlistview, which redraws
 * the list and resets the button states. Picking another type in the component spinner forwards
 * the same extras to another editor and closes this one. Saving joins the paths, replaces the
 * zone's stored rows through OutPlayDataHandle, broadcasts the result and finishes.
 */
package com.garlano.outdoor3.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.mainui.CreateLayoutMainActivity;
import com.garlano.outdoor3.outdatabase.CacheStruct;
import com.garlano.outdoor3.outdatabase.ImageStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ImageViewActivity extends Activity implements OnClickListener {
	private Spinner imageview_component_type_spinner;
	private ListView imageview_listview;
	/**
	 * position holds the switch-mode spinner index that is saved as image_switch_type; index holds
	 * the list row last clicked and is the target of delete, up and down.
	 */
	int position, index;
	private Spinner imageview_switch_mode_spinner;
	private EditText imageview_component_link_edittext;
	private TextView imageview_component_link_textview;
	private Spinner imageview_switch_speed_spinner;
	private String[] image_path;
	private List list;
	private HashMap<String, String> hm;
	private SimpleAdapter mAdapter;
	private Button add_button;
	private Button delete_button;
	private Button up_button;
	private Button down_button;
	private Button imageview_save_btn;
	private Button imageview_cancel_btn;
	private String getCreateLayoutActivity;
	private String getCreateLayoutActivityArea;
	private String actviity_name;
	private List<String> pathList;
	private ArrayAdapter componentTypeAdapter;
	private ArrayAdapter image_switch_typeAdapter;
	private ArrayAdapter image_switch_speedAdapter;
	private String resolutionString;
	private TextView imageView_Resolution_TextView;
	private static String TAG = "ImageViewActivity";
	private ScrollView sv;
	private RelativeLayout image_rl3;
	private RelativeLayout image_rl4;
	private Button up;
	private Button down;
	int speed;
	/**
	 * Value saved for each speed spinner index, so index 2 saves 15000; recovery maps a stored
	 * value back to its index.
	 */
	int image_speed[] = { 5000, 10000, 15000, 20000 };
	private boolean checkTheZoneAddText;
	private boolean checkTheZoneAddImage;
	private boolean checkTheZoneAddPdf;
	private boolean checkTheZoneAddVideo;
	private boolean checkTheZoneAddHtml;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.default_imageview_dialog);
		getCreateLayoutActivity = getIntent().getStringExtra(
				"getCreateLayoutActivity");
		getCreateLayoutActivityArea = getIntent().getStringExtra(
				"getCreateLayoutActivityArea");
		resolutionString = getIntent().getStringExtra("resolution");
		// Class.toString gives "class com.garlano.outdoor3.layout.ImageViewActivity", so the text
		// after the last dot, "ImageViewActivity", is sent as view_activity.
		actviity_name = this.getClass().toString()
				.substring(this.getClass().toString().lastIndexOf(".") + 1);
		// The five flags are not used for logic here except checkTheZoneAddImage; all are passed
		// on unchanged by startActivityIntent.
		checkTheZoneAddText = getIntent().getBooleanExtra("checkTheZoneAddText",
				false);
		checkTheZoneAddImage = getIntent().getBooleanExtra(
				"checkTheZoneAddImage", false);
		checkTheZoneAddPdf = getIntent().getBooleanExtra("checkTheZoneAddPdf",
				false);
		checkTheZoneAddVideo = getIntent().getBooleanExtra(
				"checkTheZoneAddVideo", false);
		checkTheZoneAddHtml = getIntent().getBooleanExtra("checkTheZoneAddHtml",
				false);
		findviews();
		init();
		// Only a zone that already holds an image component is reloaded; otherwise image_path
		// stays null and the list starts empty with save disabled.
		if(checkTheZoneAddImage){
			recovery();
		}
	}

	/**
	 * 初始化控件
	 */
	private void findviews() {
		imageview_component_type_spinner = (Spinner) findViewById(R.id.imageview_component_type_spinner);
		imageview_listview = (ListView) findViewById(R.id.imageview_listview);
		add_button = (Button) findViewById(R.id.imageview_add_btn);
		delete_button = (Button) findViewById(R.id.imageview_delete_btn);
		up_button = (Button) findViewById(R.id.imageview_up_btn);
		down_button = (Button) findViewById(R.id.imageview_down_btn);
		imageview_save_btn = (Button) findViewById(R.id.imageview_save_btn);
		imageview_cancel_btn = (Button) findViewById(R.id.imageview_cancel_btn);
		imageview_switch_mode_spinner = (Spinner) findViewById(R.id.imageview_switch_mode_spinner);
		imageview_component_link_edittext = (EditText) findViewById(R.id.imageview_component_link_edittext);
		// The link field stays hidden, but its text is still read into image_link on save.
		imageview_component_link_edittext.setVisibility(View.GONE);
		imageview_component_link_textview = (TextView) findViewById(R.id.imageview_component_link_textview);
		imageview_component_link_textview.setVisibility(View.GONE);
		imageview_switch_speed_spinner = (Spinner) findViewById(R.id.imageview_switch_speed_spinner);
		imageView_Resolution_TextView = (TextView) findViewById(R.id.imageview_resolution);
		imageView_Resolution_TextView.setVisibility(View.GONE);
		sv = (ScrollView) findViewById(R.id.sv);
		image_rl3 = (RelativeLayout) findViewById(R.id.image_rl3);
		image_rl4 = (RelativeLayout) findViewById(R.id.image_rl4);
		// Touching the ScrollView lets the list's parent intercept touches again; returning false
		// leaves normal scrolling in place.
		sv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				imageview_listview.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
			
		});
		// Asking the parent not to intercept lets the list scroll by itself inside the ScrollView
		// instead of the outer view taking the drag.
		imageview_listview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	/**
	 * 初始化插件内容
	 */
	private void init() {
		pathList = new ArrayList<String>();
		componentTypeAdapter = ArrayAdapter.createFromResource(this,
				R.array.select, android.R.layout.simple_spinner_item);
		componentTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		imageview_component_type_spinner.setAdapter(componentTypeAdapter);
		// Index 1 is this editor's own entry; the switch below has no case 1, so that selection
		// falls to the default branch and does not navigate.
		imageview_component_type_spinner.setSelection(1);
		imageview_component_type_spinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapter,
							View view, int position, long id) {
						OutPlayDataHandle outPlayDataHandler = null;
						outPlayDataHandler = new OutPlayDataHandle(
								getApplicationContext());
						// Each other index opens a different editor for the same zone and finishes
						// this one; indexes 2 and 3 both open HTMLActivity.
						switch (position) {
						case 0:
							startActivityIntent(ImageViewActivity.this,
									"com.garlano.outdoor3.layout.TextViewActivity");
							break;
						case 2:
							startActivityIntent(ImageViewActivity.this,
									"com.garlano.outdoor3.layout.HTMLActivity");
							break;
						case 3:
							startActivityIntent(ImageViewActivity.this,
									"com.garlano.outdoor3.layout.HTMLActivity");
							break;
						// A PDF is allowed only in one zone per layout: if the layout already has
						// one, this zone may proceed only if it is that zone; otherwise a toast is
						// shown and the spinner is set back to index 1.
						case 4:
							// 检查区域是否添加过pdf
							if (outPlayDataHandler
									.checkTheZoneAddPdf(CreateLayoutMainActivity.layout_name)) {
								// 检查当前区域是否添加过pdf
								if (outPlayDataHandler
										.checkTheZoneAddPdf(
												CreateLayoutMainActivity.layout_name,
												getCreateLayoutActivityArea)) {
									startActivityIntent(
											ImageViewActivity.this,
											"com.garlano.outdoor3.layout.ParsePDFActivity");
								} else {
									Toast.makeText(ImageViewActivity.this,
											R.string.pdf_only_one,
											Toast.LENGTH_SHORT).show();
									imageview_component_type_spinner
											.setSelection(1);
								}
							} else {
								startActivityIntent(ImageViewActivity.this,
										"com.garlano.outdoor3.layout.ParsePDFActivity");
							}

							break;

						case 5:
							startActivityIntent(ImageViewActivity.this,
									"com.garlano.outdoor3.layout.WeatherActivity");
							break;
						case 6:
							startActivityIntent(ImageViewActivity.this,
									"com.garlano.outdoor3.layout.DateTimeActivity");
							break;
						default:
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});
		// image_path is still null here, so this only disables delete, up, down and save.
		initlistview(image_path);
		add_button.setOnClickListener(this);
		delete_button.setOnClickListener(this);
		up_button.setOnClickListener(this);
		down_button.setOnClickListener(this);
		imageview_save_btn.setOnClickListener(this);
		imageview_cancel_btn.setOnClickListener(this);
		image_switch_typeAdapter = ArrayAdapter.createFromResource(this,
				R.array.imageview_switch, android.R.layout.simple_spinner_item);
		image_switch_typeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		imageview_switch_mode_spinner.setAdapter(image_switch_typeAdapter);
		imageview_switch_mode_spinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int index, long id) {
						// Stored into the field position, which the save step writes as the switch
						// type and broadcasts.
						position = index;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		image_switch_speedAdapter = ArrayAdapter.createFromResource(this,
				R.array.image_speed, android.R.layout.simple_spinner_item);
		image_switch_speedAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		imageview_switch_speed_spinner.setAdapter(image_switch_speedAdapter);
		imageview_switch_speed_spinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Index into image_speed, read when saving.
						speed = arg2;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});
		// The resolution text is set even though the view was hidden in findviews.
		imageView_Resolution_TextView.setText(getString(R.string.image_resolution) + resolutionString);
	}

	/**
	 * 如果插件被重复添加过，就调用恢复方法
	 * */
	private void recovery() {
		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
				getApplicationContext());
		ImageStruct imageStruct = outPlayDataHandler.getImageStruct(
				CreateLayoutMainActivity.layout_name,
				getCreateLayoutActivityArea);
		// The stored URL string is split on the same "~101#" separator the save step joins with;
		// wrapping in ArrayList matters because Arrays.asList is fixed-size and delete and add
		// call remove and add on pathList.
		pathList = new ArrayList<String>(Arrays.asList(imageStruct.image_url
				.split("~101#")));
		image_path = pathList.toArray(new String[pathList.size()]);
		initlistview(image_path);
		// A stored speed outside the four known values leaves the speed spinner at its current
		// selection.
		if(imageStruct.image_speed == 5000){
			imageview_switch_speed_spinner.setSelection(0);
		}else if(imageStruct.image_speed == 10000){
			imageview_switch_speed_spinner.setSelection(1);
		}else if(imageStruct.image_speed == 15000){
			imageview_switch_speed_spinner.setSelection(2);
		}else if(imageStruct.image_speed == 20000){
			imageview_switch_speed_spinner.setSelection(3);
		}
		// The stored switch type is used directly as the spinner index.
		imageview_switch_mode_spinner.setSelection(imageStruct.image_switch_type);
		
	}

	/**
	 * Resolves the target editor by class name, forwards the zone context, resolution and all five
	 * flags, then finishes this activity; if the class is not found, only the stack trace is
	 * printed and this screen stays open.
	 */
	public void startActivityIntent(Context context, String classname) {
		try {
			Class intent_class = Class.forName(classname);
			Intent intent = new Intent(context, intent_class);
			intent.putExtra("getCreateLayoutActivity",
					getCreateLayoutActivity);
			intent.putExtra("getCreateLayoutActivityArea",
					getCreateLayoutActivityArea);
			intent.putExtra("view_activity", actviity_name);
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

	/**
	 * 交换位置
	 * @param array   将要移动的列
	 * @param index   要移动的位置
	 */
	public void moveUp(String array[], int index) {
		// Swaps the entry at index with the one before it, so index must be at least 1; [a, b, c]
		// with index 1 becomes [b, a, c].
		String temp;
		// 上移
		temp = array[index - 1];
		array[index - 1] = array[index];
		array[index] = temp;
	}

	/**
	 * 交换位置
	 * @param array   将要移动的列
	 * @param index   要移动的位置
	 */
	public void moveDown(String[] array, int index) {
		// Swaps the entry at index with the one after it, so index must be below array.length - 1;
		// [a, b, c] with index 1 becomes [a, c, b].
		String temp;
		// 下移
		temp = array[index + 1];
		array[index + 1] = array[index];
		array[index] = temp;
	}

	/**
	 * 根据图片数组刷新列表和按钮状态
	 * @param image  传进来的图片的数组
	 */
	public void initlistview(String image[]) {
		// A null array means nothing has been loaded, so every action button including save is
		// disabled.
		if (image != null) {
			image_path = image;
			list = new ArrayList();
			// Each path becomes one map under the key "imagePath", which the SimpleAdapter binds
			// to the row's text view.
			for (int i = 0; i < image_path.length; i++) {
				hm = new HashMap<String, String>();

				hm.put("imagePath", image_path[i]);
				list.add(hm);
			}
			// Exactly one path hides image_rl3 and image_rl4; any other length, zero included,
			// shows them.
			if (image_path.length == 1) {
				image_rl3.setVisibility(View.GONE);
				image_rl4.setVisibility(View.GONE);
			} else {
				image_rl3.setVisibility(View.VISIBLE);
				image_rl4.setVisibility(View.VISIBLE);
			}
			mAdapter = new SimpleAdapter(this, list,
					R.layout.default_imageview_dialog_listview_content,
					new String[] { "imagePath" }, new int[] { R.id.default_imageview_dialog_listviw_content_textview});

			imageview_listview.setAdapter(mAdapter);
			imageview_listview
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long arg3) {
							// The list's tag holds the row view last highlighted, so its
							// background is cleared before the new row is tagged and turned red.
							if (((ListView) parent).getTag() != null) {
								((View) ((ListView) parent).getTag())
										.setBackgroundDrawable(null);
							}
							((ListView) parent).setTag(view);
							view.setBackgroundColor(0xFFFF0000);
							index = position;
							delete_button.setEnabled(true);
							// Move buttons follow the clicked row: with 3 rows, row 2 enables only
							// up, row 0 enables only down, and row 1 enables both; a single row
							// enables neither.
							if (imageview_listview.getCount() <= 1) {
								up_button.setEnabled(false);
								down_button.setEnabled(false);
							} else if (imageview_listview.getCount() == index + 1) {
								down_button.setEnabled(false);
								up_button.setEnabled(true);
							} else if (imageview_listview.getCount() > index + 1) {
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

			// After a rebuild no row is highlighted, so delete and move stay off until a row is
			// clicked again; save is enabled even for an empty array, and the delete branch of
			// onClick disables it afterwards.
			delete_button.setEnabled(false);
			up_button.setEnabled(false);
			down_button.setEnabled(false);
			imageview_save_btn.setEnabled(true);
		} else {
			delete_button.setEnabled(false);
			up_button.setEnabled(false);
			down_button.setEnabled(false);
			imageview_save_btn.setEnabled(false);
		}
	}

	/**
	 * 获得添加相片后，传过来的路径的集合
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The check is on resultCode 123 rather than the request code; returned paths are
		// appended, so repeated adds accumulate after the existing entries.
		if (123 == resultCode) {
			List<String> list = data
					.getStringArrayListExtra("filepath");
			for (int i = 0; i < list.size(); i++) {
				pathList.add(list.get(i));
			}
			int size = pathList.size();
			image_path = pathList.toArray(new String[size]);
			initlistview(image_path);
			up_button.setEnabled(false);
			down_button.setEnabled(false);
			delete_button.setEnabled(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_add_btn:
			// 添加图片
			Intent intent = new Intent();
			intent.setClass(ImageViewActivity.this,
					SDCardFileExplorerActivity.class);
			intent.putExtra("file_type", "image");
			startActivityForResult(intent, 123);

			break;
		case R.id.imageview_delete_btn:
			// index is the row last clicked; delete is only enabled after a click, and
			// initlistview disables it again after each rebuild.
			pathList.remove(index);
			int size = pathList.size();
			image_path = pathList.toArray(new String[size]);
			initlistview(image_path);
			up_button.setEnabled(false);
			down_button.setEnabled(false);
			delete_button.setEnabled(false);
			// An empty playlist cannot be saved.
			if (image_path.length == 0) {
				imageview_save_btn.setEnabled(false);
			} else {
				imageview_save_btn.setEnabled(true);
			}
			break;
		case R.id.imageview_up_btn:
			// Guard against moving the first row up, which moveUp would index at -1.
			if (index > 0) {
				moveUp(image_path, index);
				// 保持路径集合与显示顺序一致
				pathList = new ArrayList<String>(Arrays.asList(image_path));
				// index follows the moved item so its new position is the one tracked.
				index = index - 1;
				initlistview(image_path);
			}

			break;
		case R.id.imageview_down_btn:
			// Guard against moving the last row down past the end of the array.
			if (index + 1 < imageview_listview.getCount()) {
				moveDown(image_path, index);
				// 保持路径集合与显示顺序一致
				pathList = new ArrayList<String>(Arrays.asList(image_path));
				index = index + 1;
				initlistview(image_path);
			}
			break;
		case R.id.imageview_cancel_btn:
			Intent intent2 = new Intent();
			// The "cancelSelectDialog" broadcast tells listeners that no component was chosen
			// before this screen closes.
			intent2.setAction("cancelSelectDialog");
			sendBroadcast(intent2);
			finish();
			break;
		case R.id.imageview_save_btn:
			try {
				Class.forName(getCreateLayoutActivity);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Intent i = new Intent();
			String path = "";
			// Paths are joined with "~101#" between entries and none after the last: [a, b] gives
			// "a~101#b", one path gives "a", an empty array gives "".
			for (int j = 0; j < image_path.length; j++) {
				if (j != image_path.length - 1) {
					path += image_path[j] + "~101#";
				} else {
					path += image_path[j];
				}
			}
			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
					getApplicationContext());
			CacheStruct cache_Struct = new CacheStruct();
			cache_Struct.layout_name = CreateLayoutMainActivity.layout_name;
			cache_Struct.zone_id = getCreateLayoutActivityArea;
			// The zone's earlier entry for this layout is deleted first, so the new image row
			// replaces what was there.
			outPlayDataHandler.delete_added_data(cache_Struct);
			ImageStruct imageStruct = new ImageStruct();
			imageStruct.layout_name = CreateLayoutMainActivity.layout_name;
			imageStruct.zone_id = getCreateLayoutActivityArea;
			imageStruct.image_link = imageview_component_link_edittext
					.getText().toString();
			imageStruct.image_switch_type = position;
			imageStruct.image_speed = image_speed[speed];
			imageStruct.image_url = path;
			CacheStruct cacheStruct = new CacheStruct();
			cacheStruct.layout_name = CreateLayoutMainActivity.layout_name;
			cacheStruct.zone_id = getCreateLayoutActivityArea;
			cacheStruct.component_name = "imageview";
			// A cache row for the zone is added if none exists and updated otherwise, marking the
			// zone as holding an "imageview" component.
			if (!outPlayDataHandler
					.checkTheZoneAdd(CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea)) {
				outPlayDataHandler.add_cache_table(cacheStruct);
			} else {
				outPlayDataHandler.update_cache_table(cacheStruct);
			}
			outPlayDataHandler.add_imageview_table(imageStruct);
			i.putExtra("getCreateLayoutActivityArea",
					getCreateLayoutActivityArea);
			i.putExtra("view_activity", actviity_name);
			// Switch mode and speed are sent as strings, the speed as its mapped value, such as
			// "15000", rather than the spinner index.
			i.putExtra("position", position + "");
			i.putExtra("speed", image_speed[speed] + "");
			i.putExtra("image_link", imageview_component_link_edittext
					.getText().toString());
			Bundle b = new Bundle();
			b.putStringArray("image_path", image_path);
			i.putExtras(b);
			// The "image_action" broadcast carries the zone, paths and settings so a listener can
			// show the result before this activity finishes.
			i.setAction("image_action");
			sendBroadcast(i);
			finish();
			break;
		}

	}
}
