/*
 * Lets the user enter a web link for one zone of the layout being edited and save it. It reads the
 * zone, resolution and five per-type flags from the launching intent. A spinner of content types
 * either switches to another editor activity, forwarding the same extras, or keeps this screen.
 * When the zone already holds HTML, the stored link is loaded into the text box. Saving replaces
 * the zone's data through OutPlayDataHandle and broadcasts "html_receiver", while cancelling
 * broadcasts "cancelSelectDialog".
 */
package com.garlano.outdoor3.layout;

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
import com.garlano.outdoor3.mainui.CreateLayoutMainActivity;
import com.garlano.outdoor3.outdatabase.CacheStruct;
import com.garlano.outdoor3.outdatabase.HtmlStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;

public class HTMLActivity extends Activity {
	private Spinner default_html_dialog_t1_spinner;
	private ArrayAdapter<CharSequence> spinnerAdapter;
	private EditText default_html_dialog_t4_edittext;
	private Button default_html_dialog_save, default_html__dialog_cancel;
	private String getCreateLayoutActivity, getCreateLayoutActivityArea,
			resolutionString, actviity_name;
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
		// Keeps only the text after the last dot of the class string, so "class
		// com.garlano.outdoor3.layout.HTMLActivity" becomes "HTMLActivity"; the save broadcast
		// sends it as "view_activity".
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
		checkTheZoneAddHtml = getIntent().getBooleanExtra("checkTheZoneAddHtml",
				false);
		// The views must be looked up before init() attaches listeners to them.
		findViewById();
		init();
		// The stored link is read back only when the launcher says this zone already has HTML
		// content.
		if (checkTheZoneAddHtml)
			recovery();
	}

	private void findViewById() {
		default_html_dialog_t1_spinner = (Spinner) findViewById(R.id.default_html_dialog_t1_spinner);
		spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.select,
				android.R.layout.simple_spinner_item);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		default_html_dialog_t1_spinner.setAdapter(spinnerAdapter);
		// Position 2 falls on a no-op case in the selection listener, so the spinner's initial
		// selection callback keeps the user on this screen.
		default_html_dialog_t1_spinner.setSelection(2);

		default_html_dialog_t4_edittext = (EditText) findViewById(R.id.default_html_dialog_t4_edittext);
		default_html_dialog_save = (Button) findViewById(R.id.default_html_dialog_save);
		default_html__dialog_cancel = (Button) findViewById(R.id.default_html__dialog_cancel);
	}

	private void init() {
		default_html_dialog_t1_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position,
					long id) {
				OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
						getApplicationContext());
				
				switch (position) {
				case 0:
					startActivityIntent(HTMLActivity.this,
						"com.garlano.outdoor3.layout.TextViewActivity");
					break;
				case 1:
					startActivityIntent(HTMLActivity.this,
						"com.garlano.outdoor3.layout.ImageAndVideoViewActivity");
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					// For the PDF entry, a true result from the layout-wide check hands the
					// decision to the zone-level check. That check either opens the PDF editor or
					// shows the pdf_only_one message.
					if (outPlayDataHandler
							.checkTheZoneAddPdf(CreateLayoutMainActivity.layout_name)) {
						if (outPlayDataHandler
								.checkTheZoneAddPdf(
										CreateLayoutMainActivity.layout_name,
										getCreateLayoutActivityArea))
							startActivityIntent(HTMLActivity.this,
									"com.garlano.outdoor3.layout.ParsePDFActivity");
						else {
							Toast.makeText(HTMLActivity.this,
									R.string.pdf_only_one, Toast.LENGTH_SHORT)
									.show();
							// Moving to position 3 lands on another no-op case, so rejecting the
							// PDF choice leaves this screen open.
							default_html_dialog_t1_spinner.setSelection(3);
						}
					} else {
						startActivityIntent(HTMLActivity.this,
								"com.garlano.outdoor3.layout.ParsePDFActivity");
					}
					break;
				case 5:
					startActivityIntent(HTMLActivity.this,
							"com.garlano.outdoor3.layout.WeatherActivity");
					break;
				case 6:
					startActivityIntent(HTMLActivity.this,
							"com.garlano.outdoor3.layout.DateTimeActivity");
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		default_html_dialog_save.setOnClickListener(new MyButtonClick());
		default_html__dialog_cancel.setOnClickListener(new MyButtonClick());
	}

	private void recovery() {
		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
				getApplicationContext());
		HtmlStruct htmlStruct = outPlayDataHandler.getHtmlStruct(
				CreateLayoutMainActivity.layout_name,
				getCreateLayoutActivityArea);
		default_html_dialog_t4_edittext.setText(htmlStruct.html_link);
	}

	/**
	 * Resolves the target activity by name and passes on all nine extras unchanged, so the next
	 * editor gets the same zone, resolution and flags. If the class name does not resolve, the
	 * trace is printed and this screen stays open.
	 */
	public void startActivityIntent(Context context, String classname) {
		try {
			Class<?> intent_class = Class.forName(classname);
			Intent intent = new Intent(context, intent_class);
			intent.putExtra("getCreateLayoutActivity", getCreateLayoutActivity);
			intent.putExtra("getCreateLayoutActivityArea",
					getCreateLayoutActivityArea);
			intent.putExtra("resolution", resolutionString);
			intent.putExtra("checkTheZoneAddText", checkTheZoneAddText);
			intent.putExtra("checkTheZoneAddImage", checkTheZoneAddImage);
			intent.putExtra("checkTheZoneAddPdf", checkTheZoneAddPdf);
			intent.putExtra("checkTheZoneAddVideo", checkTheZoneAddVideo);
			intent.putExtra("checkTheZoneAddHtml", checkTheZoneAddHtml);
			startActivity(intent);
			// Closes this editor once the replacement has been started.
			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	private class MyButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// An empty text box makes Save do nothing.
			if (v == default_html_dialog_save
					&& default_html_dialog_t4_edittext.getText().toString()
							.length() > 0) {
				try {
					// The loaded class is not used. If the stored launcher name does not resolve,
					// the exception skips the whole save and the screen stays open.
					Class.forName(getCreateLayoutActivity);
					Intent intent = new Intent();
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
							getApplicationContext());
					CacheStruct cache_Struct = new CacheStruct();
					cache_Struct.layout_name = CreateLayoutMainActivity.layout_name;
					cache_Struct.zone_id = getCreateLayoutActivityArea;
					// Removes whatever the zone held before, so the new HTML entry replaces it.
					outPlayDataHandler.delete_added_data(cache_Struct);

					HtmlStruct htmlStruct = new HtmlStruct();
					htmlStruct.layout_name = CreateLayoutMainActivity.layout_name;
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
					cacheStruct.layout_name = CreateLayoutMainActivity.layout_name;
					cacheStruct.zone_id = getCreateLayoutActivityArea;
					cacheStruct.component_name = "htmlview";
					// Inserts a cache row when the zone has none yet and otherwise updates it. In
					// both cases the row records "htmlview" as the zone's component.
					if (!outPlayDataHandler.checkTheZoneAdd(
							CreateLayoutMainActivity.layout_name,
							getCreateLayoutActivityArea))
						outPlayDataHandler.add_cache_table(cacheStruct);
					else
						outPlayDataHandler.update_cache_table(cacheStruct);

					outPlayDataHandler.add_htmlview_table(htmlStruct);

					// The broadcast carries the zone id and this activity's simple name.
					intent.setAction("html_receiver");
					sendBroadcast(intent);
					finish();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Save and Cancel are different views, so at most one of the two branches runs per
			// click.
			if (v == default_html__dialog_cancel) {
				Intent intent = new Intent();
				intent.setAction("cancelSelectDialog");
				sendBroadcast(intent);
				finish();
			}
		}
	}
}
