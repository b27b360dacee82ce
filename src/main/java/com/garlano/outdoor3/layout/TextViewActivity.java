/*
 * Shows the editor for a text component in one zone of a layout, saves it through
 * OutPlayDataHandle and announces the result with a "text_action" broadcast. onCreate reads the
 * zone and state extras, then findViewById builds the widgets and their defaults, and init
 * attaches the listeners. Only after that can recovery fill the widgets from the stored
 * TextStruct, because it needs both the views and the watchers. The component-type spinner can
 * hand the zone to another editor activity, which receives the same extras. Save accepts a font
 * size only from 30 to 200, rewrites the zone's rows, broadcasts the values and finishes.
 */
package com.garlano.outdoor3.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.mainui.CreateLayoutMainActivity;
import com.garlano.outdoor3.outdatabase.CacheStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.TextStruct;
import com.garlano.outdoor3.util.ColorPickerDialog;

/**
 * 用于编辑文字内容的Activity界面布局
 */
public class TextViewActivity extends Activity {
	private static String TAG = TextViewActivity.class.getSimpleName();
	private Spinner text_dialog_componentType_spinner;//组件类型
	private EditText text_dialog_edittext;//内容编辑
	private EditText text_dialog_textsize_edittext;//字体尺寸
	private TextView text_dialog_textColor_textview;//字体颜色
	private TextView text_dialog_backgroundColor_textview;//背景颜色
	private Spinner text_dialog_direction_spinner;//滚动方式
	private EditText text_dialog_link_edittext;//链接
	private Button saveButton, cancelButton;//确定按钮，取消按钮
	private TextView default_text_dialog_t10;//链接标题
	/**
	 * Start values for the two colour fields; the text colour swatch is painted black in
	 * findViewById to match textColor.
	 */
	private int backgroundColor = Color.parseColor("#6495ED"), textColor = Color.BLACK;//背景颜色,字体颜色
	private ColorPickerDialog mColorPickerDialog;
	private ArrayAdapter componentTypeAdaptr,scrollDirectionAdpter;
	private Spinner text_dialog_speed_spinner;//滚动速度
	private ArrayAdapter scrollSpeedAdapter;
	/**
	 * Index into text_speed, kept in step with the speed spinner by its listener.
	 */
	private int speed;
	private String getCreateLayoutActivity;//布局管理
	private String getCreateLayoutActivityArea;//区域管理
	private String activity_name;//将此Activity作为常量标识
	private String resolutionString;
	private boolean checkTheZoneAddText, checkTheZoneAddImage, checkTheZoneAddPdf, checkTheZoneAddVideo, checkTheZoneAddHtml;
	private boolean isLongClick = false;
	private boolean isOnlyText = false;
	/**
	 * Index of the direction spinner, saved as text_switch_type and restored by index in recovery.
	 */
	private int position;//滚动方式的位置
	/**
	 * Speed spinner positions 0 to 3 map to these values; the value, not the index, is stored and
	 * broadcast, and recovery maps it back by exact comparison.
	 */
	private float[] text_speed = new float[] { 1.0f, 2.0f, 2.5f, 3.0f };// 文字滚动速度
	
    /** 字体设置 */
    private int MIN_MARK = 30;
    private int MAX_MARK = 200;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.default_text_dialog);
		
		getCreateLayoutActivity = getIntent().getStringExtra("getCreateLayoutActivity");
		getCreateLayoutActivityArea = getIntent().getStringExtra("getCreateLayoutActivityArea");
		// getClass().toString() gives "class com.garlano.outdoor3.layout.TextViewActivity", so the
		// text after the last dot is "TextViewActivity"; it is sent as view_activity to other
		// editors and with the broadcast.
		activity_name = this.getClass().toString().substring(this.getClass().toString().lastIndexOf(".")+1);
		Log.i("info","activity_name "+activity_name);
		
		isLongClick = getIntent().getBooleanExtra("isLongClick", false);
		isOnlyText = getIntent().getBooleanExtra("isOnlyText", false);
		
		/** 添加图片的分辨率值设置*/
		resolutionString = getIntent().getStringExtra("resolution");
		
		/** 检查区域组装状态 */
		checkTheZoneAddText = getIntent().getBooleanExtra("checkTheZoneAddText", false);
	    checkTheZoneAddImage = getIntent().getBooleanExtra("checkTheZoneAddImage", false);
	    checkTheZoneAddPdf = getIntent().getBooleanExtra("checkTheZoneAddPdf", false);
	    checkTheZoneAddVideo = getIntent().getBooleanExtra("checkTheZoneAddVideo", false);
	    checkTheZoneAddHtml = getIntent().getBooleanExtra("checkTheZoneAddHtml", false);
		
		// Views must exist before init attaches listeners to them.
		findViewById();
		init();
		
		/** 根据是否已经添加内容，来判定是否还原内容 **/
		if(checkTheZoneAddText){
			// Runs after init, so the restored text fires the content watcher and enables save.
			recovery();
		}
	}
	
	private void findViewById(){
		text_dialog_componentType_spinner = (Spinner)findViewById(R.id.default_text_dialog_t1_spinner);
		// isOnlyText picks a different option list for the component-type spinner.
		if(!isOnlyText){
			componentTypeAdaptr = ArrayAdapter.createFromResource(TextViewActivity.this, R.array.select, android.R.layout.simple_spinner_item);
		}else{
			componentTypeAdaptr = ArrayAdapter.createFromResource(TextViewActivity.this, R.array.select_only_text, android.R.layout.simple_spinner_item);
		}
		componentTypeAdaptr .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		text_dialog_componentType_spinner.setAdapter(componentTypeAdaptr);
		
		text_dialog_edittext = (EditText)findViewById(R.id.default_text_dialog_t4_edittext);
		text_dialog_textsize_edittext = (EditText)findViewById(R.id.default_text_dialog_t5_edittext);
		// Default size 48 lies inside the 30 to 200 range the save button enforces.
		text_dialog_textsize_edittext.setText("48");
		text_dialog_textsize_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Adds the watcher that resets sizes above 200 or starting with "0" while typing.
		setRegion(text_dialog_textsize_edittext);
		text_dialog_textColor_textview = (TextView)findViewById(R.id.default_text_dialog_t6_textview);
		text_dialog_textColor_textview.setBackgroundColor(android.graphics.Color.BLACK);
		text_dialog_backgroundColor_textview = (TextView)findViewById(R.id.default_text_dialog_t7_textview);
        text_dialog_direction_spinner = (Spinner)findViewById(R.id.default_text_dialog_t8_spinner);
        scrollDirectionAdpter = ArrayAdapter.createFromResource(this, R.array.marqueen, android.R.layout.simple_spinner_item);
		scrollDirectionAdpter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		text_dialog_direction_spinner.setAdapter(scrollDirectionAdpter);
		// Both scroll spinners start at index 1; for speed that means 2.0f.
		text_dialog_direction_spinner.setSelection(1);
		
		text_dialog_speed_spinner = (Spinner)findViewById(R.id.default_text_dialog_t9_spinner);
		scrollSpeedAdapter = ArrayAdapter.createFromResource(TextViewActivity.this, R.array.marqueen_speed, android.R.layout.simple_spinner_item);
		scrollSpeedAdapter .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		text_dialog_speed_spinner.setAdapter(scrollSpeedAdapter);
		text_dialog_speed_spinner.setSelection(1);
		
		text_dialog_link_edittext = (EditText)findViewById(R.id.default_text_dialog_t10_edittext);
		text_dialog_link_edittext .setVisibility(View.GONE);
		default_text_dialog_t10 = (TextView)findViewById(R.id.default_text_dialog_t10);
		default_text_dialog_t10 .setVisibility(View.GONE);
		saveButton = (Button)findViewById(R.id.default_text_dialog_save);
		// Stays disabled until the content watcher in init sees non-empty text.
		saveButton .setEnabled(false);
		cancelButton = (Button)findViewById(R.id.default_text_dialog_cancel);
		/*设置输入过滤器*/
		text_dialog_edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
	}
	
	@SuppressLint("NewApi")
	private void init(){
		text_dialog_componentType_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
				// Position 0 does nothing, so the selection the spinner reports when first laid
				// out, and the reset to 0 below, leave this screen open.
				switch (position) {
				case 0:
					break;
				case 1:
					startActivityIntent(TextViewActivity.this,"com.garlano.outdoor3.layout.ImageAndVideoViewActivity");
					break;
				case 2:
					// Positions 2 and 3 both open HTMLActivity.
					startActivityIntent(TextViewActivity.this,"com.garlano.outdoor3.layout.HTMLActivity");//HTMLView
					break;
				case 3:
					startActivityIntent(TextViewActivity.this,"com.garlano.outdoor3.layout.HTMLActivity");
					break;
				case 4:
					/** 添加PDF的个数根据数据库判定 */
					if(outPlayDataHandler.checkTheZoneAddPdf(CreateLayoutMainActivity.layout_name)){
						/** 根据是否在此区域内已经有PDF的存在决定PDF个数的限制*/
						if(outPlayDataHandler.checkTheZoneAddPdf(CreateLayoutMainActivity.layout_name,getCreateLayoutActivityArea)){
							startActivityIntent(TextViewActivity.this,"com.garlano.outdoor3.layout.ParsePDFActivity");
						}else{
							Toast.makeText(TextViewActivity.this, R.string.pdf_only_one, Toast.LENGTH_SHORT).show();
							text_dialog_componentType_spinner.setSelection(0);//初始化为默认的第一项
						}
					}else{
						startActivityIntent(TextViewActivity.this,"com.garlano.outdoor3.layout.ParsePDFActivity");
					}
					break;
				case 5:
					startActivityIntent(TextViewActivity.this,"com.garlano.outdoor3.layout.WeatherActivity");
					break;
				case 6:
					startActivityIntent(TextViewActivity.this,"com.garlano.outdoor3.layout.DateTimeActivity");
					break;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		text_dialog_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty content disables save, so a text row is never written without content.
				if(text_dialog_edittext.getText().toString() == null || "".equals(text_dialog_edittext.getText().toString())){
					saveButton.setEnabled(false);
				}else{
					saveButton.setEnabled(true);
				}
			}
		});
		
		text_dialog_textColor_textview .setOnClickListener(new MyColorListener());
		text_dialog_backgroundColor_textview .setOnClickListener(new MyColorListener());
		
		text_dialog_direction_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
				position = index;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		text_dialog_speed_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
				speed = index;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		saveButton .setOnClickListener(new MyButtonClick());
		cancelButton .setOnClickListener(new MyButtonClick());
	}
	
	private class MyButtonClick implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			if(view == saveButton){// 保存文本框配置
				// Checks run in order: below 30, empty, above 200. parseMark turns non-numeric
				// input into Integer.MAX_VALUE, so it fails the first check and is reset to 200.
				// For example "25" becomes "30" and "250" becomes "200", nothing is saved, and the
				// user must press save again. Only 30 to 200 reaches the else branch, so the
				// parseInt below cannot throw.
				if (text_dialog_textsize_edittext.getText().toString().length() > 0 && parseMark(text_dialog_textsize_edittext.getText().toString()) < MIN_MARK) {
					Toast.makeText(getBaseContext(), getString(R.string.size_less), Toast.LENGTH_SHORT).show();
					text_dialog_textsize_edittext .setText(String.valueOf(MIN_MARK));//设置字号为最小值 Minimum=30;
				}else if(text_dialog_textsize_edittext.getText().toString().length() == 0){
					Toast.makeText(getBaseContext(), getString(R.string.size_less), Toast.LENGTH_SHORT).show();
					text_dialog_textsize_edittext .setText(String.valueOf(MIN_MARK));//设置字号为最小值 Minimum=30;
				}else if(parseMark(text_dialog_textsize_edittext.getText().toString()) > MAX_MARK){
					Toast.makeText(getBaseContext(), getString(R.string.size_more), Toast.LENGTH_SHORT).show();
					text_dialog_textsize_edittext .setText(String.valueOf(MAX_MARK));//设置字号为最大值 Maximum=200;
				}else{
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
					CacheStruct cache_Struct = new CacheStruct();
					cache_Struct.layout_name = CreateLayoutMainActivity.layout_name;
					cache_Struct.zone_id = getCreateLayoutActivityArea;
					// Runs before the new text row is written; it is called with this layout and
					// zone.
					outPlayDataHandler.delete_added_data(cache_Struct);
					
					TextStruct textStruct = new TextStruct();
					textStruct.layout_name = CreateLayoutMainActivity.layout_name;
					textStruct.zone_id = getCreateLayoutActivityArea;
					textStruct.text_note = text_dialog_edittext.getText().toString();
					textStruct.text_size = Integer.parseInt(text_dialog_textsize_edittext.getText().toString());
					textStruct.text_color = textColor;
					textStruct.text_background_color = backgroundColor;
					textStruct.text_switch_type = position;
					textStruct.text_speed = text_speed[speed];
					textStruct.text_link = text_dialog_link_edittext.getText().toString();
					
					CacheStruct cacheStruct = new CacheStruct();
					cacheStruct.layout_name = CreateLayoutMainActivity.layout_name;
					cacheStruct.zone_id = getCreateLayoutActivityArea;
					cacheStruct.component_name = "textview";
					/** 检测该区域内是否已经有数据在里面*/
					if(!outPlayDataHandler.checkTheZoneAdd(CreateLayoutMainActivity.layout_name,getCreateLayoutActivityArea)){
						outPlayDataHandler.add_cache_table(cacheStruct);
					}else{
						outPlayDataHandler.update_cache_table(cacheStruct);
					}
					
					outPlayDataHandler.add_textview_table(textStruct);
					// Numbers are sent as strings; position is the direction index, while speed is
					// the float value, e.g. index 1 sends "2.0".
					Intent intent = new Intent();
					intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
					intent.putExtra("view_activity", activity_name);
					intent.putExtra("text_content", text_dialog_edittext.getText().toString());
					intent.putExtra("text_size", text_dialog_textsize_edittext.getText().toString());
					intent.putExtra("text_color", textColor +"");
					intent.putExtra("text_backgroundColor", backgroundColor +"");
					intent.putExtra("position", position +"");
					intent.putExtra("speed", text_speed[speed] +"");
					intent.putExtra("text_link", text_dialog_link_edittext.getText().toString());
					intent.setAction("text_action");
					sendBroadcast(intent);
					/*子Activity的销毁*/
					TextViewActivity.this.finish();
				}
			}
			// Cancel finishes without touching the database or sending a broadcast.
			if(view == cancelButton){// 不保存，直接关闭
				TextViewActivity.this.finish();
			}
		}
	}
	
	/**
	 * One listener serves both colour swatches and tells them apart by view identity; the chosen
	 * colour updates both the field and the swatch background.
	 */
	private class MyColorListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			if (view == text_dialog_textColor_textview) {
				// The dialog starts from the swatch's default text colour, not from the textColor
				// field.
				mColorPickerDialog = new ColorPickerDialog(TextViewActivity.this, text_dialog_textColor_textview.getTextColors().getDefaultColor(),
				new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						textColor = color;
						text_dialog_textColor_textview.setBackgroundColor(color);
					}
				});
				mColorPickerDialog.show();
			}
			if (view == text_dialog_backgroundColor_textview) {
				mColorPickerDialog = new ColorPickerDialog(TextViewActivity.this, text_dialog_backgroundColor_textview.getTextColors().getDefaultColor(),
				new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						backgroundColor = color;
						text_dialog_backgroundColor_textview.setBackgroundColor(color);
					}
				});
				mColorPickerDialog.show();
			}
		}
	}
	
	/**
	 * Fills every widget from the TextStruct stored for this layout and zone. Setting the size
	 * text runs the setRegion watcher, so stored values outside the range are corrected on screen.
	 */
	private void recovery(){
		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
		TextStruct textStruct = outPlayDataHandler.getTextStruct(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);
		
		text_dialog_edittext.setText(textStruct.text_note);
		text_dialog_textsize_edittext.setText(String.valueOf(textStruct.text_size));
		text_dialog_textColor_textview.setBackgroundColor(textStruct.text_color);
		textColor = textStruct.text_color;
		backgroundColor = textStruct.text_background_color;
		text_dialog_backgroundColor_textview.setBackgroundColor(textStruct.text_background_color);
		text_dialog_direction_spinner.setSelection(textStruct.text_switch_type);
		// A stored speed not equal to any text_speed entry leaves the spinner at its default index
		// 1.
		if (textStruct.text_speed == text_speed[0]) {
			text_dialog_speed_spinner.setSelection(0);
		} else if (textStruct.text_speed == text_speed[1]) {
			text_dialog_speed_spinner.setSelection(1);
		} else if (textStruct.text_speed == text_speed[2]) {
			text_dialog_speed_spinner.setSelection(2);
		} else if (textStruct.text_speed == text_speed[3]) {
			text_dialog_speed_spinner.setSelection(3);
		}
	}
	
	/**
	 * Resolves the editor class by name and passes on the zone, resolution and zone-state extras,
	 * so the new editor starts in the same context. This activity then finishes, leaving only the
	 * new screen. If the class is not found, the stack trace is printed and this screen stays
	 * open.
	 */
	public void startActivityIntent(Context context, String classname) {
		try {
			Class<?> intent_class = Class.forName(classname);
			Intent intent = new Intent(context, intent_class);
			intent.putExtra("getCreateLayoutActivity", getCreateLayoutActivity);
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("view_activity", activity_name);
			/** 分辨率值的传递 */
			intent.putExtra("resolution", resolutionString);
			/** 当前区域的组成状态的传递 */
			intent.putExtra("checkTheZoneAddText", checkTheZoneAddText);
			intent.putExtra("checkTheZoneAddImage", checkTheZoneAddImage);
			intent.putExtra("checkTheZoneAddPdf", checkTheZoneAddPdf);
			intent.putExtra("checkTheZoneAddVideo", checkTheZoneAddVideo);
			intent.putExtra("checkTheZoneAddHtml", checkTheZoneAddHtml);
			startActivity(intent);
			/*子Activity的销毁*/
			TextViewActivity.this.finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Returns Integer.MAX_VALUE for input that is not a number or too large for an int, e.g. "abc"
     * or "99999999999", so the callers treat it as above MAX_MARK and reset it to 200.
     */
    private int parseMark(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * EditText设置有效区间
     */
    private void setRegion(final EditText et) {
        // Calling setText from inside the watcher runs it again, but "200" and "30" pass every
        // check, so the loop stops after one pass.
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Parses only when the edit starts at the third character or later. Typing "2",
                // "0", "5" inserts at start 2, giving "205", which is above 200 and is replaced by
                // "200". A value of -1 in either limit switches the check off.
                if (start > 1 && MIN_MARK != -1 && MAX_MARK != -1) {
                    int num = parseMark(s.toString());
                    if (num > MAX_MARK) {
                        String s1 = String.valueOf(MAX_MARK);
                        et.setText(s1);
                    } else if (num < MIN_MARK) {
                        String.valueOf(MIN_MARK);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                int markVal = 0;
                // The -1 checks let either limit switch this watcher off.
                if (s == null || s.equals("") || MIN_MARK == -1 || MAX_MARK == -1) {
                    return;
                }

                try {
                    // Any value starting with "0" shows a toast and is reset to 30. Empty or
                    // non-numeric text makes parseInt throw, which gives markVal 0 and no change
                    // here; the save button handles those cases.
                    if (s.toString().startsWith("0")) {
                        Toast.makeText(getBaseContext(), getString(R.string.size_less), Toast.LENGTH_SHORT).show();
                        markVal = MIN_MARK;
                        et.setText(String.valueOf(markVal));//设置字号为最小值 Minimum=30;
                    } else {
                        markVal = Integer.parseInt(s.toString());
                    }
                } catch (NumberFormatException e) {
                    markVal = 0;
                }

                // Values above 200 are replaced at once; values below 30 are only corrected when
                // save is pressed.
                if (markVal > MAX_MARK) {
                    Toast.makeText(getBaseContext(), getString(R.string.size_more), Toast.LENGTH_SHORT).show();
                    et.setText(String.valueOf(MAX_MARK));//设置字号为最大值 Maximum=200;
                }
            }
        });
    }
}
