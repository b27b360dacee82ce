/*
 * Lets the user edit the ordered list of video files for one zone of the layout being built under
 * the name "outdoorTmp", and saves that list through OutPlayDataHandle. onCreate reads the
 * caller's zone, resolution and per-type flags from the Intent, and reloads any stored list when
 * the video flag is set. Paths picked in the file explorer are appended to pathList; the array
 * video_path mirrors it and drives the ListView, and both are rebuilt after every add, delete or
 * move. The spinner switches to another editor for the same zone, and save or cancel report back
 * with a broadcast and close the screen.
 */
package com.garlano.outdoor3.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.garlano.outdoor3.outdatabase.VideoStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EditVideoViewActivity extends Activity
{
	/**
	 * Simple class name sent back as "view_activity" when saving, e.g. "class
	 * com.garlano.outdoor3.edit.EditVideoViewActivity" becomes "EditVideoViewActivity".
	 */
	private String actviity_name;

	private String getCreateLayoutActivity;

	private String getCreateLayoutActivityArea;

	private String resolutionString;

	static private String temp_activity;

	private boolean checkTheZoneAddText;

	private boolean checkTheZoneAddImage;

	private boolean checkTheZoneAddPdf;

	private boolean checkTheZoneAddVideo;

	private boolean checkTheZoneAddHtml;

	private Spinner default_videoview_dialog_t1_spinner;

	private ListView videoview_url_list;

	private EditText default_videoview_dialog_t3_edittext;

	private TextView default_videoview_dialog_t3;

	private List list;

	private SimpleAdapter sm;

	private HashMap<String, String> hm;

	private Button delete_button;

	private Button up, down;

	private Button add_button;

	private Button up_button;

	private Button down_button;

	private Button default_videoview_dialog_save;

	private Button default_videoview_dialog_cancel;

	private String[] video_path = new String[0];

	private ArrayAdapter apt1;

	/**
	 * Position of the row last clicked; delete, up and down act on it, so it is only meaningful
	 * once a row has been clicked.
	 */
	private int index;

	/**
	 * Editable backing list; video_path is rebuilt from it, or it from video_path after a move, so
	 * the two keep the same order.
	 */
	private List<String> pathList;

	private boolean isLongClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.default_videoview_dialog);

		getCreateLayoutActivity = getIntent().getStringExtra("getCreateLayoutActivity");

		// Static, so the last caller's name outlives this instance and is shared by every instance
		// of this screen.
		if (EditVideoViewActivity.temp_activity == null
				|| (!EditVideoViewActivity.temp_activity.equals(getCreateLayoutActivity)))
		{
			EditVideoViewActivity.temp_activity = getCreateLayoutActivity;
		}

		isLongClick = getIntent().getBooleanExtra("isLongClick", false);

		System.out.println("==========isLongClick:" + isLongClick);

		getCreateLayoutActivityArea = getIntent().getStringExtra("getCreateLayoutActivityArea");

		actviity_name = this.getClass().toString()
				.substring(this.getClass().toString().lastIndexOf(".") + 1);

		resolutionString = getIntent().getStringExtra("resolution");

		checkTheZoneAddText = getIntent().getBooleanExtra("checkTheZoneAddText", false);

		checkTheZoneAddImage = getIntent().getBooleanExtra("checkTheZoneAddImage", false);

		checkTheZoneAddPdf = getIntent().getBooleanExtra("checkTheZoneAddPdf", false);

		checkTheZoneAddVideo = getIntent().getBooleanExtra("checkTheZoneAddVideo", false);

		checkTheZoneAddHtml = getIntent().getBooleanExtra("checkTheZoneAddHtml", false);

		pathList = new ArrayList<String>();

		default_videoview_dialog_t1_spinner = (Spinner) findViewById(R.id.default_videoview_dialog_t1_spinner);
		apt1 = ArrayAdapter.createFromResource(this, R.array.select,
				android.R.layout.simple_spinner_item);
		apt1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		default_videoview_dialog_t1_spinner.setAdapter(apt1);
		// Position 2 has no case in the switch below, so this selection, and resetting to it
		// later, keeps the user on this screen.
		default_videoview_dialog_t1_spinner.setSelection(2);
		default_videoview_dialog_t1_spinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				switch (position)
				{
				// Each case opens another editor, passing on the same extras; startActivityIntent
				// then finishes this screen.
				case 0:
					// EditTextViewActivity
					startActivityIntent(EditVideoViewActivity.this,
							"com.garlano.outdoor3.edit.EditTextViewActivity");
					break;
				case 1:
					startActivityIntent(EditVideoViewActivity.this,
							"com.garlano.outdoor3.edit.EditImageAndVideoViewActivity");
					break;
				case 3:
					startActivityIntent(EditVideoViewActivity.this,
							"com.garlano.outdoor3.edit.EditHTMLActivity");
					break;

				case 4:
					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(
							getApplicationContext());

					// only one zone of the layout may hold a PDF
					if (outPlayDataHandler.checkTheZoneAddPdf("outdoorTmp"))
					{
						// A PDF zone already exists: the PDF editor opens only if it is this same
						// zone, otherwise the toast is shown and the spinner goes back to position
						// 2.
						if (getCreateLayoutActivityArea.equals(outPlayDataHandler
								.get_add_pdf_area("outdoorTmp")))
						{
							startActivityIntent(EditVideoViewActivity.this,
									"com.garlano.outdoor3.edit.EditParsePDFActivity");
						}
						else
						{
							Toast.makeText(EditVideoViewActivity.this, R.string.pdf_only_one, 0)
									.show();

							default_videoview_dialog_t1_spinner.setSelection(2);
						}

					}
					else
					{
						startActivityIntent(EditVideoViewActivity.this,
								"com.garlano.outdoor3.edit.EditParsePDFActivity");
					}

					break;
				case 5:
					startActivityIntent(EditVideoViewActivity.this,
							"com.garlano.outdoor3.edit.EditWeatherActivity");
					break;
				case 6:
					startActivityIntent(EditVideoViewActivity.this,
							"com.garlano.outdoor3.edit.EditDateTimeActivity");
					break;

				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{

			}
		});

		videoview_url_list = (ListView) findViewById(R.id.default_videoview_dialog_t2);

		add_button = (Button) findViewById(R.id.default_videoview_dialog_button_add);

		delete_button = (Button) findViewById(R.id.default_videoview_dialog_button_delete);

		up_button = (Button) findViewById(R.id.default_videoview_dialog_button_up);

		down_button = (Button) findViewById(R.id.default_videoview_dialog_button_down);

		default_videoview_dialog_save = (Button) findViewById(R.id.default_videoview_dialog_save);

		default_videoview_dialog_cancel = (Button) findViewById(R.id.default_videoview_dialog_cancel);

		add_button.setOnClickListener(new MyButtonClick());

		delete_button.setOnClickListener(new MyButtonClick());

		up_button.setOnClickListener(new MyButtonClick());

		down_button.setOnClickListener(new MyButtonClick());

		default_videoview_dialog_save.setOnClickListener(new MyButtonClick());

		default_videoview_dialog_cancel.setOnClickListener(new MyButtonClick());

		default_videoview_dialog_t3_edittext = (EditText) findViewById(R.id.default_videoview_dialog_t3_edittext);
		default_videoview_dialog_t3_edittext.setVisibility(View.GONE);
		default_videoview_dialog_t3=(TextView) findViewById(R.id.default_videoview_dialog_t3);
		default_videoview_dialog_t3.setVisibility(View.GONE);

		// video_path starts as an empty array, so the row buttons start disabled; nothing can be
		// deleted or moved until a row is clicked.
		if (video_path.length == 0)
		{
			delete_button.setEnabled(false);
			up_button.setEnabled(false);
			down_button.setEnabled(false);
		}

		// The argument is non-null, so this enables save even with no rows; the save handler
		// itself does nothing while video_path is empty.
		initlistview(video_path);

		// Only when the caller says this zone already holds video is the stored list reloaded.
		if (checkTheZoneAddVideo)
		{
			recovery();
		}

	}

	/**
	 * Loads the saved VideoStruct for this zone and splits its video_url on the separator save
	 * uses, e.g. "a.mp4~101#b.mp4" becomes ["a.mp4", "b.mp4"], which becomes both pathList and
	 * video_path.
	 */
	private void recovery()
	{
		OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());

		VideoStruct videoStruct = outPlayDataHandler.getVideoStruct("outdoorTmp",
				getCreateLayoutActivityArea);

		pathList = new ArrayList<String>(Arrays.asList(videoStruct.video_url.split("~101#")));

		video_path = pathList.toArray(new String[pathList.size()]);

		initlistview(video_path);
	}

	/**
	 * Forwards every extra this screen received, so the next editor edits the same zone with the
	 * same flags. After starting it, this screen finishes; an unknown class name is printed and
	 * the screen stays.
	 */
	public void startActivityIntent(Context context, String classname)
	{
		try
		{
			Class intent_class = Class.forName(classname);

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

		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only result code 123 is handled; the request code is not checked. Chosen paths are appended
	 * after the existing ones, duplicates included, and the list is redrawn.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (123 == resultCode)
		{

			List<String> l = data.getStringArrayListExtra("filepath");

			for (int i = 0; i < l.size(); i++)
			{
				pathList.add(l.get(i));
			}

			int size = pathList.size();

			video_path = pathList.toArray(new String[size]);

			initlistview(video_path);
		}
	}

	/**
	 * Swaps the entry at index with the one above it in place; index must be at least 1.
	 */
	public void moveUp(String[] array, int index)
	{

		String temp = array[index - 1];

		array[index - 1] = array[index];

		array[index] = temp;
	}

	/**
	 * Swaps the entry at index with the one below it in place; index + 1 must be less than the
	 * array length.
	 */
	public void moveDown(String[] array, int index)
	{
		String temp = array[index + 1];

		array[index + 1] = array[index];

		array[index] = temp;
	}

	/**
	 * Rows come from the video_path field; the argument only chooses the branch, and null disables
	 * saving. Each row is a map with the single key "imagePath", bound to one TextView.
	 */
	public void initlistview(String[] image)
	{
		if (image != null)
		{
			list = new ArrayList();

			for (int i = 0; i < video_path.length; i++)
			{
				hm = new HashMap();

				hm.put("imagePath", video_path[i]);

				list.add(hm);
			}

			sm = new SimpleAdapter(this, list,
					R.layout.default_imageview_dialog_listview_content, new String[] { "imagePath" },
					new int[] { R.id.default_imageview_dialog_listviw_content_textview });

			videoview_url_list.setAdapter(sm);

			videoview_url_list.setOnItemClickListener(new OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long arg3)
				{
					// The previously clicked row is kept as the list's tag, so only one row at a
					// time is highlighted.
					if (parent.getTag() != null)
					{
						((View) parent.getTag()).setBackgroundDrawable(null);
					}

					parent.setTag(view);

					view.setBackgroundColor(Color.RED);

					index = position;

					delete_button.setEnabled(true);

					// With 3 rows: clicking index 0 enables only down, index 2 only up, and index
					// 1 both; with a single row neither is enabled.
					if (videoview_url_list.getCount() <= 1)
					{
						up_button.setEnabled(false);
						down_button.setEnabled(false);
					}
					else if (videoview_url_list.getCount() == index + 1)
					{
						down_button.setEnabled(false);
						up_button.setEnabled(true);
					}
					else if (videoview_url_list.getCount() > index + 1)
					{
						if (index == 0)
						{
							up_button.setEnabled(false);
							down_button.setEnabled(true);
						}
						else
						{
							up_button.setEnabled(true);
							down_button.setEnabled(true);
						}
					}

				}
			});

			// A rebuilt adapter shows no highlighted row, so the row buttons are disabled until
			// the user clicks a row again.
			delete_button.setEnabled(false);
			up_button.setEnabled(false);
			down_button.setEnabled(false);

			default_videoview_dialog_save.setEnabled(true);
		}
		else
		{
			delete_button.setEnabled(false);
			up_button.setEnabled(false);
			down_button.setEnabled(false);

			default_videoview_dialog_save.setEnabled(false);
		}

	}

	private class MyButtonClick implements OnClickListener
	{
		public void onClick(View v)
		{
			if (v == add_button)
			{
				Intent intent = new Intent(EditVideoViewActivity.this,
						SDCardFileExplorerActivity.class);

				intent.putExtra("file_type", "video");

				startActivityForResult(intent, 123);

			}

			if (v == delete_button)
			{
				// Removes the row at index; reachable only after a click enabled delete, and the
				// buttons are disabled again below until the next click.
				pathList.remove(index);

				int size = pathList.size();

				video_path = pathList.toArray(new String[size]);

				initlistview(video_path);

				up_button.setEnabled(false);

				down_button.setEnabled(false);

				delete_button.setEnabled(false);

				if (video_path.length == 0)
				{
					default_videoview_dialog_save.setEnabled(false);
				}
				else
				{
					default_videoview_dialog_save.setEnabled(true);
				}
			}

			if (v == up_button)
			{
				if (index > 0)
				{
					moveUp(video_path, index);

					// keep the backing list in the displayed order
					pathList = new ArrayList<String>(Arrays.asList(video_path));

					// index follows the moved entry, but the redraw disables the buttons, so
					// another move needs a new click.
					index--;

					initlistview(video_path);
				}
			}

			if (v == down_button)
			{

				if (index + 1 < videoview_url_list.getCount())
				{
					moveDown(video_path, index);

					// keep the backing list in the displayed order
					pathList = new ArrayList<String>(Arrays.asList(video_path));

					index++;

					initlistview(video_path);
				}
			}

			if (v == default_videoview_dialog_save)
			{
				// An empty list is not saved and gives no message.
				if (video_path.length > 0)
				{
					Context mContext = getApplicationContext();

					OutPlayDataHandle outPlayDataHandler = new OutPlayDataHandle(mContext);

					// only one zone of the layout may hold videos
					if (!outPlayDataHandler.checkTheZoneAddVideo("outdoorTmp")
							|| getCreateLayoutActivityArea.equals(outPlayDataHandler
									.get_add_video_area("outdoorTmp")))
					{
						// When this zone already holds video, or HTML below, the matching handler
						// in EditMathchView receives message 1 before the zone's data is replaced.
						if (outPlayDataHandler.checkTheZoneAddVideo("outdoorTmp",
								getCreateLayoutActivityArea))
						{

							EditMathchView.videoHandler.sendEmptyMessage(1);
						}

						if (outPlayDataHandler.checkTheZoneAddHtml("outdoorTmp",
								getCreateLayoutActivityArea))
						{
							EditMathchView.htmlHandler.sendEmptyMessage(1);
						}

						String video_url = "";

						CacheStruct cacheStruct = new CacheStruct();

						cacheStruct.layout_name = "outdoorTmp";

						cacheStruct.zone_id = getCreateLayoutActivityArea;

						// Called with this layout and zone before the new video row is added.
						outPlayDataHandler.delete_added_data(cacheStruct);

						VideoStruct videoStruct = new VideoStruct();

						// Each path is prefixed with the separator, then the first five
						// characters, one separator, are dropped: ["a.mp4","b.mp4"] gives
						// "~101#a.mp4~101#b.mp4" and then "a.mp4~101#b.mp4", which recovery splits
						// again.
						for (int i = 0; i < video_path.length; i++)
						{
							video_url = video_url + "~101#" + video_path[i];

							videoStruct.video_url = video_url.substring(video_url
									.indexOf("~101#") + 5);
						}

						try
						{
							// The lookup only acts as a check: a name that cannot be resolved
							// jumps to the catch, before any table is written or the broadcast is
							// sent.
							Class.forName(getCreateLayoutActivity);

							Intent intent = new Intent();

							videoStruct.layout_name = "outdoorTmp";

							videoStruct.zone_id = getCreateLayoutActivityArea;

							// The link field was hidden in onCreate, so this stores whatever text
							// it holds.
							videoStruct.video_link = default_videoview_dialog_t3_edittext
									.getText().toString();

							CacheStruct cacheStruct1 = new CacheStruct();

							cacheStruct1.layout_name = "outdoorTmp";

							cacheStruct1.zone_id = getCreateLayoutActivityArea;

							cacheStruct1.component_name = "videoview";

							// Inserts the zone's cache row the first time the zone is filled and
							// updates it after that, so the zone has one cache row marked
							// "videoview".
							if (!outPlayDataHandler.checkTheZoneAdd("outdoorTmp",
									getCreateLayoutActivityArea))
							{
								outPlayDataHandler.add_cache_table(cacheStruct1);
							}
							else
							{
								outPlayDataHandler.update_cache_table(cacheStruct1);
							}

							outPlayDataHandler.add_videoview_table(videoStruct);

							intent.putExtra("getCreateLayoutActivityArea",
									getCreateLayoutActivityArea);

							intent.putExtra("view_activity", actviity_name);

							// Listeners for "videoview_receiver" learn which zone changed and
							// which editor saved it; the activity then closes.
							intent.setAction("videoview_receiver");

							sendBroadcast(intent);

							finish();

						} catch (ClassNotFoundException e)
						{
							e.printStackTrace();
						}
					}
					else
					{

						Toast.makeText(EditVideoViewActivity.this,
								EditVideoViewActivity.this.getString(R.string.video_only_one),
								0).show();

					}

				}
			}

			// Closes without writing anything, after broadcasting "cancelSelectDialog" so
			// listeners know the dialog was dismissed.
			if (v == default_videoview_dialog_cancel)
			{
				Intent intent = new Intent();

				intent.setAction("cancelSelectDialog");

				sendBroadcast(intent);

				finish();
			}
		}
	}

}
