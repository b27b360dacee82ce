/*
 * Lets the user pick PDF paths for one layout zone, choose whether pages turn, and save the result
 * for the temporary layout "outdoorTmp". onCreate reads the zone, resolution and already-added
 * flags from the Intent, wires two mutually exclusive checkboxes, a spinner that switches to other
 * element editors, and the path list. Add opens a file explorer for a result, onActivityResult
 * appends to pathList, and delete removes the clicked row. Every change copies pathList into
 * pdf_path before initlistview redraws, because initlistview reads the field, not its argument.
 * Save joins pdf_path with commas, replaces the zone's stored data through OutPlayDataHandle,
 * broadcasts "pdf_receiver" and finishes.
 */
package com.garlano.outdoor3.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.layout.SDCardFileExplorerActivity;
import com.garlano.outdoor3.outdatabase.CacheStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.PdfStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * PDF添加、编辑
 */
public class EditParsePDFActivity extends Activity {

	private ArrayAdapter spinnerAdapter;

	private Spinner default_imagemarque_dialog_t1_spinner; // 添加内容区域

	private ListView imagemarque_url_list; // PDF路径列表

	private Button add_button; // PDF路径添加

	private Button delete_button; // PDF路径删除

	/**
	 * Editable list of chosen paths; pdf_path is the array snapshot of it that the list view and
	 * save read.
	 */
	private List<String> pathList;

	private Button default_imagemarque_dialog_save; // 保存按钮

	private Button default_imagemarque_dialog_cancel; // 取消按钮

	private EditText default_imagemarque_dialog_t3_edittext; // 区域显示文字编辑框

	private TextView default_imagemarque_dialog_t3; // 区域显示文字

	/**
	 * Starts empty, so the first initlistview shows no rows and disables save.
	 */
	private String[] pdf_path = new String[] {};

	private HashMap<String, String> itemMap;

	private SimpleAdapter listAdapter;

	/**
	 * Row maps behind listAdapter; its size decides which buttons are enabled and whether save
	 * acts.
	 */
	private List list;

	/**
	 * Position of the last clicked row, consumed by delete; it is not reset when the list is
	 * rebuilt.
	 */
	private int index;

	private Button up, down;

	// 编辑时传递值
	private String getCreateLayoutActivity;

	private String getCreateLayoutActivityArea;

	private String actviity_name;

	// 编辑器分辨率
	private String resolutionString;

	// 是否已经添加的各个区域
	private boolean checkTheZoneAddText, checkTheZoneAddImage, checkTheZoneAddPdf, checkTheZoneAddVideo,
			checkTheZoneAddHtml;

	private CheckBox pdf_checkbox1, pdf_checkbox2;
	private boolean isLongClick = false;

	/**
	 * Kept as the text "true" or "false" because it is stored as PdfStruct.turn_page and compared
	 * with equals("true") in recovery.
	 */
	private String isTurnPage = "false"; // 是否翻页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.default_imagemarquee_dialog);

		// 获取编辑元素的区域
		getCreateLayoutActivity = getIntent().getStringExtra("getCreateLayoutActivity");
		getCreateLayoutActivityArea = getIntent().getStringExtra("getCreateLayoutActivityArea");
		// Takes the text after the last '.' of Class.toString(), e.g. "class
		// com.garlano.outdoor3.edit.EditParsePDFActivity" gives "EditParsePDFActivity"; sent as
		// view_activity on save.
		actviity_name = this.getClass().toString().substring(getClass().toString().lastIndexOf(".") + 1);

		// 获取分辨率
		resolutionString = getIntent().getStringExtra("resolution");

		// 获取是否已经添加文字
		checkTheZoneAddText = getIntent().getBooleanExtra("checkTheZoneAddText", false);
		// 获取是否已经添加图片
		checkTheZoneAddImage = getIntent().getBooleanExtra("checkTheZoneAddImage", false);

		// 获取是否已经添加PDF
		checkTheZoneAddPdf = getIntent().getBooleanExtra("checkTheZoneAddPdf", false);

		// 获取是否已经添加视频
		checkTheZoneAddVideo = getIntent().getBooleanExtra("checkTheZoneAddVideo", false);

		// 获取是否已经添加HTML
		checkTheZoneAddHtml = getIntent().getBooleanExtra("checkTheZoneAddHtml", false);

		pdf_checkbox1 = (CheckBox) findViewById(R.id.pdf_checkbox1);
		pdf_checkbox2 = (CheckBox) findViewById(R.id.pdf_checkbox2);

		// Default is no page turning. The checked box is made unclickable so the user can only
		// check the other one, whose listener unchecks this one, keeping exactly one box checked.
		pdf_checkbox1.setChecked(true);
		pdf_checkbox2.setChecked(false);
		isTurnPage = "false";
		pdf_checkbox1.setClickable(false);
		pdf_checkbox2.setClickable(true);

		// Only a check is acted on; the uncheck caused by the other box's listener passes through
		// with no effect.
		pdf_checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) { // true
					pdf_checkbox2.setChecked(false);
					isTurnPage = "false";
					pdf_checkbox1.setClickable(false);
					pdf_checkbox2.setClickable(true);
				}

			}
		});

		pdf_checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) { // true
					pdf_checkbox1.setChecked(false);
					isTurnPage = "true";
					pdf_checkbox2.setClickable(false);
					pdf_checkbox1.setClickable(true);
				}

			}
		});

		pathList = new ArrayList<String>();

		default_imagemarque_dialog_t3_edittext = (EditText) findViewById(R.id.default_imagemarque_dialog_t3_edittext);
		default_imagemarque_dialog_t3_edittext.setVisibility(View.GONE);

		default_imagemarque_dialog_t3 = (TextView) findViewById(R.id.default_imagemarque_dialog_t3);
		default_imagemarque_dialog_t3.setVisibility(View.GONE);

		// 初始化默认选择Spinner条目
		default_imagemarque_dialog_t1_spinner = (Spinner) findViewById(R.id.default_imagemarque_dialog_t1_spinner);
		// 为下拉列表定义一个适配器,Spinner适配器
		spinnerAdapter = ArrayAdapter.createFromResource(EditParsePDFActivity.this, R.array.select,
				android.R.layout.simple_spinner_item);
		// 为适配器设置下拉列表下拉时的菜单样式。
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 为Spinner设置适配器
		default_imagemarque_dialog_t1_spinner.setAdapter(spinnerAdapter);

		// 默认首先显示PDF的Item
		default_imagemarque_dialog_t1_spinner.setSelection(4);
		// Position 4 (PDF) has no case, so choosing it, or being reset to it, does nothing; other
		// listed positions open that editor and finish this one.
		default_imagemarque_dialog_t1_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
				switch (position) {
				case 0:
					// 添加文字区域
					startActivityIntent(EditParsePDFActivity.this, "com.garlano.outdoor3.edit.EditTextViewActivity");
					break;
				case 1:
					// 添加图片
					startActivityIntent(EditParsePDFActivity.this, "com.garlano.outdoor3.edit.EditImageViewActivity");
					break;
				case 2:
					// 添加视频
					if (outPlayDataHandler.checkTheZoneAddVideo("outdoorTmp")) {
						if (getCreateLayoutActivityArea.equals(outPlayDataHandler.get_add_video_area("outdoorTmp"))) {

							startActivityIntent(EditParsePDFActivity.this,
									"com.garlano.outdoor3.edit.EditVideoViewActivity");
						} else {
							Toast.makeText(EditParsePDFActivity.this, R.string.video_only_one, Toast.LENGTH_SHORT)
									.show();

							// Going back to position 4 lands on the no-op case, so no editor is
							// opened.
							default_imagemarque_dialog_t1_spinner.setSelection(4);
						}
					} else {
						startActivityIntent(EditParsePDFActivity.this, "com.garlano.outdoor3.edit.EditVideoViewActivity");
					}
					break;
				case 3:
					// 添加HTML
					startActivityIntent(EditParsePDFActivity.this, "com.garlano.outdoor3.edit.EditHTMLActivity");
					break;
				case 5:
					// 添加天气
					startActivityIntent(EditParsePDFActivity.this, "com.garlano.outdoor3.edit.EditWeatherActivity");
					break;
				case 6:
					// 添加日期
					startActivityIntent(EditParsePDFActivity.this, "com.garlano.outdoor3.edit.EditDateTimeActivity");
					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// 初始化PDF显示Listview
		imagemarque_url_list = (ListView) findViewById(R.id.default_imagemarque_dialog_t2);

		// 添加和删除按钮的初始化
		add_button = (Button) findViewById(R.id.default_imagemarque_dialog_button_add);
		delete_button = (Button) findViewById(R.id.default_imagemarque_dialog_button_delete);

		// 保存和取消按钮的初始化
		default_imagemarque_dialog_save = (Button) findViewById(R.id.default_imagemarque_dialog_save);
		default_imagemarque_dialog_cancel = (Button) findViewById(R.id.default_imagemarque_dialog_cancel);

		add_button.setOnClickListener(new MyButtonClick());
		delete_button.setOnClickListener(new MyButtonClick());

		default_imagemarque_dialog_save.setOnClickListener(new MyButtonClick());
		default_imagemarque_dialog_cancel.setOnClickListener(new MyButtonClick());

		// PDF列表初始化
		initlistview(pdf_path);

		// Stored content is restored only when the caller reports a PDF already added; otherwise
		// the list stays empty.
		if (checkTheZoneAddPdf) {
			recovery();
		}
	}

	/*
	 * 字段恢复
	 */
	private void recovery() {

		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
		PdfStruct pdfStruct = outPlayDataHandler.getPdfStruct("outdoorTmp", getCreateLayoutActivityArea);

		// The split is wrapped in an ArrayList because Arrays.asList is fixed-size and later add
		// and delete change pathList. Reverses save's join: "a.pdf,b.pdf" gives two entries.
		pathList = new ArrayList<String>(Arrays.asList(pdfStruct.pdf_url.split(",")));
		pdf_path = pathList.toArray(new String[pathList.size()]);

		initlistview(pdf_path);
		Log.i("info", "pdfStruct.turn_page " + pdfStruct.turn_page);
		// Restores the checkboxes to the same state their listeners would set, so the clickable
		// rule still holds.
		if (pdfStruct.turn_page.equals("true")) {
			pdf_checkbox1.setChecked(false);
			pdf_checkbox2.setChecked(true);
			isTurnPage = "true";
			pdf_checkbox2.setClickable(false);
			pdf_checkbox1.setClickable(true);
		} else {
			pdf_checkbox1.setChecked(true);
			pdf_checkbox2.setChecked(false);
			isTurnPage = "false";
			pdf_checkbox1.setClickable(false);
			pdf_checkbox2.setClickable(true);
		}
	}

	/**
	 * 页面跳转
	 */
	public void startActivityIntent(Context context, String classname) {

		try {
			// An unknown class name only prints the stack trace; this screen stays open.
			Class<?> intent_class = Class.forName(classname);
			Intent intent = new Intent(context, intent_class);
			// Forwards every context extra so the next editor targets the same zone with the same
			// flags.
			intent.putExtra("getCreateLayoutActivity", getCreateLayoutActivity);
			intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
			intent.putExtra("resolution", resolutionString);
			intent.putExtra("checkTheZoneAddText", checkTheZoneAddText);
			intent.putExtra("checkTheZoneAddImage", checkTheZoneAddImage);
			intent.putExtra("checkTheZoneAddPdf", checkTheZoneAddPdf);
			intent.putExtra("checkTheZoneAddVideo", checkTheZoneAddVideo);
			intent.putExtra("checkTheZoneAddHtml", checkTheZoneAddHtml);

			this.startActivity(intent);
			// Finishing lets editors replace one another instead of stacking.
			this.finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 元素与前一个交换位置
	 */
	public void moveUp(String[] arr, int index) {
		// Needs index >= 1; swapping {a,b,c} at index 2 gives {a,c,b}.
		String tem = arr[index - 1];
		arr[index - 1] = arr[index];
		arr[index] = tem;
	}

	/**
	 * Needs index <= arr.length - 2; swapping {a,b,c} at index 0 gives {b,a,c}.
	 */
	public void moveDown(String[] arr, int index) {
		String tem = arr[index + 1];
		arr[index + 1] = arr[index];
		arr[index] = tem;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 123 is handled; any other result leaves the list unchanged. data must
		// then carry "filepath".
		if (resultCode == 123) {
			List<String> path = data.getStringArrayListExtra("filepath");

			// Returned paths are appended after existing ones with no duplicate check.
			for (int i = 0; i < path.size(); i++) {
				pathList.add(path.get(i));
			}
			int size = pathList.size();
			pdf_path = pathList.toArray(new String[size]);
			initlistview(pdf_path);
		}
	}

	/**
	 * 初始化PDF路径列表显示
	 */
	public void initlistview(String image[]) {
		// The argument is only null-checked; rows come from the pdf_path field.
		if (image != null) {
			list = new ArrayList();

			for (int i = 0; i < pdf_path.length; i++) {
				// Each row is a one-key map whose "imagePath" value is bound to the row's
				// TextView.
				itemMap = new HashMap<String, String>();
				itemMap.put("imagePath", pdf_path[i]);
				list.add(itemMap);
			}
			listAdapter = new SimpleAdapter(EditParsePDFActivity.this,
					list,// 数据来源
					R.layout.default_imageview_dialog_listview_content,// ListItem的XML实现
					// 动态数组中与列表项对应的键
					new String[] { "imagePath" },

					// 列表项中TextView的ID
					new int[] { R.id.default_imageview_dialog_listviw_content_textview });

			imagemarque_url_list.setAdapter(listAdapter);
			imagemarque_url_list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The highlighted row view is kept as the ListView's tag so the previous
					// highlight can be cleared on the next click.
					if (((ListView) parent).getTag() != null) {
						((View) ((ListView) parent).getTag()).setBackgroundDrawable(null);
					}
					((ListView) parent).setTag(view);
					view.setBackgroundColor(Color.RED);
					index = position;
					delete_button.setEnabled(true);

				}
			});

			// Delete stays off until a row is clicked. Empty list disables save; one entry
			// disables add, so the add button allows a single PDF, though one explorer result can
			// add several.
			delete_button.setEnabled(false);
			default_imagemarque_dialog_save.setEnabled(true);
			if (list.size() == 0) {
				delete_button.setEnabled(false);
				default_imagemarque_dialog_save.setEnabled(false);
			} else if (list.size() == 1) {
				add_button.setEnabled(false);
				delete_button.setEnabled(false);
				default_imagemarque_dialog_save.setEnabled(true);
			}

		} else {
			// A null array leaves nothing to delete or save.
			delete_button.setEnabled(false);
			default_imagemarque_dialog_save.setEnabled(false);
		}
	}

	/**
	 * Button点击事件监听
	 */

	private class MyButtonClick implements android.view.View.OnClickListener {

		/**
		 * One listener class serves all four buttons, branching by comparing v with each field.
		 */
		public void onClick(View v) {

			if (v == add_button) {
				// add
				Intent fileExplorerIntent = new Intent(EditParsePDFActivity.this, SDCardFileExplorerActivity.class);
				fileExplorerIntent.putExtra("file_type", "pdf");
				// The request carries file_type "pdf"; its reply is matched by result code 123 in
				// onActivityResult.
				startActivityForResult(fileExplorerIntent, 123);

			}
			if (v == delete_button) {// delete
				// Add is re-enabled because the list just shrank below the one-entry limit.
				add_button.setEnabled(true);
				// index comes from the last row click; delete is enabled only after a click and
				// disabled again below.
				pathList.remove(index);
				int size = pathList.size();
				pdf_path = pathList.toArray(new String[size]);
				initlistview(pdf_path);
				delete_button.setEnabled(false);
			}

			if (v == default_imagemarque_dialog_save) {
				// 判断是否已经存在该类型的元素，和下拉列表中的顺序一致：text:0,image:1,视频:2,HTML:3,pdf:4,天气:5,日期:6
				if (list.size() <= 1) {
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
					// Only one zone of "outdoorTmp" may hold a PDF: saving goes ahead if none has
					// one or this zone is that one.
					if (!outPlayDataHandler.checkTheZoneAddPdf("outdoorTmp")
							|| getCreateLayoutActivityArea.equals(outPlayDataHandler.get_add_pdf_area("outdoorTmp"))) {
						// 保存
						String pdf_url = "";

						Intent intent = new Intent();
						PdfStruct pdfStruct = new PdfStruct();
						CacheStruct cacheStruct1 = new CacheStruct();

						cacheStruct1.layout_name = "outdoorTmp";
						cacheStruct1.zone_id = getCreateLayoutActivityArea;
						// 先删除该区域之前已经添加的内容,再添加最新内容
						outPlayDataHandler.delete_added_data(cacheStruct1);

						// Builds ",a,b" and keeps the text after the first comma, e.g. {a.pdf}
						// gives ",a.pdf" then "a.pdf". With an empty pdf_path, pdf_url is never
						// assigned.
						for (int i = 0; i < pdf_path.length; i++) {
							pdf_url = pdf_url + "," + pdf_path[i];
							pdfStruct.pdf_url = pdf_url.substring(pdf_url.indexOf(",") + 1);
						}

						try {
							// If the caller class does not resolve, nothing is written, but the
							// zone's old content was already deleted above.
							Class.forName(getCreateLayoutActivity);
							pdfStruct.layout_name = "outdoorTmp";
							pdfStruct.zone_id = getCreateLayoutActivityArea;
							pdfStruct.turn_page = isTurnPage;
							pdfStruct.pdf_link = "http://" + default_imagemarque_dialog_t3_edittext.getText().toString();

							CacheStruct cacheStruct = new CacheStruct();
							cacheStruct.layout_name = "outdoorTmp";
							cacheStruct.zone_id = getCreateLayoutActivityArea;
							cacheStruct.component_name = "pdfview";

							// The zone's cache row is created if missing, otherwise updated,
							// marking it as "pdfview".
							if (!outPlayDataHandler.checkTheZoneAdd("outdoorTmp", getCreateLayoutActivityArea)) {
								outPlayDataHandler.add_cache_table(cacheStruct);
							} else {
								outPlayDataHandler.update_cache_table(cacheStruct);
							}
							outPlayDataHandler.add_pdfview_table(pdfStruct);
							intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
							intent.putExtra("view_activity", actviity_name);
							// Receivers of "pdf_receiver" get the zone id and this activity's
							// short name.
							intent.setAction("pdf_receiver");
							sendBroadcast(intent);
							EditParsePDFActivity.this.finish();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(EditParsePDFActivity.this, getString(R.string.pdf_only_one), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
			// 取消
			if (v == default_imagemarque_dialog_cancel) {
				// Cancel saves nothing; it broadcasts "cancelSelectDialog" and closes.
				Intent intent = new Intent();
				intent.setAction("cancelSelectDialog");
				sendBroadcast(intent);
				EditParsePDFActivity.this.finish();
			}

		}
	}
}
