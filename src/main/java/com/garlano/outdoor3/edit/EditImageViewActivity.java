/*
 * Edits the image-list component of one layout zone. It reads the zone, caller class name,
 * resolution and zone-content flags from the launching intent. When the zone already holds images,
 * it restores the saved list; the user can then add paths through a file explorer, delete or
 * reorder them, and pick a switch mode and speed. pathList and image_path hold the same ordered
 * paths, and each edit rebuilds the list view through initlistview. Saving joins the paths with
 * "~101#", deletes the zone's earlier cached data in the "outdoorTmp" layout, writes new records,
 * broadcasts "image_action" and finishes. Choosing another type in the type spinner forwards the
 * same extras to that editor and finishes this one.
 */
package com.garlano.outdoor3.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.garlano.outdoor3.layout.SDCardFileExplorerActivity;
import com.garlano.outdoor3.mainui.CreateLayoutMainActivity;
import com.garlano.outdoor3.outdatabase.CacheStruct;
import com.garlano.outdoor3.outdatabase.ImageStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EditImageViewActivity extends Activity implements View.OnClickListener {

	private Spinner imageview_component_type_spinner;
	private String getCreateLayoutActivity, getCreateLayoutActivityArea, actviity_name;
	/**
	 * Array bound to the list view. It is null until paths are restored or added, and initlistview
	 * then keeps the delete, move and save buttons disabled.
	 */
	private String[] image_path;
	/**
	 * Rows for the SimpleAdapter, each a one-entry map under the "imagePath" key.
	 */
	private List list;
	private HashMap<String, String> hm;
	private SimpleAdapter mAdapter;
	private ListView imageview_listview;
	private Button add_button, delete_button, up_button, down_button, imageview_save_btn, imageview_cancel_btn;
	/**
	 * Row last tapped in the list, read by delete, up and down. It starts at 0 and is moved along
	 * with the item by up and down.
	 */
	private int index;
	private Button up;
	private Button down;
	private RelativeLayout image_rl3,image_rl4;
	/**
	 * Growable copy of the paths used by add and delete. It is rebuilt from image_path after every
	 * move so both keep the same order.
	 */
	private List<String> pathList;
	private Spinner imageview_switch_mode_spinner, imageview_switch_speed_spinner;
	private EditText imageview_component_link_edittext;
	private TextView imageview_component_link_textview;
	private ArrayAdapter apt5,apt1;
	private ArrayAdapter image_switch_speedAdapter;
	/**
	 * Switch-mode spinner index, saved as image_switch_type and restored by recovery.
	 */
	int position;
	private static String TAG = "ImageViewActivity";
	/**
	 * Index into image_speed, not milliseconds. Save converts it, e.g. 2 becomes 15000.
	 */
	int speed;

	/**
	 * Speed spinner positions 0 to 3 mapped to milliseconds. recovery relies on the same four
	 * values to map a stored speed back to a position.
	 */
	int image_speed[] = { 5000, 10000, 15000, 20000 };

	private TextView imageView_Resolution_TextView;

	private String resolutionString;
	private boolean checkTheZoneAddText;

	private boolean checkTheZoneAddImage;

	private boolean checkTheZoneAddPdf;

	private boolean checkTheZoneAddVideo;

	private boolean checkTheZoneAddHtml;

	private ScrollView sv;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.default_imageview_dialog);

		getCreateLayoutActivity = this.getIntent().getStringExtra("getCreateLayoutActivity");
		getCreateLayoutActivityArea = this.getIntent().getStringExtra("getCreateLayoutActivityArea");

		// Keeps the text after the last dot of Class.toString(), e.g. "class
		// com.garlano.outdoor3.edit.EditImageViewActivity" gives "EditImageViewActivity". It is
		// sent as view_activity.
		actviity_name = this.getClass().toString().substring(this.getClass().toString().lastIndexOf(".") + 1);
		resolutionString = getIntent().getStringExtra("resolution");
		checkTheZoneAddText = getIntent().getBooleanExtra("checkTheZoneAddText", false);
		checkTheZoneAddImage = getIntent().getBooleanExtra("checkTheZoneAddImage", false);
		checkTheZoneAddPdf = getIntent().getBooleanExtra("checkTheZoneAddPdf", false);
		checkTheZoneAddVideo = getIntent().getBooleanExtra("checkTheZoneAddVideo", false);
		checkTheZoneAddHtml = getIntent().getBooleanExtra("checkTheZoneAddHtml", false);
		// Must run before any adapter or listener is set, since those use the fields it fills.
		findviews();

		// Starts empty so the first files added are appended to nothing; recovery replaces it when
		// restoring.
		pathList = new ArrayList<String>();

		// init the area`s component type spinner
		apt1 = ArrayAdapter.createFromResource(this, R.array.select, android.R.layout.simple_spinner_item);
		apt1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		imageview_component_type_spinner.setAdapter(apt1);
		// Index 1 is this editor's entry and has no case in the listener below, so the initial
		// selection does not leave this activity.
		imageview_component_type_spinner.setSelection(1);
		imageview_component_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				// Created on every selection, though only the PDF case uses it.
				OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
				// Cases 2 and 3 both open the HTML editor. Each case that calls
				// startActivityIntent also finishes this activity.
				switch (position) {
				case 0:
					startActivityIntent(EditImageViewActivity.this,
							"com.garlano.outdoor3.edit.EditTextViewActivity");
					break;
				case 2:
					startActivityIntent(EditImageViewActivity.this,
							"com.garlano.outdoor3.edit.EditHTMLActivity");
					break;
				case 3:
					startActivityIntent(EditImageViewActivity.this,
							"com.garlano.outdoor3.edit.EditHTMLActivity");

					break;
				case 4:
					// add pdf component
					if (outPlayDataHandler.checkTheZoneAddPdf("outdoorTmp")) {
						if (getCreateLayoutActivityArea.equals(outPlayDataHandler.get_add_pdf_area("outdoorTmp"))) {

							// the pdf already belongs to this area
							startActivityIntent(EditImageViewActivity.this,
									"com.garlano.outdoor3.edit.EditParsePDFActivity");
						} else {

							// only one pdf component is allowed, give a prompt
							Toast.makeText(EditImageViewActivity.this, R.string.pdf_only_one, Toast.LENGTH_SHORT)
									.show();
							// Returns the spinner to this editor's entry so it does not keep
							// showing the refused PDF choice.
							imageview_component_type_spinner.setSelection(1);
						}

					} else {
						// no pdf added yet
						startActivityIntent(EditImageViewActivity.this,
								"com.garlano.outdoor3.edit.EditParsePDFActivity");
					}
					break;
				case 5:
					startActivityIntent(EditImageViewActivity.this,
							"com.garlano.outdoor3.edit.EditWeatherActivity");
					break;
				case 6:
					startActivityIntent(EditImageViewActivity.this,
							"com.garlano.outdoor3.edit.EditDateTimeActivity");
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// image_path is still null here, so this only disables delete, move and save until images
		// exist.
		initlistview(image_path);

		add_button.setOnClickListener(this);
		delete_button.setOnClickListener(this);
		up_button.setOnClickListener(this);
		down_button.setOnClickListener(this);
		imageview_save_btn.setOnClickListener(this);
		imageview_cancel_btn.setOnClickListener(this);
		// init the image switch mode spinner
		apt5 = ArrayAdapter.createFromResource(this, R.array.imageview_switch, android.R.layout.simple_spinner_item);
		apt5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		imageview_switch_mode_spinner.setAdapter(apt5);

		imageview_switch_mode_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
				// Every case stores the index unchanged. An index above 5 leaves position as it
				// was.
				switch (index) {
				case 0:
					position = index;
					break;
				case 1:
					position = index;
					break;
				case 2:
					position = index;
					break;
				case 3:
					position = index;
					break;
				case 4:
					position = index;
					break;
				case 5:
					position = index;
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// init the image switch speed spinner
		image_switch_speedAdapter = ArrayAdapter.createFromResource(this, R.array.image_speed,
				android.R.layout.simple_spinner_item);
		image_switch_speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		imageview_switch_speed_spinner.setAdapter(image_switch_speedAdapter);
		imageview_switch_speed_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same pattern: only indexes 0 to 3 are stored, matching the length of
				// image_speed.
				switch (position) {
				case 0:
					speed = position;
					break;
				case 1:
					speed = position;
					break;
				case 2:
					speed = position;
					break;
				case 3:
					speed = position;
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Sets the text, but findviews has hidden this view.
		imageView_Resolution_TextView.setText(getString(R.string.image_resolution) + resolutionString);

		// Restore only when the launcher reports that this zone already has an image component.
		if (checkTheZoneAddImage) {

			recovery();
		}
		
	}

	@SuppressLint("ClickableViewAccessibility")
	private void findviews() {
		imageview_component_type_spinner = (Spinner) this.findViewById(R.id.imageview_component_type_spinner);
		imageview_listview = (ListView) this.findViewById(R.id.imageview_listview);
		add_button = (Button) this.findViewById(R.id.imageview_add_btn);
		delete_button = (Button) this.findViewById(R.id.imageview_delete_btn);
		up_button = (Button) this.findViewById(R.id.imageview_up_btn);
		down_button = (Button) this.findViewById(R.id.imageview_down_btn);
		imageview_save_btn = (Button) this.findViewById(R.id.imageview_save_btn);
		imageview_cancel_btn = (Button) this.findViewById(R.id.imageview_cancel_btn);
		imageview_switch_mode_spinner = (Spinner) this.findViewById(R.id.imageview_switch_mode_spinner);
		imageview_component_link_edittext = (EditText) this.findViewById(R.id.imageview_component_link_edittext);
		imageview_component_link_edittext.setVisibility(View.GONE);

		imageview_component_link_textview = (TextView) this.findViewById(R.id.imageview_component_link_textview);
		imageview_component_link_textview.setVisibility(View.GONE);

		imageview_switch_speed_spinner = (Spinner) this.findViewById(R.id.imageview_switch_speed_spinner);
		imageView_Resolution_TextView = (TextView) this.findViewById(R.id.imageview_resolution);
		imageView_Resolution_TextView.setVisibility(View.GONE);
		
		sv = (ScrollView) this.findViewById(R.id.sv);
		
		image_rl3 = (RelativeLayout) this.findViewById(R.id.image_rl3);
		image_rl4 = (RelativeLayout) this.findViewById(R.id.image_rl4);
		
		// let the scroll view and the nested list view share touch scrolling
		sv.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the outer scroll view re-allows interception, so it can scroll again
				// after the list blocked it.
				imageview_listview.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
			
		});
		imageview_listview.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the list is touched, its parent may not intercept, so the list scrolls
				// itself. Returning false keeps normal touch handling.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
			
		});
		
	}

	private void recovery()
	{
		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
		ImageStruct imageStruct = outPlayDataHandler
				.getImageStruct("outdoorTmp", getCreateLayoutActivityArea);

		// Reverses the save join: "a.jpg~101#b.jpg" becomes [a.jpg, b.jpg].
		pathList = new ArrayList<String>(Arrays.asList(imageStruct.image_url.split("~101#")));
		image_path = pathList.toArray(new String[pathList.size()]);
		initlistview(image_path);
		// Maps stored milliseconds back to a spinner position. A value outside the four known
		// speeds leaves the spinner where it is.
		if (imageStruct.image_speed == 5000) {
			imageview_switch_speed_spinner.setSelection(0);
		} else if (imageStruct.image_speed == 10000) {
			imageview_switch_speed_spinner.setSelection(1);

		} else if (imageStruct.image_speed == 15000) {
			imageview_switch_speed_spinner.setSelection(2);

		} else if (imageStruct.image_speed == 20000) {
			imageview_switch_speed_spinner.setSelection(3);
		}
		// The stored switch type is used directly as a spinner index.
		imageview_switch_mode_spinner.setSelection(imageStruct.image_switch_type);

	}

	/**
	 * Loads the editor class by name and passes on this activity's context extras. It then
	 * finishes this one; if the class is not found, only the stack trace is printed and this
	 * activity stays open.
	 */
	public void startActivityIntent(Context context, String classname) {
		Class intent_class = null;

		try {
			intent_class = Class.forName(classname);
			Intent intent = new Intent(context, intent_class);
			intent.putExtra("getCreateLayoutActivity", this.getCreateLayoutActivity);
			intent.putExtra("getCreateLayoutActivityArea", this.getCreateLayoutActivityArea);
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
	 * Swaps the item with its predecessor in place, e.g. [a,b,c] at index 2 becomes [a,c,b]. The
	 * caller must ensure index > 0.
	 */
	public void moveUp(String[] array, int index) {
		String temp = array[index - 1];
		array[index - 1] = array[index];
		array[index] = temp;
	}

	/**
	 * Swaps the item with its successor in place. The caller must ensure index + 1 is below the
	 * item count.
	 */
	public void moveDown(String[] array, int index) {
		String temp = array[index + 1];
		array[index + 1] = array[index];
		array[index] = temp;
	}

	/**
	 * Rebuilds the row list and a new adapter on every call, so any highlighted row is lost. It
	 * also re-registers the click handler that drives the buttons.
	 */
	public void initlistview(String[] image) {
		if (image != null) {
			image_path = image;
			list = new ArrayList();

			for (int i = 0; i < image_path.length; i++) {
				hm = new HashMap<String, String>();
				hm.put("imagePath", image_path[i]);

				list.add(hm);
			}
			// Hides image_rl3 and image_rl4 when exactly one image is listed, and shows them for
			// zero or several.
			if(image_path.length == 1)
			{
				image_rl3.setVisibility(View.GONE);
				image_rl4.setVisibility(View.GONE);
			}else {
				image_rl3.setVisibility(View.VISIBLE);
				image_rl4.setVisibility(View.VISIBLE);
			}
			
			mAdapter = new SimpleAdapter(this, list, R.layout.default_imageview_dialog_listview_content,
					new String[] { "imagePath" }, new int[] { R.id.default_imageview_dialog_listviw_content_textview });

			imageview_listview.setAdapter(mAdapter);
			imageview_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
					// The list's tag holds the previously highlighted row view. Its background is
					// cleared before the new row is marked.
					if (((ListView) parent).getTag() != null) {

						((View) ((ListView) parent).getTag()).setBackgroundDrawable(null);
					}

					((ListView) parent).setTag(view);
					view.setBackgroundColor(Color.RED);
					index = position;
				
					delete_button.setEnabled(true);

					// Enables moves by position. With 3 items, tapping index 2 enables only up,
					// index 0 enables only down, and index 1 enables both.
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
			
			// No row is highlighted after a rebind, so the row buttons wait for a new tap even
			// though index still holds a value.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checks the result code, not the request code, against 123 to recognise the file
		// explorer's reply. The chosen paths are appended after the existing ones.
		if (123 == resultCode) {
			int size;
			List<String> subList = data.getStringArrayListExtra("filepath");
			for (int i = 0; i < subList.size(); i++) {

				pathList.add(subList.get(i));
			}
			size = pathList.size();
			image_path = pathList.toArray(new String[size]);
			Log.i(TAG, "image_path.length =" + image_path.length);

			initlistview(image_path);
			up_button.setEnabled(false);
			down_button.setEnabled(false);
			delete_button.setEnabled(false);
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imageview_add_btn:
			System.out.println("==========add_button==========");
			Intent intent = new Intent();
			intent.setClass(this, SDCardFileExplorerActivity.class);
			intent.putExtra("file_type", "image");
			// Request code 123; the reply is matched by its result code in onActivityResult.
			startActivityForResult(intent, 123);
			break;
		case R.id.imageview_delete_btn:
			// The delete button is enabled only after a row tap, so index names the tapped row
			// here.
			pathList.remove(index);
			int size = pathList.size();
			image_path = pathList.toArray(new String[size]);

			initlistview(image_path);
			up_button.setEnabled(false);
			down_button.setEnabled(false);
			delete_button.setEnabled(false);

			// initlistview enables save for any non-null array, including an empty one, so the
			// length is checked again here.
			if(image_path.length == 0)
			{
				imageview_save_btn.setEnabled(false);
			}else {
				imageview_save_btn.setEnabled(true);
			}
			
			break;
		case R.id.imageview_up_btn:
			System.out.println("==========up_button==========");
			if (index > 0) {
				moveUp(image_path, index);
				// Rebuilds pathList from the swapped array so later add and delete see the new
				// order.
				pathList = new ArrayList<String>(Arrays.asList(image_path));
				// index follows the moved item, so another move acts on the same path.
				index--;
				
				initlistview(image_path);
				
			}
			System.out.println("=======index:" + index);
			break;
		case R.id.imageview_down_btn:
			System.out.println("==========down_button==========");
			// Uses the list view's row count as the upper bound for a move down.
			if (index + 1 < imageview_listview.getCount()) {

				moveDown(image_path, index);
				pathList = new ArrayList<String>(Arrays.asList(image_path));
				index++;

				initlistview(image_path);
				
			}
			break;
		case R.id.imageview_cancel_btn:
			Intent intent2 = new Intent();
			// Broadcasts "cancelSelectDialog" and closes without storing anything.
			intent2.setAction("cancelSelectDialog");
			sendBroadcast(intent2);
			finish();
			break;
		case R.id.imageview_save_btn:
			Class resultClass = null;
			try {
				// If the lookup fails, the trace is printed and the save still continues.
				resultClass = Class.forName(getCreateLayoutActivity);
				System.out.println("resultClass:=========" + resultClass);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Intent i = new Intent();
			String path = "";
			// Joins with the separator only between items, e.g. [a,b] gives "a~101#b", which
			// recovery splits back.
			for (int j = 0; j < image_path.length; j++) {
				if (j != (image_path.length - 1))
					path = path + image_path[j] + "~101#";
				else
					path = path + image_path[j];
			}

			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
			// 1. notify the video or html handler if this area held such a component
			if (outPlayDataHandler.checkTheZoneAddVideo("outdoorTmp", getCreateLayoutActivityArea)) {
				EditMathchView.videoHandler.sendEmptyMessage(1);
			}
			if (outPlayDataHandler.checkTheZoneAddHtml("outdoorTmp", getCreateLayoutActivityArea)) {
				EditMathchView.htmlHandler.sendEmptyMessage(1);
			}

			// 2. delete previous cache data in specific table
			CacheStruct cacheStruct1 = new CacheStruct();
			cacheStruct1.layout_name = "outdoorTmp";
			cacheStruct1.zone_id = getCreateLayoutActivityArea;
			// Clears this zone's earlier data before the new image record is added.
			outPlayDataHandler.delete_added_data(cacheStruct1);

			// 3. prepare the data we want and add it to specific table
			ImageStruct imageStruct = new ImageStruct();
			imageStruct.layout_name = "outdoorTmp";
			imageStruct.zone_id = getCreateLayoutActivityArea;
			imageStruct.image_link = imageview_component_link_edittext.getText().toString();
			imageStruct.image_switch_type = position;
			// Converts the speed index to milliseconds, e.g. index 1 gives 10000.
			imageStruct.image_speed = image_speed[speed];
			imageStruct.image_url = path;

			CacheStruct cacheStruct = new CacheStruct();
			cacheStruct.layout_name = "outdoorTmp";
			cacheStruct.zone_id = getCreateLayoutActivityArea;
			cacheStruct.component_name = "imageview";
			// Adds a cache row when the zone has none in the layout named by
			// CreateLayoutMainActivity.layout_name, and otherwise updates it.
			if (!outPlayDataHandler.checkTheZoneAdd(CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea)) {
				outPlayDataHandler.add_cache_table(cacheStruct);
			} else {
				outPlayDataHandler.update_cache_table(cacheStruct);
			}
			outPlayDataHandler.add_imageview_table(imageStruct);

			// The broadcast carries position and speed as strings and the ordered path array in a
			// bundle.
			i.putExtra("getCreateLayoutActivityArea", this.getCreateLayoutActivityArea);
			i.putExtra("view_activity", actviity_name);
			i.putExtra("position", position + "");
			i.putExtra("speed", image_speed[speed] + "");
			i.putExtra("image_link", imageview_component_link_edittext.getText().toString());
			Bundle b = new Bundle();
			b.putStringArray("image_path", image_path);
			i.putExtras(b);
			i.setAction("image_action");
			this.sendBroadcast(i);
			finish();
			break;
		default:
			break;
		}
	}

}
