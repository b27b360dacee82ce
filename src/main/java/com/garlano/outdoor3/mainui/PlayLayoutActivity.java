/*
 * Lists the saved play projects in a grid, each cell showing the project name and an icon chosen
 * from its layout id. A tap opens the matching player screen, and a long press opens a menu to
 * delete, edit or upload the project. onResume reloads the list from OutPlayDataHandle every time
 * the screen returns, so changes made in the player, editor or import screens appear on return.
 * mList is the shared state: getData builds grid rows from it, and every click handler indexes it
 * by grid position, so both must stay in the same order. TabMain.server switches between server
 * behaviour (alarm cancelling, hidden schedule link) and client behaviour (download cleanup,
 * upload).
 */
package com.garlano.outdoor3.mainui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.common.PlayCommon;
import com.garlano.outdoor3.common.TpActivity;
import com.garlano.outdoor3.edit.EditLayout10Activity;
import com.garlano.outdoor3.edit.EditLayout11Activity;
import com.garlano.outdoor3.edit.EditLayout12Activity;
import com.garlano.outdoor3.edit.EditLayout13Activity;
import com.garlano.outdoor3.edit.EditLayout14Activity;
import com.garlano.outdoor3.edit.EditLayout15Activity;
import com.garlano.outdoor3.edit.EditLayout5Activity;
import com.garlano.outdoor3.edit.EditLayout6Activity;
import com.garlano.outdoor3.edit.EditLayout7Activity;
import com.garlano.outdoor3.edit.EditLayout8Activity;
import com.garlano.outdoor3.edit.EditLayout9Activity;
import com.garlano.outdoor3.outdatabase.NameStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.ScheduleStruct;
import com.garlano.outdoor3.play.PlayLayout10Activity;
import com.garlano.outdoor3.play.PlayLayout11Activity;
import com.garlano.outdoor3.play.PlayLayout12Activity;
import com.garlano.outdoor3.play.PlayLayout13Activity;
import com.garlano.outdoor3.play.PlayLayout14Activity;
import com.garlano.outdoor3.play.PlayLayout15Activity;
import com.garlano.outdoor3.play.PlayLayout5Activity;
import com.garlano.outdoor3.play.PlayLayout6Activity;
import com.garlano.outdoor3.play.PlayLayout7Activity;
import com.garlano.outdoor3.play.PlayLayout8Activity;
import com.garlano.outdoor3.play.PlayLayout9Activity;
import com.garlano.outdoor3.util.MathchView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 播放排程主頁面
 * 
 * 
 */
public class PlayLayoutActivity extends TpActivity {
	/**
	 * Tag used for the error logged when no project list can be read.
	 */
	private static String TAG = "PlayLayoutActivity";
	/***模板圖標****/
	private  Integer[] mLayoutIntegers = { 
			R.drawable.pi_item1_bl_list,
			R.drawable.pi_item2_bl_list,
			R.drawable.pi_item3_bl_list,
			R.drawable.pi_item4_bl_list,
			R.drawable.pi_item5_bl_list,
			R.drawable.pi_item6_bl_list,
			R.drawable.pi_item7_bl_list,
			R.drawable.pi_item8_bl_list,
			R.drawable.pi_item9_bl_list,
			R.drawable.pi_item10_bl_list,
			R.drawable.pi_item11_bl_list, 
	};

	/***布局控件****/
	private GridView gridView;
	/**
	 * Clickable area that opens ShowSchedule; it is hidden in server mode.
	 */
	private RelativeLayout layout_show;
	/**
	 * Projects read in onResume. Grid position i shows mList.get(i), and getData removes entries
	 * with a null name so that this mapping holds for the click handlers.
	 */
	private ArrayList<NameStruct> mList;
	/**
	 * Rows last built by getData, one map per project holding the keys filename and playimage that
	 * the adapter binds to the image and name views.
	 */
	List<Map<String, Object>> list;
	SimpleAdapter adapter;
	private Button buttonImport;
	private Button buttonExport;
	private TextView playTv;
	private Context mContext;

	// 读取outPlayDatahandler
	OutPlayDataHandle outPlayDataHandler;// 初始化

	// 当前正在修改的模板名称
	public static String modifyLayoutName;

	/**
	 * Sets up views and the data handler once; the grid itself is filled later in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_layout_activity_main);
		mContext =  this;
		findViews();
		// The handler must exist before onResume runs, because onResume uses it straight away.
		outPlayDataHandler = new OutPlayDataHandle(mContext);

		if (TabMain.server) {
			layout_show.setVisibility(View.GONE);
		}

		layout_show.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// In client mode every file in the download folder under the external dir is
				// deleted before ShowSchedule opens; the folder itself is kept.
				if (!TabMain.server) {
					File folder = new File(
							Util.getExternalDir() + "/download/");
					if (folder.exists()) {
						File[] file = folder.listFiles();
						for (int num = 0; num < file.length; num++) {
							file[num].delete();
						}
					}
				}
				Intent intent = new Intent();
				intent.setClass(PlayLayoutActivity.this, ShowSchedule.class);
				startActivity(intent);
			}
		});
		buttonImport.setOnClickListener(mImportClickListener);
		buttonExport.setOnClickListener(mExportClickListener);
	}

	/**
	 * Runs on first show and on every return from the player, editor, upload or import/export
	 * screens, so the grid always reflects the database.
	 */
	protected void onResume() {
		super.onResume();
		// The temporary and cache tables are emptied on each resume, before the project list is
		// read again.
		outPlayDataHandler.delete_all_table("outdoorTmp");
		outPlayDataHandler.delete_cache_table();
		mList = outPlayDataHandler.get_All_Name_and_layoutid_List();

		// With no list, no adapter or listeners are set, so the grid keeps whatever it showed
		// before.
		if (mList == null) {
			Log.e(TAG, "There has  no data!!!");
		} else {
			adapter = new SimpleAdapter(this, getData(),
					R.layout.play_layout_gridview_item, new String[] {
							"playimage", "filename" }, new int[] {
							R.id.itemPlayImage, R.id.ItemNameTextView });

			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,
						int postion, long arg3) {
					// Taps flagged by Util.isFastDoubleClick are dropped, so a quick double tap
					// opens the player only once.
					if (Util.isFastDoubleClick()) {

					} else {
						startActivity(mList, postion);
					}
				}
			});

			gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

				// position is final so the nested dialog listeners can use it; they index mList
				// with it, which still matches the grid because the list is only changed together
				// with setAdapter.
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						final int position, long arg3) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							PlayLayoutActivity.this);
					builder.setMessage(getString(R.string.delete_title));

					// Delete only asks a second question; nothing is removed until that second
					// dialog is confirmed.
					builder.setPositiveButton(getString(R.string.delete),
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										int whichButton) {
									AlertDialog.Builder delete_dialog = new AlertDialog.Builder(
											PlayLayoutActivity.this);
									delete_dialog.setMessage(getString(R.string.check_delete_project));
									// The cancel label sits on the positive button and only closes
									// the dialog; the sure label is on the negative button, which
									// runs the deletion.
									delete_dialog.setPositiveButton(
											getString(R.string.cancel),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
												}

											});
									delete_dialog.setNegativeButton(
											getString(R.string.sure),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// project_name is a comma-separated list. For
													// example, with "a,B,c" and a project named "b", the
													// case-insensitive match drops B, leaving "a,c" and
													// setting bProject724 to true.
													SharedPreferences settings = getSharedPreferences(
															"play_all_day",
															Activity.MODE_PRIVATE);
													String project_name = settings
															.getString(
																	"project_name",
																	"");
													Boolean bProject724 = false;
													String new_project_name = "";

													String strs[] = project_name
															.split(",");
													for (int i = 0; i < strs.length; i++) {
														if (!strs[i]
																.equalsIgnoreCase(mList
																		.get(position).all_layout_name)) {
															if (new_project_name
																	.equalsIgnoreCase("")) {
																new_project_name = strs[i];
															} else {
																new_project_name += ","
																		+ strs[i];
															}
														} else {
															bProject724 = true;
														}
													}
													Log.i("eduTest",
															"project_name: "
																	+ project_name);
													Editor PE = settings
															.edit();
													PE.putString("project_name",
															new_project_name);
													PE.commit();

													// Alarms and the project's directory are handled
													// only in server mode; client mode skips straight to
													// removing the data.
													if (TabMain.server) {
														// The directory is removed only when the project was
														// in the project_name list.
														if (bProject724) {
															PlayReceiver
																	.deleteDir(mList
																			.get(position).all_layout_name);
														}
														// The schedule list is fetched here, before
														// delete_all_table is called for the same name
														// further down.
														ArrayList<ScheduleStruct> scheduleStructList = outPlayDataHandler
																.getPlayStructList(mList
																		.get(position).all_layout_name);
														if (scheduleStructList != null) {
															for (int num = 0; num < scheduleStructList
																	.size(); num++) {
																// schedule_date 7 becomes 1, and any other value is
																// shifted up by one: for example, 2 becomes 3.
																int date = 0;
																if (scheduleStructList
																		.get(num).schedule_date == 7) {
																	date = 1;
																} else {
																	date = scheduleStructList
																			.get(num).schedule_date + 1;
																}
																// start_time is split on the colon, so "08:30" gives
																// hour 8 and minute 30 for cancelAlarm.
																String time[] = scheduleStructList
																		.get(num).start_time
																		.split(":");
																Log.i("eduTest",
																		"cancel alarm: "
																				+ date);
																Log.i("eduTest",
																		"cancel alarm: "
																				+ scheduleStructList
																						.get(num).start_time);
																PlayReceiver
																		.cancelAlarm(
																				PlayLayoutActivity.this,
																				date,
																				scheduleStructList
																						.get(num).start_time,
																				scheduleStructList
																						.get(num).end_time,
																				Integer.parseInt(time[0]),
																				Integer.parseInt(time[1]));
															}
														}
													}

													// Removes the project's stored data under its name.
													outPlayDataHandler
															.delete_all_table(mList
																	.get(position).all_layout_name);
													SharedPreferences settings2 = getSharedPreferences(
															"layout",
															Activity.MODE_PRIVATE);
													String name = settings2
															.getString(
																	"name",
																	"no_layout");
													// If the deleted project is the one stored in the
													// layout preferences, that entry is reset to
													// no_layout so it no longer points at the removed
													// project.
													if (mList
															.get(position).all_layout_name
															.equals(name)) {
														Editor pE = settings2
																.edit();
														pE.putString("name",
																"no_layout");
														pE.commit();
													}

													// The entry is removed from mList and the adapter is
													// rebuilt together, so later positions still match
													// the grid.
													mList.remove(position);
													setAdapter();
													dialog.dismiss();
												}
											});
									delete_dialog.create();
									// The buttons can only be looked up after show(), which
									// creates the dialog views. android:id/button1 is the positive
									// slot and button2 the negative one, so both buttons get the
									// dialog_button color.
									Dialog d = delete_dialog.show();

									int negativeViewId = d
											.getContext()
											.getResources()
											.getIdentifier("android:id/button1",
													null, null);
									Button negativeButton = (Button) d
											.findViewById(negativeViewId);
									negativeButton
											.setTextColor(getResources()
													.getColor(
															R.color.dialog_button));

									int positiveViewId = d
											.getContext()
											.getResources()
											.getIdentifier("android:id/button2",
													null, null);
									Button positiveButton = (Button) d
											.findViewById(positiveViewId);
									positiveButton
											.setTextColor(getResources()
													.getColor(
															R.color.dialog_button));
								}
							});

					// Edit sends message 1 to MathchView.videoHandler before opening the editor
					// for this project.
					builder.setNegativeButton(getString(R.string.modify),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									MathchView.videoHandler.sendEmptyMessage(1);
									startEditActivity(mList, position);
								}
							});
					if (!TabMain.server) {
						// Upload appears only in client mode. It gathers the project's overview,
						// content and schedule JSON plus all its file paths through PlayCommon,
						// and hands them to UploadActivity.
						builder.setNeutralButton(getString(R.string.upload),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										PlayCommon mPlayCommon = new PlayCommon(
												mContext);
										List<String> filePath = mPlayCommon
												.getAllFilePath(mList.get(
														position).all_layout_name);
										Intent intent = new Intent();

										intent.setClass(PlayLayoutActivity.this,
												UploadActivity.class);

										intent.putExtra(
												"JsonOverview",
												mPlayCommon.getJsonOverview(mList
														.get(position).all_layout_name));
										intent.putExtra(
												"JsonContent",
												mPlayCommon.getJsonContent(mList
														.get(position).all_layout_name));
										intent.putExtra(
												"JsonSchedule",
												mPlayCommon.getJsonSchedule(mList
														.get(position).all_layout_name));

										intent.putExtra("layout_name",
												mList.get(position).all_layout_name);
										intent.putStringArrayListExtra(
												"AllFilePath",
												(ArrayList<String>) filePath);

										startActivity(intent);
									}
								});
					}

					builder.create();
					// The styling below needs the views that show() creates.
					Dialog d = builder.show();
					int dividerId = d.getContext().getResources()
							.getIdentifier("android:id/titleDivider", null, null);
					View divider = d.findViewById(dividerId);
					// The title divider is only recolored when the dialog actually has one, so a
					// missing view is tolerated here.
					if (divider != null) {
						divider.setBackgroundColor(Color.TRANSPARENT);
					}

					int textViewId = d.getContext().getResources()
							.getIdentifier("android:id/message", null, null);
					// The message is drawn black, 20 and bold.
					TextView tv1 = (TextView) d.findViewById(textViewId);
					tv1.setTextColor(Color.BLACK);
					tv1.setTextSize(20);
					tv1.setTypeface(null, Typeface.BOLD);

					int negativeViewId = d
							.getContext()
							.getResources()
							.getIdentifier("android:id/button1", null, null);
					Button negativeButton = (Button) d
							.findViewById(negativeViewId);
					negativeButton.setTextColor(getResources().getColor(
							R.color.dialog_button));

					int positiveViewId = d
							.getContext()
							.getResources()
							.getIdentifier("android:id/button2", null, null);
					Button positiveButton = (Button) d
							.findViewById(positiveViewId);
					positiveButton.setTextColor(getResources().getColor(
							R.color.dialog_button));

					// button3 is the neutral slot; it is looked up even in server mode, where no
					// neutral button was added.
					int neutralViewId = d
							.getContext()
							.getResources()
							.getIdentifier("android:id/button3", null, null);
					Button neutralButton = (Button) d
							.findViewById(neutralViewId);
					neutralButton.setTextColor(getResources().getColor(
							R.color.dialog_button));
					// Returning true consumes the long press, so the item click listener does not
					// also fire and open the player.
					return true;
				}
			});
		}

	}

	// 重新加載gridview數據
	private void setAdapter() {
		// Rebuilds the adapter from mList via getData after a deletion, so the grid drops the
		// removed cell.
		adapter = new SimpleAdapter(this, getData(),
				R.layout.play_layout_gridview_item, new String[] {
						"playimage", "filename" }, new int[] {
						R.id.itemPlayImage, R.id.ItemNameTextView });

		gridView.setAdapter(adapter);
	}

	/**
	 * Opens the player for the project at postion, passing its name as the layout_name extra.
	 */
	private void startActivity(ArrayList<NameStruct> list, int postion) {
		Intent intent = new Intent();
		String type = list.get(postion).all_layout_id;

		int uType = 0;

		// Each id layoutN maps to N for N from 1 to 15; any other id leaves uType at 0.
		if (type.equals("layout1")) {
			uType = 1;
		} else if (type.equals("layout2")) {
			uType = 2;
		} else if (type.equals("layout3")) {
			uType = 3;
		} else if (type.equals("layout4")) {
			uType = 4;
		} else if (type.equals("layout5")) {
			uType = 5;
		} else if (type.equals("layout6")) {
			uType = 6;
		} else if (type.equals("layout7")) {
			uType = 7;
		} else if (type.equals("layout8")) {
			uType = 8;
		} else if (type.equals("layout9")) {
			uType = 9;
		} else if (type.equals("layout10")) {
			uType = 10;
		} else if (type.equals("layout11")) {
			uType = 11;
		} else if (type.equals("layout12")) {
			uType = 12;
		} else if (type.equals("layout13")) {
			uType = 13;
		} else if (type.equals("layout14")) {
			uType = 14;
		} else if (type.equals("layout15")) {
			uType = 15;
		}

		final String layoutName = list.get(postion).all_layout_name;
		intent.putExtra("layout_name", layoutName);

		// Only 5 to 15 have a player screen. Ids layout1 to layout4, and unknown ids, fall to the
		// default case and nothing opens: for example, layout3 gives uType 3 and no activity.
		switch (uType) {

		case 5:
			intent.setClass(PlayLayoutActivity.this,
					PlayLayout5Activity.class);
			this.startActivity(intent);
			break;
		case 6:
			intent.setClass(PlayLayoutActivity.this,
					PlayLayout6Activity.class);
			this.startActivity(intent);
			break;
		case 7:
			intent.setClass(PlayLayoutActivity.this,
					PlayLayout7Activity.class);
			this.startActivity(intent);
			break;
		case 8:
			intent.setClass(PlayLayoutActivity.this,
					PlayLayout8Activity.class);
			this.startActivity(intent);
			break;
		case 9:
			intent.setClass(PlayLayoutActivity.this,
					PlayLayout9Activity.class);
			this.startActivity(intent);
			break;
		case 10:
			intent.setClass(PlayLayoutActivity.this,
					PlayLayout10Activity.class);
			this.startActivity(intent);
			break;
		case 11:
			intent.setClass(PlayLayoutActivity.this,
					PlayLayout11Activity.class);
			this.startActivity(intent);
			break;
		case 12:
			intent.setClass(PlayLayoutActivity.this,
					PlayLayout12Activity.class);
			this.startActivity(intent);
			break;
		case 13:
			intent.setClass(PlayLayoutActivity.this,
					PlayLayout13Activity.class);
			this.startActivity(intent);
			break;
		case 14:
			intent.setClass(PlayLayoutActivity.this,
					PlayLayout14Activity.class);
			this.startActivity(intent);
			break;
		case 15:
			intent.setClass(PlayLayoutActivity.this,
					PlayLayout15Activity.class);
			this.startActivity(intent);
			break;

		default:

			break;
		}

	}

	/**
	 * Same id mapping as startActivity, but it opens the matching editor and also records which
	 * project is being edited.
	 */
	private void startEditActivity(ArrayList<NameStruct> list, int postion) {
		Intent intent = new Intent();
		String type = list.get(postion).all_layout_id;

		int uType = 0;

		if (type.equals("layout1")) {
			uType = 1;
		} else if (type.equals("layout2")) {
			uType = 2;
		} else if (type.equals("layout3")) {
			uType = 3;
		} else if (type.equals("layout4")) {
			uType = 4;
		} else if (type.equals("layout5")) {
			uType = 5;
		} else if (type.equals("layout6")) {
			uType = 6;
		} else if (type.equals("layout7")) {
			uType = 7;
		} else if (type.equals("layout8")) {
			uType = 8;
		} else if (type.equals("layout9")) {
			uType = 9;
		} else if (type.equals("layout10")) {
			uType = 10;
		} else if (type.equals("layout11")) {
			uType = 11;
		} else if (type.equals("layout12")) {
			uType = 12;
		} else if (type.equals("layout13")) {
			uType = 13;
		} else if (type.equals("layout14")) {
			uType = 14;
		} else if (type.equals("layout15")) {
			uType = 15;
		}

		final String layoutName = list.get(postion).all_layout_name;
		// Stored in a static field so it is reachable from other classes without a reference to
		// this activity.
		modifyLayoutName = layoutName;
		intent.putExtra("layout_name", layoutName);

		// As in startActivity, only uTypes 5 to 15 open an editor; any other value opens nothing.
		switch (uType) {
		case 5:
			intent.setClass(PlayLayoutActivity.this,
					EditLayout5Activity.class);
			this.startActivity(intent);
			break;
		case 6:
			intent.setClass(PlayLayoutActivity.this,
					EditLayout6Activity.class);
			this.startActivity(intent);
			break;
		case 7:
			intent.setClass(PlayLayoutActivity.this,
					EditLayout7Activity.class);
			this.startActivity(intent);
			break;
		case 8:
			intent.setClass(PlayLayoutActivity.this,
					EditLayout8Activity.class);
			this.startActivity(intent);
			break;
		case 9:
			intent.setClass(PlayLayoutActivity.this,
					EditLayout9Activity.class);
			this.startActivity(intent);
			break;
		case 10:
			intent.setClass(PlayLayoutActivity.this,
					EditLayout10Activity.class);
			this.startActivity(intent);
			break;
		case 11:
			intent.setClass(PlayLayoutActivity.this,
					EditLayout11Activity.class);
			this.startActivity(intent);
			break;
		case 12:
			intent.setClass(PlayLayoutActivity.this,
					EditLayout12Activity.class);
			this.startActivity(intent);
			break;
		case 13:
			intent.setClass(PlayLayoutActivity.this,
					EditLayout13Activity.class);
			this.startActivity(intent);
			break;
		case 14:
			intent.setClass(PlayLayoutActivity.this,
					EditLayout14Activity.class);
			this.startActivity(intent);
			break;
		case 15:
			intent.setClass(PlayLayoutActivity.this,
					EditLayout15Activity.class);
			this.startActivity(intent);
			break;

		default:

			break;
		}

	}

	/**
	 * Must run before anything touches these fields; onCreate calls it right after setContentView.
	 */
	private void findViews() {
		layout_show = (RelativeLayout) findViewById(R.id.play_layout_show);
		gridView = (GridView) findViewById(R.id.playGridView);
		playTv = (TextView) findViewById(R.id.playTv);
		// The hint text differs between server and client mode.
		if (TabMain.server) {
			playTv.setText(getResources().getString(
					R.string.play_step_2_server));
		} else {
			playTv.setText(getResources().getString(
					R.string.play_step_2_client));
		}
		buttonImport = (Button) findViewById(R.id.play_layout_func_import);
		buttonExport = (Button) findViewById(R.id.play_layout_func_export);
	}

	/**
	 * Builds one row per project and fills list as a side effect. Icons are not in id order:
	 * layout8 uses index 6, while layout10 uses index 3.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mList.size(); i++) {
			Map<String, Object> map_layout = new HashMap<String, Object>();
			map_layout.put("filename", mList.get(i).all_layout_name);
			Log.i("eduTest", "filename: " + mList.get(i).all_layout_name);
			String layoutType = mList.get(i).all_layout_id;
			// Ids layout1 to layout4, and unknown ids, get no playimage entry, so their cell shows
			// only the name.
			if (layoutType.equals("layout5")) {
				map_layout.put("playimage", mLayoutIntegers[0]);
			} else if (layoutType.equals("layout6")) {
				map_layout.put("playimage", mLayoutIntegers[1]);
			} else if (layoutType.equals("layout7")) {
				map_layout.put("playimage", mLayoutIntegers[2]);
			} else if (layoutType.equals("layout8")) {
				map_layout.put("playimage", mLayoutIntegers[6]);
			} else if (layoutType.equals("layout9")) {
				map_layout.put("playimage", mLayoutIntegers[7]);
			} else if (layoutType.equals("layout10")) {
				map_layout.put("playimage", mLayoutIntegers[3]);
			} else if (layoutType.equals("layout11")) {
				map_layout.put("playimage", mLayoutIntegers[4]);
			} else if (layoutType.equals("layout12")) {
				map_layout.put("playimage", mLayoutIntegers[5]);
			} else if (layoutType.equals("layout13")) {
				map_layout.put("playimage", mLayoutIntegers[8]);
			} else if (layoutType.equals("layout14")) {
				map_layout.put("playimage", mLayoutIntegers[9]);
			} else if (layoutType.equals("layout15")) {
				map_layout.put("playimage", mLayoutIntegers[10]);
			}
			// String.valueOf turns a null name into the text null, so rows for unnamed projects
			// are skipped.
			if (!String.valueOf(map_layout.get("filename")).equals("null")) {
				list.add(map_layout);
			} else {
				// Unnamed entries are removed from mList, and i is stepped back so the element
				// that moved into slot i is still checked. This keeps mList aligned with the grid
				// rows.
				mList.remove(i);
				i--;
			}
		}
		return list;
	}

	/**
	 * Opens the import screen; the grid is refreshed by onResume on return.
	 */
	View.OnClickListener mImportClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();

			intent.setClass(PlayLayoutActivity.this,
					ImportOrExportProjectActivity.class);
			intent.putExtra("action_Type", "import");
			// Both import and export use request code 123.
			startActivityForResult(intent, 123);
		}
	};

	View.OnClickListener mExportClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			ArrayList<String> projects = new ArrayList<String>();
			// The null check lets export open with an empty project list when onResume could not
			// read one.
			for (int i = 0; mList != null && i < mList.size(); i++) {
				projects.add(mList.get(i).all_layout_name);
			}
			Intent intent = new Intent();

			intent.setClass(PlayLayoutActivity.this,
					ImportOrExportProjectActivity.class);
			intent.putExtra("action_Type", "export");
			intent.putStringArrayListExtra("project_array", projects);
			startActivityForResult(intent, 123);
		}
	};

}
