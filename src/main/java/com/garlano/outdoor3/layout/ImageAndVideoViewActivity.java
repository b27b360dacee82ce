/*
 * A dialog-style screen that edits the image list of one zone in the layout being built. The user
 * adds files through SDCardFileExplorerActivity, removes or reorders them, and picks a switch mode
 * and an interval. pathList and image_path hold the same paths in the same order, and initlistview
 * rebuilds the ListView from image_path after each change. On save, the paths are joined with
 * "~101#", the zone's earlier data is deleted, new cache and image rows are written through
 * OutPlayDataHandle, and an "image_action" broadcast carries the settings back. The type spinner
 * replaces this screen with another component's editor.
 */
package com.garlano.outdoor3.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.garlano.outdoor3.util.MathchView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ImageAndVideoViewActivity extends Activity implements OnClickListener{

	
	private static String TAG = "ImageAndVideoViewActivity";
	
	private Button add_button,delete_button,up_button,down_button,imageview_save_btn,imageview_cancel_btn,down,up;
	private Spinner imageview_component_type_spinner,imageview_switch_mode_spinner,imageview_switch_speed_spinner;
	private ArrayAdapter apt1,apt5,image_switch_speedAdapter;
	private ListView imageview_listview;
	private TextView imageview_component_link_textview,imageView_Resolution_TextView;
	private EditText imageview_component_link_edittext;
	
	
	/**
	 * The two getCreateLayout values and the resolution arrive as intent extras and are forwarded
	 * unchanged to any editor this screen starts.
	 */
	private String getCreateLayoutActivity,getCreateLayoutActivityArea,actviity_name,resolutionString;
	/**
	 * The five zone flags are read from the intent and passed on. Only checkTheZoneAddImage
	 * changes behaviour here, by triggering recovery.
	 */
	private boolean checkTheZoneAddText,checkTheZoneAddImage,checkTheZoneAddPdf,checkTheZoneAddVideo,checkTheZoneAddHtml;  
	/**
	 * pathList and image_path must stay in the same order. Delete edits pathList and rebuilds
	 * image_path, while up and down edit image_path and rebuild pathList.
	 */
	private List<String> pathList;
	
	private String[] image_path;
	
	/**
	 * The last clicked row, which is the row that delete, up and down act on.
	 */
	private int index;
	/**
	 * position is the switch-mode spinner index and speed is the interval spinner index into
	 * image_speed; both start at 0.
	 */
	int position,speed;
	
	private SimpleAdapter mAdapter;
	private HashMap<String, String> hm;
	private List list;
	
	/**
	 * Interval values matching the four entries of the speed spinner. They are saved as
	 * image_speed, and recovery uses them to reselect the spinner.
	 */
	int[] image_speed = {5000,10000,15000,20000};
	
	private ScrollView sv;
	private RelativeLayout image_rl3,image_rl4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.default_imageandvideoview_dialog);
		
		getCreateLayoutActivity = getIntent().getStringExtra("getCreateLayoutActivity");
		getCreateLayoutActivityArea = getIntent().getStringExtra("getCreateLayoutActivityArea");
		// Takes the text after the last dot of the class's toString, which is the simple class
		// name, and sends it to other screens as view_activity.
		actviity_name = this.getClass().toString().substring(this.getClass().toString().lastIndexOf(".")+1);

		resolutionString = getIntent().getStringExtra("resolution");
		
		checkTheZoneAddText = getIntent().getBooleanExtra("checkTheZoneAddText", false);
		checkTheZoneAddImage = getIntent().getBooleanExtra("checkTheZoneAddImage", false);
		checkTheZoneAddPdf = getIntent().getBooleanExtra("checkTheZoneAddPdf", false);
		checkTheZoneAddVideo = getIntent().getBooleanExtra("checkTheZoneAddVideo", false);
		checkTheZoneAddHtml = getIntent().getBooleanExtra("checkTheZoneAddHtml", false);
		
		findviews();
		pathList = new ArrayList<String>();
		
		apt1 = ArrayAdapter.createFromResource(this, R.array.select,android.R.layout.simple_spinner_item);
		apt1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		imageview_component_type_spinner.setAdapter(apt1);
		// Index 1 has no case in the listener below, so the selection event this fires starts no
		// other editor.
		imageview_component_type_spinner.setSelection(1);
		imageview_component_type_spinner.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
				
				// Each case opens another component editor through startActivityIntent, which also
				// finishes this screen. Cases 2 and 3 open the same HTMLActivity.
				switch (position) {
				case 0:
					startActivityIntent(ImageAndVideoViewActivity.this,"com.garlano.outdoor3.layout.TextViewActivity");
					break;
				case 2:
					startActivityIntent(ImageAndVideoViewActivity.this,"com.garlano.outdoor3.layout.HTMLActivity");
					break;
				case 3:
					startActivityIntent(ImageAndVideoViewActivity.this,"com.garlano.outdoor3.layout.HTMLActivity");
					break;
				case 4:
					// When the layout-level check is true, the zone-level check must also pass
					// before ParsePDFActivity opens. If it fails, a pdf_only_one toast is shown
					// and the spinner returns to 1.
					if (outPlayDataHandler.checkTheZoneAddPdf(CreateLayoutMainActivity.layout_name)) {
						if (outPlayDataHandler.checkTheZoneAddPdf(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)) {
							startActivityIntent(ImageAndVideoViewActivity.this,"com.garlano.outdoor3.layout.ParsePDFActivity");
						} else {
							Toast.makeText(ImageAndVideoViewActivity.this,
									R.string.pdf_only_one, Toast.LENGTH_SHORT)
									.show();
							imageview_component_type_spinner.setSelection(1);
						}
					} else {
						startActivityIntent(ImageAndVideoViewActivity.this,"com.garlano.outdoor3.layout.ParsePDFActivity");
					}
					break;
				case 5:
					startActivityIntent(ImageAndVideoViewActivity.this,"com.garlano.outdoor3.layout.WeatherActivity");
					break;
				case 6:
					startActivityIntent(ImageAndVideoViewActivity.this,"com.garlano.outdoor3.layout.DateTimeActivity");
					break;

				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// image_path is still null at this point, so this call takes the null branch and delete,
		// move and save start disabled.
		initlistview(image_path);
		
		add_button.setOnClickListener(this);
		delete_button.setOnClickListener(this);
		up_button.setOnClickListener(this);
		down_button.setOnClickListener(this);
		imageview_save_btn.setOnClickListener(this);
		imageview_cancel_btn.setOnClickListener(this);
		
		apt5 = ArrayAdapter.createFromResource(this, R.array.imageview_switch,android.R.layout.simple_spinner_item);
		apt5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		imageview_switch_mode_spinner.setAdapter(apt5);
		imageview_switch_mode_spinner.setOnItemSelectedListener(new OnItemSelectedListener(){


			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int index,
					long id) {
				
				// Every listed index is stored as it is; the switch only limits position to 0
				// through 5.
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

				default:
					break;
				}
				
			}


			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		image_switch_speedAdapter = ArrayAdapter.createFromResource(this, R.array.image_speed,android.R.layout.simple_spinner_item);
		image_switch_speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		imageview_switch_speed_spinner.setAdapter(image_switch_speedAdapter);
		imageview_switch_speed_spinner.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Limits speed to 0 through 3 so that image_speed[speed] stays in range on save.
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

				default:
					break;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		imageView_Resolution_TextView.setText(getString(R.string.image_resolution) + resolutionString);
		
		// An existing image component is loaded back only after the spinners have their adapters,
		// so its saved selections can be applied.
		if (checkTheZoneAddImage) {
			recovery();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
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
		imageview_component_link_edittext.setVisibility(View.GONE);
		
		imageview_component_link_textview = (TextView) findViewById(R.id.imageview_component_link_textview);
		imageview_component_link_textview.setVisibility(View.GONE);
		
		
		imageview_switch_speed_spinner = (Spinner) findViewById(R.id.imageview_switch_speed_spinner);
		
		imageView_Resolution_TextView = (TextView) findViewById(R.id.imageview_resolution);
		imageView_Resolution_TextView.setVisibility(View.GONE);
		
		sv = (ScrollView) findViewById(R.id.sv);
		image_rl3 = (RelativeLayout) findViewById(R.id.image_rl3);
		image_rl4 = (RelativeLayout) findViewById(R.id.image_rl4);
		
		// The ScrollView's handler lets the parent intercept touches again, while the list's
		// handler forbids interception. A drag that starts on the list therefore scrolls the list
		// rather than the surrounding ScrollView.
		sv.setOnTouchListener(new OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                imageview_listview.getParent().requestDisallowInterceptTouchEvent(false);
                return false;  
            }  
        });  
         
        imageview_listview.setOnTouchListener(new OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                v.getParent().requestDisallowInterceptTouchEvent(true);  
            return false;  
            }  
        });  

	}
	
	private void recovery(){
		
		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
		ImageStruct imageStruct = outPlayDataHandler.getImageStruct(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
		
		// The ArrayList copy is needed because Arrays.asList returns a fixed-size list, and
		// pathList is later added to and removed from.
		pathList = new ArrayList<String>(Arrays.asList(imageStruct.image_url.split("~101#")));
		image_path = pathList.toArray(new String[pathList.size()]);
		initlistview(image_path);
		// Only the four values in image_speed reselect the spinner; any other stored interval
		// leaves the spinner on its current entry.
		if (imageStruct.image_speed == 5000) {
			imageview_switch_speed_spinner.setSelection(0);
		}
		else if (imageStruct.image_speed == 10000) {
			imageview_switch_speed_spinner.setSelection(1);
		}
		else if (imageStruct.image_speed == 15000) {
			imageview_switch_speed_spinner.setSelection(2);
		}
		else if (imageStruct.image_speed == 20000) {
			imageview_switch_speed_spinner.setSelection(3);
		}

		// image_switch_type is used directly as the mode spinner index.
		imageview_switch_mode_spinner.setSelection(imageStruct.image_switch_type);
		
		

	}
	
	/**
	 * classname is a fully qualified class name loaded at runtime. An unknown name only prints the
	 * stack trace and leaves this screen open.
	 */
	public void startActivityIntent(Context context,String classname){
		Class intent_class;
		try {
			intent_class = Class.forName(classname);
			Intent intent = new Intent(context,intent_class);
		
			intent.putExtra("getCreateLayoutActivity",getCreateLayoutActivity);
			intent.putExtra("getCreateLayoutActivityArea",getCreateLayoutActivityArea);
			intent.putExtra("view_activity",actviity_name);
			intent.putExtra("resolution",resolutionString);
			
			intent.putExtra("checkTheZoneAddText", checkTheZoneAddText);
			intent.putExtra("checkTheZoneAddImage", checkTheZoneAddImage);
			intent.putExtra("checkTheZoneAddPdf", checkTheZoneAddPdf);
			intent.putExtra("checkTheZoneAddVideo", checkTheZoneAddVideo);
			intent.putExtra("checkTheZoneAddHtml", checkTheZoneAddHtml);
			
			
			startActivity(intent);
			// finish closes this editor, so the newly started editor replaces it instead of
			// stacking on top of it.
			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Swaps the element with the previous one in place; the caller checks index > 0 first.
	 */
	public void moveUp(String[] all_path, int index) {  
    	String temp = all_path[index-1];
    	all_path[index-1] = all_path[index];
    	all_path[index] = temp;
    }
    
    /**
     * Swaps the element with the next one in place; the caller checks index + 1 against the list's
     * row count first.
     */
    public void moveDown(String[] all_path, int index) {
    	String temp = all_path[index+1];
    	all_path[index+1] = all_path[index];
    	all_path[index] = temp;
    }
		
	/**
	 * Rebuilds the list from scratch on each call: one map per path, holding the full path and its
	 * file name, shown through a SimpleAdapter bound to imageName. The row buttons are reset
	 * afterwards, and a null array disables save as well.
	 */
	public void initlistview(String[] image){
		
		if (image != null) {
		
			image_path = image;
			list = new ArrayList(); 
			
			for (int i = 0; i < image_path.length; i++) {
							
				// Entry添加入HashMap  
				hm = new HashMap<String, String>();
				hm.put("imagePath", image_path[i]);  
				
				File file = new File(image_path[i]);
				String image_name = file.getName();
				hm.put("imageName", image_name);  
								
		        list.add(hm); 
			}
			// image_rl3 and image_rl4 are hidden only for exactly one path; an empty array shows
			// them.
			if (image_path.length == 1) {
				image_rl3.setVisibility(View.GONE);
				image_rl4.setVisibility(View.GONE);
			} else {
				image_rl3.setVisibility(View.VISIBLE);
				image_rl4.setVisibility(View.VISIBLE);
			}
				
			mAdapter = new SimpleAdapter(this, list, R.layout.default_imageview_dialog_listview_content,  
	        		new String[]{"imageName"}, new int[]{R.id.default_imageview_dialog_listviw_content_textview});  
	        
	        
	        imageview_listview.setAdapter(mAdapter);
	        imageview_listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					
					// The ListView's tag holds the last highlighted row, so its red background can
					// be cleared before the new row is marked.
					if (parent.getTag()!=null)
					{
					    ((View)parent.getTag()).setBackgroundDrawable(null);
					}
					parent.setTag(view);
					view.setBackgroundColor(Color.RED);
					
					index = position;
					
					delete_button.setEnabled(true);
					// Enables up and down by position. With five rows, row 0 enables only down,
					// row 4 only up, and rows 1 to 3 both.
					if (imageview_listview.getCount() <= 1) {
						up_button.setEnabled(false);
						down_button.setEnabled(false);
					} else {
						//当点击到最下面一个项目时
						if (imageview_listview.getCount() == index + 1) {
							down_button.setEnabled(false);
							up_button.setEnabled(true);
						} else {
							if (imageview_listview.getCount() > index + 1) {
								//当点击到最上面一个项目时
								if (index == 0) {
									up_button.setEnabled(false);
									down_button.setEnabled(true);
								} else {
									up_button.setEnabled(true);
									down_button.setEnabled(true);
								}
							}
						}
					}
				}
	        	
	        });
	        // The selection is lost after a rebuild, so the row buttons stay disabled until a row
	        // is clicked again.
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
		
		// Only a result code of 123 is handled; the request code is not checked.
		if (123 == resultCode) {
			
			List<String> pdfMsg = data.getStringArrayListExtra("filepath");
			for (int i = 0; i < pdfMsg.size(); i++) {
				boolean add_file = true;
				// Paths beyond 15 in total are skipped with one toast each. Picking 20 files onto
				// an empty list adds 15 and shows 5 toasts.
				if (pathList.size() < 15 && add_file) {
					pathList.add(pdfMsg.get(i));
				} else {
					Toast.makeText(this, R.string.imageandvideo_limit, Toast.LENGTH_SHORT).show();
				}
				
			}
			
			int size = pathList.size();
			// Copies the grown list into image_path before the list is rebuilt, keeping the two in
			// step.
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
			startActivityForResult(intent, 123);
			break;
		case R.id.imageview_delete_btn:
			// Removes by the clicked row index; delete is only enabled after a row click.
			pathList.remove(index);
			int size = pathList.size();
			image_path = pathList.toArray(new String[size]);
			initlistview(image_path);
			up_button.setEnabled(false);
			down_button.setEnabled(false);
			delete_button.setEnabled(false);
			// Save stays enabled only while at least one path remains.
			if (image_path.length == 0) {
				imageview_save_btn.setEnabled(false);
			} else {
				imageview_save_btn.setEnabled(true);
			}
			
			break;
		case R.id.imageview_up_btn:
			System.out.println("==========up_button==========");
			if (index > 0) {
				// Moves the item in image_path, then copies the array back into pathList so later
				// adds and deletes see the new order. index follows the moved item.
				moveUp(image_path,index);
				index--;
				initlistview(image_path);//刷新界面的方法
				
				pathList.clear();
				for (int i = 0; i < image_path.length; i++) {
					pathList.add(image_path[i]);
				}
			}
			System.out.println("=======index:"+index);
			break;
		case R.id.imageview_down_btn:
			System.out.println("==========down_button==========");
			// getCount is the number of list rows, which equals image_path.length after each
			// rebuild.
			if ((index + 1) < imageview_listview.getCount()) {
				moveDown(image_path, index);
				index++;
				initlistview(image_path);
				
				pathList.clear();
				for (int i = 0; i < image_path.length; i++) {
					pathList.add(image_path[i]);
				}
			}
			break;
			
		case R.id.imageview_cancel_btn:
			
			// Cancel sends a cancelSelectDialog broadcast and closes the screen without saving
			// anything.
			Intent intent2 = new Intent();
			intent2.setAction("cancelSelectDialog");
			sendBroadcast(intent2);
			finish();
			break;
		case R.id.imageview_save_btn:
			Class resultClass;
			try {
				// The class lookup result is only printed; a missing class is logged and saving
				// goes on.
				resultClass = Class.forName(getCreateLayoutActivity);
				System.out.println("resultClass:=========" + resultClass);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
			
			//拼接多个文件的路径，以"~101#"分隔。
			Intent i = new Intent();
			String path = "";
			// Joins the paths with "~101#" between them and none at the end, so a, b, c becomes
			// "a~101#b~101#c".
			for (int j = 0; j < image_path.length; j++) {
				if (j != image_path.length - 1) {

					path = path + image_path[j] + "~101#";
				} else {
					path = path + image_path[j];
				}
			}

			OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
			
			// Sends message 1 to the static MathchView handler for each component type the
			// zone-level check reports. This happens before the zone's old rows are deleted below.
			if (outPlayDataHandler.checkTheZoneAddVideo(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)) {
				MathchView.videoHandler.sendEmptyMessage(1);
			}
			if (outPlayDataHandler.checkTheZoneAddHtml(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)) {
				MathchView.htmlHandler.sendEmptyMessage(1);
			}
			
			CacheStruct cacheStruct1 = new CacheStruct();
			// Only layout_name and zone_id are set, identifying the zone whose earlier data
			// delete_added_data removes.
			cacheStruct1.layout_name = CreateLayoutMainActivity.layout_name;
			cacheStruct1.zone_id = getCreateLayoutActivityArea;
			outPlayDataHandler.delete_added_data(cacheStruct1);
			
			ImageStruct imageStruct = new ImageStruct();
			imageStruct.layout_name = CreateLayoutMainActivity.layout_name;
			imageStruct.zone_id = getCreateLayoutActivityArea;
			imageStruct.image_link = imageview_component_link_edittext.getText().toString();
			imageStruct.image_switch_type = position;
			// speed is a spinner index from 0 to 3, so this stores 5000, 10000, 15000 or 20000.
			imageStruct.image_speed = image_speed[speed];
			imageStruct.image_url = path;
				
			CacheStruct cacheStruct = new CacheStruct();
			cacheStruct.layout_name = CreateLayoutMainActivity.layout_name;
			cacheStruct.zone_id = getCreateLayoutActivityArea;
			cacheStruct.component_name = "imageview";

			// 若没有数据则将数据添加到图层表，否则更新图层表中的数据。
			if (!outPlayDataHandler.checkTheZoneAdd(
					CreateLayoutMainActivity.layout_name,
					getCreateLayoutActivityArea)) {
				outPlayDataHandler.add_cache_table(cacheStruct);
			} else {
				outPlayDataHandler.update_cache_table(cacheStruct);
			}
			
			outPlayDataHandler.add_imageview_table(imageStruct);
			
			
			// 返回视图类所在的区域名
			i.putExtra("getCreateLayoutActivityArea",
					getCreateLayoutActivityArea);
			// 返回视图的名字
			i.putExtra("view_activity", actviity_name);
			// position and speed go out as strings; speed has already been converted from its
			// index to an interval value.
			i.putExtra("position", position + "");// 返回图片循环的方式
			i.putExtra("speed", image_speed[speed] + "");// 返回图片循环的时间间隔
			
			i.putExtra("image_link", imageview_component_link_edittext.getText().toString());
			
			Bundle b = new Bundle();
			b.putStringArray("image_path", image_path);// 返回要循环的图片的路径
			i.putExtras(b);

			// 发送图片设置广播
			i.setAction("image_action");
			// The result goes back as an "image_action" broadcast rather than through setResult,
			// so any receiver registered for that action gets it.
			sendBroadcast(i);
			finish();
			break;

		default:
			break;
		}
		
	}
	
}
