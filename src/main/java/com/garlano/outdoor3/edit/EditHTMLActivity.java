/*
 * Shows a dialog-style screen where the user enters a web link for one zone of the "outdoorTmp"
 * layout, or uses a spinner to switch that zone to another editor. The layout class name, zone,
 * resolution and five zone-content flags come in through the intent, and startActivityIntent
 * passes them all on when it opens another editor and closes this one. Save clears the zone's
 * earlier data, marks the zone as "htmlview" in the cache table, stores the link, broadcasts
 * "html_receiver" and finishes. Cancel broadcasts "cancelSelectDialog" and finishes. If the zone
 * already holds HTML, the stored link is shown in the field.
 */
package com.garlano.outdoor3.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.outdatabase.CacheStruct;
import com.garlano.outdoor3.outdatabase.HtmlStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;

public class EditHTMLActivity extends Activity {
	private String getCreateLayoutActivity, getCreateLayoutActivityArea;
	private String actviity_name;
	private String resolutionString;
	private Spinner default_html_dialog_t1_spinner;
	private ArrayAdapter spinnerAdapter;
	private EditText default_html_dialog_t4_edittext;
	private Button default_html_dialog_save;
	private Button default_html__dialog_cancel;
	/**
	 * These flags are passed unchanged to whichever editor is opened next; of them, only
	 * checkTheZoneAddHtml is read in this class.
	 */
	private boolean checkTheZoneAddText, checkTheZoneAddImage,
			checkTheZoneAddPdf, checkTheZoneAddVideo, checkTheZoneAddHtml;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.default_html_dialog);
		getCreateLayoutActivity = getIntent().getStringExtra(
				"getCreateLayoutActivity");
		getCreateLayoutActivityArea = getIntent().getStringExtra(
				"getCreateLayoutActivityArea");
		// Keeps the text after the last dot of the class's toString, so "class
		// com.garlano.outdoor3.edit.EditHTMLActivity" gives "EditHTMLActivity"; it is sent as
		// "view_activity" when saving.
		actviity_name = this.getClass().toString()
				.substring(this.getClass().toString().lastIndexOf(".") + 1);
		resolutionString = getIntent().getStringExtra("resolution");
		checkTheZoneAddText = getIntent().getBooleanExtra("checkTheZoneAddText",
				false);
		checkTheZoneAddImage = getIntent().getBooleanExtra(
				"checkTheZoneAddImage", false);
		checkTheZoneAddPdf = getIntent().getBooleanExtra("checkTheZoneAddPdf",
				false);
		checkTheZoneAddVideo = getIntent().getBooleanExtra(
				"checkTheZoneAddVideo", false);
		checkTheZoneAddHtml = getIntent().getBooleanExtra(
				"checkTheZoneAddHtml", false);
		default_html_dialog_t1_spinner = (Spinner) findViewById(R.id.default_html_dialog_t1_spinner);
		spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.select,
				android.R.layout.simple_spinner_item);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		default_html_dialog_t1_spinner.setAdapter(spinnerAdapter);
		// Position 2 falls in a case that does nothing, so the selection event for the first item
		// leaves this screen open.
		default_html_dialog_t1_spinner.setSelection(2);
		default_html_dialog_t1_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapter,
							View view, int position, long id) {
						// A new handle is made on every selection, though only the PDF case uses
						// it.
						OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
								getApplicationContext());
						switch (position) {
						case 0:
							startActivityIntent(EditHTMLActivity.this,
									"com.garlano.outdoor3.edit.EditTextViewActivity");
							break;
						case 1:
							startActivityIntent(EditHTMLActivity.this,
									"com.garlano.outdoor3.edit.EditImageAndVideoViewActivity");
							break;
						case 2:
							break;
						case 3:
							break;
						case 4:
							// Only one zone of "outdoorTmp" may hold a PDF. If that zone is this
							// one, or no zone has one, the PDF editor opens.
							if (outPlayDataHandler.checkTheZoneAddPdf("outdoorTmp")) {
								if (getCreateLayoutActivityArea
										.equals(outPlayDataHandler.get_add_pdf_area("outdoorTmp"))) {
									startActivityIntent(
											EditHTMLActivity.this,
											"com.garlano.outdoor3.edit.EditParsePDFActivity");
								} else {
									Toast.makeText(EditHTMLActivity.this,
											R.string.pdf_only_one,
											Toast.LENGTH_SHORT).show();
									// Position 3 is also a no-op case, so moving there after the
									// toast keeps this screen open.
									default_html_dialog_t1_spinner
											.setSelection(3);
								}
							} else {
								startActivityIntent(
										EditHTMLActivity.this,
										"com.garlano.outdoor3.edit.EditParsePDFActivity");
							}
							break;
						case 5:
							startActivityIntent(EditHTMLActivity.this,
									"com.garlano.outdoor3.edit.EditWeatherActivity");
							break;
						case 6:
							startActivityIntent(EditHTMLActivity.this,
									"com.garlano.outdoor3.edit.EditDateTimeActivity");
							break;

						default:
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		default_html_dialog_t4_edittext = (EditText) findViewById(R.id.default_html_dialog_t4_edittext);
		default_html_dialog_save = (Button) findViewById(R.id.default_html_dialog_save);
		default_html__dialog_cancel = (Button) findViewById(R.id.default_html__dialog_cancel);
		default_html_dialog_save.setOnClickListener(new MyButtonClick());
		default_html__dialog_cancel.setOnClickListener(new MyButtonClick());
		// Prefills the field only when the caller says this zone already has HTML.
		if (checkTheZoneAddHtml) {
			recovery();
		}
	}

	private void recovery() {
		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
				getApplicationContext());
		HtmlStruct htmlStruct = outPlayDataHandler.getHtmlStruct("outdoorTmp",
				getCreateLayoutActivityArea);
		default_html_dialog_t4_edittext.setText(htmlStruct.html_link);
	}

	private class MyButtonClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// With an empty field Save does nothing and the dialog stays open.
			if (v == default_html_dialog_save
					&& default_html_dialog_t4_edittext.getText().toString()
							.length() > 0) {
				try {
					@SuppressWarnings("unused")
					Class<?> viewCls = Class.forName(getCreateLayoutActivity);
					Intent intent = new Intent();
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
							getApplicationContext());
					if (outPlayDataHandler
							.checkTheZoneAddVideo("outdoorTmp",
									getCreateLayoutActivityArea)) {
						// Message 1 is sent to EditMathchView's handlers before the zone's data
						// are deleted, while the checks can still see the old content.
						EditMathchView.videoHandler.sendEmptyMessage(1);
					}// 判斷video是否已經加入
					if (outPlayDataHandler
							.checkTheZoneAddHtml("outdoorTmp",
									getCreateLayoutActivityArea)) {
						EditMathchView.htmlHandler.sendEmptyMessage(1);
					}
					CacheStruct cacheStruct1 = new CacheStruct();
					cacheStruct1.layout_name = "outdoorTmp";

					cacheStruct1.zone_id = getCreateLayoutActivityArea;
					// Clearing the zone first lets the new html row replace whatever the zone held
					// before, whatever its type.
					outPlayDataHandler.delete_added_data(cacheStruct1);
					HtmlStruct htmlStruct = new HtmlStruct();
					htmlStruct.layout_name = "outdoorTmp";

					htmlStruct.zone_id = getCreateLayoutActivityArea;
					if (default_html_dialog_t4_edittext.getText().toString()
							.contains("http")) {
						htmlStruct.html_link = default_html_dialog_t4_edittext
								.getText().toString();
					} else {
						htmlStruct.html_link = "http://"
								+ default_html_dialog_t4_edittext.getText()
										.toString();
					}
					intent.putExtra("getCreateLayoutActivityArea",
							getCreateLayoutActivityArea);
					intent.putExtra("view_activity", actviity_name);
					CacheStruct cacheStruct = new CacheStruct();
					cacheStruct.layout_name = "outdoorTmp";

					cacheStruct.zone_id = getCreateLayoutActivityArea;
					cacheStruct.component_name = "htmlview";
					// The zone gets one cache row: it is inserted the first time and updated after
					// that.
					if (!outPlayDataHandler.checkTheZoneAdd("outdoorTmp",
							getCreateLayoutActivityArea)) {
						outPlayDataHandler.add_cache_table(cacheStruct);
					} else {
						outPlayDataHandler.update_cache_table(cacheStruct);
					}
					outPlayDataHandler.add_htmlview_table(htmlStruct);
					intent.setAction("html_receiver");
					// Receivers of "html_receiver" get the zone id and this activity's simple
					// name.
					sendBroadcast(intent);
					finish();

				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			if (v == default_html__dialog_cancel) {
				Intent intent = new Intent();
				intent.setAction("cancelSelectDialog");
				sendBroadcast(intent);
				finish();
			}
		}

	}

	/**
	 * Looks up the target class by name and starts it with every extra this screen received, then
	 * finishes this one so only one editor stays open. If the name can't be resolved, only a stack
	 * trace is printed and this screen stays.
	 */
	public void startActivityIntent(Context mContext, String s) {

		try {
			Class<?> cls = Class.forName(s);

			Intent intent = new Intent(mContext, cls);
			intent.putExtra("getCreateLayoutActivity",
					getCreateLayoutActivity);

			intent.putExtra("getCreateLayoutActivityArea",
					getCreateLayoutActivityArea);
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
}
