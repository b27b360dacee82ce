/*
 * Edits the text component of one zone in the temporary layout named "outdoorTmp": it shows the
 * text, font size, colours, scroll direction and scroll speed, and on save writes them to the
 * database through OutPlayDataHandle and broadcasts them. The opener passes the layout editor's
 * class name, the zone id and several flags as intent extras. When checkTheZoneAddText is set, the
 * zone's stored TextStruct is loaded back into the views after init() has built them. Picking
 * another component type in the first spinner hands the same extras to another editor and closes
 * this one. Font size is kept between MIN_MARK and MAX_MARK both while typing and on save.
 */
package com.garlano.outdoor3.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.outdatabase.CacheStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.TextStruct;
import com.garlano.outdoor3.util.ColorPickerDialog;

public class EditTextViewActivity extends Activity {
	private static String TAG = EditTextViewActivity.class.getSimpleName();
	/**
	 * Class name of the layout editor that opened this one; it is resolved on save and forwarded
	 * to any editor picked from the type spinner.
	 */
	private String getCreateLayoutActivity;
	private String getCreateLayoutActivityArea;
	private String resolutionString;
	/**
	 * The checkTheZoneAdd* flags are only read from the intent and forwarded; checkTheZoneAddText
	 * also decides whether onCreate restores stored values.
	 */
	private boolean checkTheZoneAddText;
	private boolean checkTheZoneAddImage;
	private boolean checkTheZoneAddPdf;
	private boolean checkTheZoneAddVideo;
	private boolean checkTheZoneAddHtml;
	private String activity_name;
	private EditText text_dialog_edittext, text_dialog_textsize_edittext,
			text_dialog_link_edittext;
	private TextView text_dialog_textColor_textview,
			text_dialog_backgroundColor_textview, default_text_dialog_t10;
	private Spinner text_dialog_componentType_spinner,
			text_dialog_direction_spinner, text_dialog_speed_spinner;
	private Button saveButton, cancelButton;
	private ColorPickerDialog mColorPickerDialog;
	private ArrayAdapter componentTypeAdaptr, scrollDirectionAdpter,
			scrollSpeedAdapter;
	/**
	 * isLongClick is only forwarded; isOnlyText chooses which option list the component type
	 * spinner shows.
	 */
	private boolean isLongClick = false;
	private boolean isOnlyText = false;
	/**
	 * The speed spinner's index selects one of these values for saving, and recovery() maps a
	 * stored value back to an index by exact match.
	 */
	private float[] text_speed = { 1.0f, 2.0f, 2.5f, 3.0f };

	/**
	 * position holds the scroll direction spinner index and speed the speed spinner index; the two
	 * colours hold the picker's choices until save.
	 */
	private int position, speed, textColor = Color.BLACK,
			backgroundColor = Color.parseColor("#6495ED");
	/**
	 * Allowed font size range; setting either bound to -1 turns off the checks in setRegion.
	 */
	private int MIN_MARK = 30, MAX_MARK = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.default_text_dialog);
		this.getCreateLayoutActivity = getIntent().getStringExtra(
				"getCreateLayoutActivity");
		this.getCreateLayoutActivityArea = getIntent().getStringExtra(
				"getCreateLayoutActivityArea");
		// Class.toString() gives "class " plus the full name, so the text after the last dot is
		// the simple name, e.g. "EditTextViewActivity".
		activity_name = this.getClass().toString()
				.substring(this.getClass().toString().lastIndexOf(".") + 1);
		isLongClick = getIntent().getBooleanExtra("isLongClick", false);
		isOnlyText = getIntent().getBooleanExtra("isOnlyText", false);
		this.resolutionString = getIntent().getStringExtra("resolution");
		this.checkTheZoneAddText = getIntent().getBooleanExtra(
				"checkTheZoneAddText", false);
		this.checkTheZoneAddImage = getIntent().getBooleanExtra(
				"checkTheZoneAddImage", false);
		this.checkTheZoneAddPdf = getIntent().getBooleanExtra(
				"checkTheZoneAddPdf", false);
		this.checkTheZoneAddVideo = getIntent().getBooleanExtra(
				"checkTheZoneAddVideo", false);
		this.checkTheZoneAddHtml = getIntent().getBooleanExtra(
				"checkTheZoneAddHtml", false);
		// init() must run first because recovery() writes into the views it looks up, overwriting
		// init's defaults such as size 48.
		init();
		if (checkTheZoneAddText) {
			recovery();
		}
	}

	@SuppressLint("NewApi")
	private void init() {
		text_dialog_componentType_spinner = (Spinner) findViewById(R.id.default_text_dialog_t1_spinner);
		if (isOnlyText == false) {
			componentTypeAdaptr = ArrayAdapter.createFromResource(this,
					R.array.select, android.R.layout.simple_spinner_item);
		} else {
			componentTypeAdaptr = ArrayAdapter.createFromResource(this,
					R.array.select_only_text,
					android.R.layout.simple_spinner_item);
		}
		componentTypeAdaptr
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		text_dialog_componentType_spinner.setAdapter(componentTypeAdaptr);
		text_dialog_componentType_spinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
								getApplicationContext());
						// Index 0 stays in this editor and does nothing; every other handled index
						// opens another editor through startActivityIntent, which finishes this
						// activity.
						switch (position) {
						case 0:
							break;
						case 1:// 大图模式.
							startActivityIntent(EditTextViewActivity.this,
									"com.garlano.outdoor3.edit.EditImageAndVideoViewActivity");
							break;
						case 2:// 网页.
							startActivityIntent(EditTextViewActivity.this,
									"com.garlano.outdoor3.edit.EditHTMLActivity");
							break;
						case 3:// html5动画.
							startActivityIntent(EditTextViewActivity.this,
									"com.garlano.outdoor3.edit.EditHTMLActivity");
							break;
						case 4:// 嵌入PDF.
							// Only one zone of the layout may hold a PDF: if some zone already has
							// one, the PDF editor opens only when that zone is this one.
							if (outPlayDataHandler
									.checkTheZoneAddPdf("outdoorTmp")) {
								final String old_zone_id = outPlayDataHandler
										.get_add_pdf_area("outdoorTmp");
								if (getCreateLayoutActivityArea
										.equals(old_zone_id)) {
									startActivityIntent(
											EditTextViewActivity.this,
											"com.garlano.outdoor3.edit.EditParsePDFActivity");

								} else {
									Toast.makeText(EditTextViewActivity.this,
											R.string.pdf_only_one,
											Toast.LENGTH_SHORT).show();
									// Moving the selection back to index 0 keeps the user in the
									// text editor, since case 0 does nothing.
									text_dialog_componentType_spinner
											.setSelection(0);
								}
							} else {
								startActivityIntent(EditTextViewActivity.this,
										"com.garlano.outdoor3.edit.EditParsePDFActivity");
							}
							break;
						case 5:// 天气.
							startActivityIntent(EditTextViewActivity.this,"com.garlano.outdoor3.edit.EditWeatherActivity");
							break;
						case 6:// 日期时间.
							startActivityIntent(EditTextViewActivity.this,"com.garlano.outdoor3.edit.EditDateTimeActivity");
							break;
						default:
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});
		text_dialog_edittext = (EditText) findViewById(R.id.default_text_dialog_t4_edittext);
		text_dialog_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Saving is allowed only while the text is non-empty; the button starts disabled
				// in init().
				if (null != text_dialog_edittext.getText().toString()
						&& !"".equals(text_dialog_edittext.getText().toString())) {
					saveButton.setEnabled(true);
				} else {
					saveButton.setEnabled(false);
				}
			}

		});
		// Caps the text at 150 characters.
		text_dialog_edittext.setFilters(new InputFilter[] { new LengthFilter(
				150) });
		text_dialog_textsize_edittext = (EditText) findViewById(R.id.default_text_dialog_t5_edittext);
		// The default size 48 lies inside MIN_MARK..MAX_MARK (30..200).
		text_dialog_textsize_edittext.setText("48");
		text_dialog_textsize_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		setRegion(text_dialog_textsize_edittext);
		text_dialog_textColor_textview = (TextView) findViewById(R.id.default_text_dialog_t6_textview);
		text_dialog_textColor_textview.setOnClickListener(new MyColorListener());
		text_dialog_backgroundColor_textview = (TextView) findViewById(R.id.default_text_dialog_t7_textview);
		text_dialog_backgroundColor_textview
				.setOnClickListener(new MyColorListener());
		text_dialog_direction_spinner = (Spinner) findViewById(R.id.default_text_dialog_t8_spinner);
		scrollDirectionAdpter = ArrayAdapter.createFromResource(this,
				R.array.marqueen, android.R.layout.simple_spinner_item);
		scrollDirectionAdpter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		text_dialog_direction_spinner.setAdapter(scrollDirectionAdpter);
		text_dialog_direction_spinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// The qualified name is needed because the callback parameter named
						// position hides the field.
						EditTextViewActivity.this.position = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});
		// Default scroll direction is index 1, stored as text_switch_type on save.
		text_dialog_direction_spinner.setSelection(1);
		text_dialog_speed_spinner = (Spinner) findViewById(R.id.default_text_dialog_t9_spinner);
		scrollSpeedAdapter = ArrayAdapter.createFromResource(this,
				R.array.marqueen_speed, android.R.layout.simple_spinner_item);
		scrollSpeedAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		text_dialog_speed_spinner.setAdapter(scrollSpeedAdapter);
		text_dialog_speed_spinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						EditTextViewActivity.this.speed = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});
		// Default speed index 1 saves text_speed[1], i.e. 2.0f.
		text_dialog_speed_spinner.setSelection(1);
		text_dialog_link_edittext = (EditText) findViewById(R.id.default_text_dialog_t10_edittext);
		// The link field and its label stay hidden, but save still reads the field's text into
		// text_link and the broadcast.
		text_dialog_link_edittext.setVisibility(View.GONE);
		default_text_dialog_t10 = (TextView) findViewById(R.id.default_text_dialog_t10);
		default_text_dialog_t10.setVisibility(View.GONE);
		saveButton = (Button) findViewById(R.id.default_text_dialog_save);
		saveButton.setEnabled(false);
		cancelButton = (Button) findViewById(R.id.default_text_dialog_cancel);
		saveButton.setOnClickListener(new MyButtonClick());
		cancelButton.setOnClickListener(new MyButtonClick());
	}

	/**
	 * 页面恢复
	 */
	private void recovery() {
		// Reloads the zone's stored text settings; called from onCreate only when
		// checkTheZoneAddText is set.
		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
				getApplicationContext());
		TextStruct textStruct = outPlayDataHandler.getTextStruct(
				"outdoorTmp", getCreateLayoutActivityArea);
		text_dialog_edittext.setText(textStruct.text_note);
		text_dialog_textsize_edittext.setText(String
				.valueOf(textStruct.text_size));
		text_dialog_textColor_textview.setBackgroundColor(textStruct.text_color);
		textColor = textStruct.text_color;
		backgroundColor = textStruct.text_background_color;
		text_dialog_backgroundColor_textview
				.setBackgroundColor(textStruct.text_background_color);
		text_dialog_direction_spinner.setSelection(textStruct.text_switch_type);
		// Stored speeds are compared exactly with the table; for example 2.5f selects index 2.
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
	 * Opens the editor named by the class string, passing on every extra this activity received
	 * plus its own simple name as view_activity. If the class cannot be loaded, the stack trace is
	 * printed and this editor stays open.
	 */
	public void startActivityIntent(Context c, String activity) {
		try {
			Class<?> intent_class = Class.forName(activity);
			Intent intent = new Intent(c, intent_class);
			intent.putExtra("getCreateLayoutActivity", getCreateLayoutActivity);
			intent.putExtra("getCreateLayoutActivityArea",
					getCreateLayoutActivityArea);
			intent.putExtra("isLongClick", isLongClick);
			intent.putExtra("view_activity", activity_name);
			intent.putExtra("resolution", resolutionString);
			intent.putExtra("checkTheZoneAddText", checkTheZoneAddText);
			intent.putExtra("checkTheZoneAddImage", checkTheZoneAddImage);
			intent.putExtra("checkTheZoneAddPdf", checkTheZoneAddPdf);
			intent.putExtra("checkTheZoneAddVideo", checkTheZoneAddVideo);
			intent.putExtra("checkTheZoneAddHtml", checkTheZoneAddHtml);
			startActivity(intent);
			// Finishing here means going back from the new editor does not return to this one.
			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Text that is not an int, including the empty string, becomes Integer.MAX_VALUE, so callers
	 * treat it as larger than MAX_MARK.
	 */
	private int parseMark(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * Keeps the size field inside the bounds while typing: values above MAX_MARK are replaced by
	 * MAX_MARK and a leading zero is replaced by MIN_MARK. Values below MIN_MARK are left for the
	 * save handler.
	 */
	private void setRegion(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Reacts only to edits at index 2 or later, i.e. from the third digit on, so short
				// entries such as "5" or "20" are not clamped while typed.
				if (start > 1) {
					if (MIN_MARK == -1 || MAX_MARK == -1) {

					} else {
						int num = parseMark(s.toString());
						// Example: typing "5" after "20" gives "205" with start 2; 205 > 200, so
						// the field becomes "200".
						if (num > MAX_MARK) {
							String temp = String.valueOf(MAX_MARK);
							et.setText(temp);
						} else if (num < MIN_MARK) {
							@SuppressWarnings("unused")
							String temp = String.valueOf(MIN_MARK);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s == null || s.equals("")) {
					return;
				}
				if (MIN_MARK == -1 || MAX_MARK == -1) {

				} else {
					int num = 0;
					try {
						// A leading zero, as in "05", shows the too-small message and resets the
						// field to MIN_MARK (30).
						if (s.toString().startsWith("0")) {
							Toast.makeText(getBaseContext(),
									getString(R.string.size_less),
									Toast.LENGTH_SHORT).show();
							num = MIN_MARK;
							et.setText(String.valueOf(num));
						} else {
							num = Integer.parseInt(s.toString());
						}
					} catch (NumberFormatException e) {
						num = 0;
					}
					// Example: pasting "350" shows the too-large message and sets the field to
					// "200".
					if (num > MAX_MARK) {
						Toast.makeText(getBaseContext(),
								getString(R.string.size_more),
								Toast.LENGTH_SHORT).show();
						et.setText(String.valueOf(MAX_MARK));
					}
				}
			}
		});
	}

	/**
	 * Shared by save and cancel; the clicked view decides which action runs.
	 */
	private class MyButtonClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == saveButton) {
				// Size checks run in this order: non-empty and below 30, empty, then above 200.
				// Each resets the field and shows a message without saving, so the user must press
				// save again. Example: "25" becomes "30" and nothing is stored.
				if (text_dialog_textsize_edittext.getText().toString().length() > 0
						&& parseMark(text_dialog_textsize_edittext
								.getText().toString()) < MIN_MARK) {// 保存的字号不能小于MIN_MARK
					Toast.makeText(getBaseContext(),
							getString(R.string.size_less), Toast.LENGTH_SHORT)
							.show();
					text_dialog_textsize_edittext.setText(String
							.valueOf(MIN_MARK));
				} else if (text_dialog_textsize_edittext.getText().toString()
						.length() == 0) {
					Toast.makeText(getBaseContext(),
							getString(R.string.size_less), Toast.LENGTH_SHORT)
							.show();
					text_dialog_textsize_edittext.setText(String
							.valueOf(MIN_MARK));
				} else if (parseMark(text_dialog_textsize_edittext.getText()
						.toString()) > MAX_MARK) {
					Toast.makeText(getBaseContext(),
							getString(R.string.size_more), Toast.LENGTH_SHORT)
							.show();
					text_dialog_textsize_edittext.setText(String
							.valueOf(MAX_MARK));
				} else {
					// Reached only with a size parsed within 30..200.
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
							getApplicationContext());
					CacheStruct cacheStruct1 = new CacheStruct();
					cacheStruct1.layout_name = "outdoorTmp";
					cacheStruct1.zone_id = getCreateLayoutActivityArea;
					// Clears whatever was stored for this zone before the new text settings are
					// written.
					outPlayDataHandler.delete_added_data(cacheStruct1);
					try {
						// If the caller's class name cannot be resolved, the catch below skips
						// storing and broadcasting and the activity stays open.
						Class.forName(getCreateLayoutActivity);
						Intent intent = new Intent();
						TextStruct textStruct = new TextStruct();
						textStruct.layout_name = "outdoorTmp";
						textStruct.zone_id = getCreateLayoutActivityArea;
						textStruct.text_note = text_dialog_edittext.getText()
								.toString();
						System.out
								.println("\ttextStruct.text_note==============="
										+ text_dialog_edittext.getText()
												.toString());
						// Cannot throw here, since parseMark has already parsed this text to a
						// value within range.
						textStruct.text_size = Integer
								.parseInt(text_dialog_textsize_edittext
										.getText().toString());
						textStruct.text_color = textColor;
						textStruct.text_background_color = backgroundColor;
						textStruct.text_switch_type = position;
						textStruct.text_speed = text_speed[speed];
						textStruct.text_link = text_dialog_link_edittext
								.getText().toString();
						CacheStruct cacheStruct = new CacheStruct();
						cacheStruct.layout_name = "outdoorTmp";
						cacheStruct.zone_id = getCreateLayoutActivityArea;
						cacheStruct.component_name = "textview";
						// Creates the zone's cache row when the zone has none yet, otherwise
						// updates it so the zone's component becomes "textview".
						if (!outPlayDataHandler.checkTheZoneAdd("outdoorTmp",
								getCreateLayoutActivityArea)) {
							outPlayDataHandler.add_cache_table(cacheStruct);
						} else {
							outPlayDataHandler.update_cache_table(cacheStruct);
						}
						outPlayDataHandler.add_textview_table(textStruct);
						intent.putExtra("getCreateLayoutActivityArea",
								getCreateLayoutActivityArea);
						intent.putExtra("view_activity", activity_name);
						intent.putExtra("text_content",
								text_dialog_edittext.getText().toString());
						intent.putExtra("text_size",
								text_dialog_textsize_edittext.getText()
										.toString());
						// Numbers are sent as strings, e.g. speed "2.0" for the default index;
						// receivers must parse them back.
						intent.putExtra("text_color", textColor + "");
						intent.putExtra("text_backgroundColor", backgroundColor
								+ "");
						intent.putExtra("position", position + "");
						intent.putExtra("speed", text_speed[speed] + "");
						intent.putExtra("text_link",
								text_dialog_link_edittext.getText().toString());
						intent.setAction("text_action");
						// Delivers the result as a broadcast with action "text_action" instead of
						// a result intent, then closes the editor.
						sendBroadcast(intent);
						finish();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}

			}
			// Cancel closes the editor without touching the database.
			if (v == cancelButton) {
				finish();
			}
		}
	}

	/**
	 * Opens a colour picker for the text or background swatch; the chosen colour is kept in the
	 * matching field and painted on the swatch.
	 */
	private class MyColorListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == text_dialog_textColor_textview) {
				// The picker starts from the swatch view's default text colour; the callback
				// updates textColor and the swatch only when a colour is picked.
				mColorPickerDialog = new ColorPickerDialog(
						EditTextViewActivity.this,
						text_dialog_textColor_textview.getTextColors()
								.getDefaultColor(),
						new ColorPickerDialog.OnColorChangedListener() {
							@Override
							public void colorChanged(int color) {
								textColor = color;
								text_dialog_textColor_textview
										.setBackgroundColor(color);
							}
						});
				mColorPickerDialog.show();
			}
			if (v == text_dialog_backgroundColor_textview) {
				mColorPickerDialog = new ColorPickerDialog(
						EditTextViewActivity.this,
						text_dialog_backgroundColor_textview.getTextColors()
								.getDefaultColor(),
						new ColorPickerDialog.OnColorChangedListener() {
							@Override
							public void colorChanged(int color) {
								backgroundColor = color;
								text_dialog_backgroundColor_textview
										.setBackgroundColor(color);
							}
						});
				mColorPickerDialog.show();

			}
		}

	}
}
