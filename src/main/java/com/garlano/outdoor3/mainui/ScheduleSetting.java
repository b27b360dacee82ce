/*
 * Runs the screen where a layout project is given either a weekly play window on chosen weekdays
 * or a play-all-day flag. onCreate reads the project name and layout id from the intent and loads
 * saved rows through OutPlayDataHandle, filling the toggles and the 12-hour time labels from them
 * or from the current time. Toggle and time-picker callbacks keep start_time and end_time as
 * 24-hour "H:m" strings and call isLegal to enable or grey out Save. Save writes schedule rows for
 * days 1 (Monday) to 7 (Sunday). When TabMain.server is set it also writes play rows and sets
 * PlayReceiver alarms, first gathering overlaps with existing play rows into a conflict dialog.
 * Play-all-day projects are kept under "project_name" in the "play_all_day" preferences.
 */
package com.garlano.outdoor3.mainui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.common.TpActivity;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * Activity for one project at a time; the project is named by the intent extra "layout_name" and
 * every read and write below is keyed by that name.
 */
public class ScheduleSetting extends TpActivity {
	/**
	 * Static, but replaced with a new handle on every onCreate, so it always refers to the most
	 * recently created screen's context.
	 */
	static OutPlayDataHandle outPlayDataHandler;

	private Button btn_save, btn_reset, btn_cancel;
	private ToggleButton btn_sun, btn_mon, btn_tue, btn_wed, btn_thu, btn_fri,
			btn_sat, btn_hours24;
	private TextView text_msg, text_start_time_1, text_start_time_2,
			text_start_time_3, text_end_time_1, text_end_time_2,
			text_end_time_3, text_error;
	private RelativeLayout layout_time, layout_msg;
	private ImageView image_msg;
	private Button btn_msg_ok, btn_msg_cancel;
	private RelativeLayout layout_show;

	/**
	 * has_schedule records whether saved schedule rows existed when the screen opened and decides
	 * whether Reset restores them or the defaults; edit_status comes from the intent and switches
	 * Save, Cancel and set24Project to the path that restores PlayLayoutActivity.modifyLayoutName.
	 */
	private Boolean has_schedule = false, edit_status = false;
	/**
	 * 24-hour "H:m" strings with no zero padding, for example "9:5" for 09:05; they are parsed
	 * with the pattern "HH:mm", which accepts one or two digits per field.
	 */
	private String start_time = "", end_time = "";
	/**
	 * Both come from the intent extras; layout_id is matched against "layout1" to "layout15" in
	 * set24Project and stored with name in the "sub_layout" preferences.
	 */
	private String name, layout_id;
	/**
	 * Filled from the clock each time a picker opens and passed as its initial time; nothing else
	 * reads them.
	 */
	private int mHour, mMinute;

	/**
	 * init_list collects every play row that overlaps the new window on a checked day; tmp_list is
	 * scratch space for one weekday at a time; data_list holds the same rows regrouped Sunday to
	 * Saturday and is what the conflict dialog later trims.
	 */
	private List<Data> init_list = new ArrayList<Data>();
	private List<Data> tmp_list = new ArrayList<Data>();
	private List<Data> data_list = new ArrayList<Data>();
	/**
	 * Text shown in the conflict dialog, one line per weekday such as "Mon - A, B".
	 */
	private String str_conflict = "";

	/**
	 * Builds the screen in a fixed order: views are found, then filled from saved rows or
	 * defaults, then listeners are attached, then isLegal runs once. Filling before setListener
	 * means the setChecked calls in initValue and initEditValue do not fire the toggle callbacks,
	 * so they cannot clear the 24-hour toggle or call isLegal on half-filled state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.schedule_setting);
		outPlayDataHandler = new OutPlayDataHandle(this);

		// Without extras, edit_status stays false and name and layout_id stay null, so every later
		// lookup runs with a null project name.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			edit_status = bundle.getBoolean("edit_status", false);
			name = bundle.getString("layout_name");
			layout_id = bundle.getString("id");
		}

		// A null list means no saved schedule rows for this project, which selects the default
		// values instead of the edit values.
		ArrayList<ScheduleStruct> scheduleStruct = outPlayDataHandler
				.getScheduleStructList(name);
		if (scheduleStruct == null) {
			has_schedule = false;
		} else {
			has_schedule = true;
		}

		findViews();
		if (!has_schedule) {
			initValue();
		} else {
			initEditValue();
		}
		setListener();
		// Sets the initial enabled state of Save, since no toggle callback has run yet.
		isLegal();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds every widget field; it must run before any method that touches those fields.
	 */
	private void findViews() {
		layout_show = (RelativeLayout) findViewById(R.id.schedule_setting_layout_show);
		btn_sun = (ToggleButton) findViewById(R.id.schedule_setting_btn_sun);
		btn_mon = (ToggleButton) findViewById(R.id.schedule_setting_btn_mon);
		btn_tue = (ToggleButton) findViewById(R.id.schedule_setting_btn_tue);
		btn_wed = (ToggleButton) findViewById(R.id.schedule_setting_btn_wed);
		btn_thu = (ToggleButton) findViewById(R.id.schedule_setting_btn_thu);
		btn_fri = (ToggleButton) findViewById(R.id.schedule_setting_btn_fri);
		btn_sat = (ToggleButton) findViewById(R.id.schedule_setting_btn_sat);
		btn_hours24 = (ToggleButton) findViewById(R.id.schedule_setting_btn_24hours);
		layout_time = (RelativeLayout) findViewById(R.id.schedule_setting_layout_time);

		text_start_time_1 = (TextView) findViewById(R.id.schedule_setting_text_start_time_1);
		text_start_time_2 = (TextView) findViewById(R.id.schedule_setting_text_start_time_2);
		text_start_time_3 = (TextView) findViewById(R.id.schedule_setting_text_start_time_3);
		text_end_time_1 = (TextView) findViewById(R.id.schedule_setting_text_end_time_1);
		text_end_time_2 = (TextView) findViewById(R.id.schedule_setting_text_end_time_2);
		text_end_time_3 = (TextView) findViewById(R.id.schedule_setting_text_end_time_3);
		// Underlines the six time labels so they read as tappable; each label opens a picker in
		// setListener.
		text_start_time_1
				.setPaintFlags(text_start_time_1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		text_start_time_2
				.setPaintFlags(text_start_time_2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		text_start_time_3
				.setPaintFlags(text_start_time_3.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		text_end_time_1
				.setPaintFlags(text_end_time_1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		text_end_time_2
				.setPaintFlags(text_end_time_2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		text_end_time_3
				.setPaintFlags(text_end_time_3.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		btn_save = (Button) findViewById(R.id.schedule_setting_btn_save);
		btn_reset = (Button) findViewById(R.id.schedule_setting_btn_reset);
		btn_cancel = (Button) findViewById(R.id.schedule_setting_btn_cancel);

		layout_msg = (RelativeLayout) findViewById(R.id.schedule_setting_layout_msg);
		image_msg = (ImageView) findViewById(R.id.schedule_setting_image_msg);
		text_msg = (TextView) findViewById(R.id.schedule_setting_text_msg);
		btn_msg_ok = (Button) findViewById(R.id.schedule_setting_btn_msg_ok);
		btn_msg_cancel = (Button) findViewById(R.id.schedule_setting_btn_msg_cancel);
		text_error = (TextView) findViewById(R.id.schedule_setting_text_error);
	}

	/**
	 * Attaches every callback. Day toggles and the 24-hour toggle are mutually exclusive, the six
	 * time labels open one of two pickers, Cancel and Reset go through the confirmation banner in
	 * showMessage, and Save holds the whole write path.
	 */
	private void setListener() {
		// Opens ShowSchedule. On a device where TabMain.server is false it first deletes each file
		// directly inside the "/download/" folder under Util.getExternalDir().
		layout_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TabMain.server) {
					File folder = new File(Util.getExternalDir() + "/download/");
					if (folder.exists()) {
						File[] file = folder.listFiles();
						for (int num = 0; num < file.length; num++) {
							file[num].delete();
						}
					}
				}

				Intent intent = new Intent();
				intent.setClass(ScheduleSetting.this, ShowSchedule.class);
				startActivity(intent);
			}
		});

		// All seven day toggles share this logic: checking a day turns the 24-hour toggle off and
		// shows the time area, and any change re-runs isLegal so Save follows the current choice.
		// White text marks a checked toggle, black an unchecked one.
		btn_sun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					buttonView.setTextColor(0xffffffff);
					btn_hours24.setChecked(false);
					btn_hours24.setTextColor(Color.BLACK);
					layout_time.setVisibility(View.VISIBLE);
				} else {
					buttonView.setTextColor(Color.BLACK);
				}
				isLegal();
			}
		});

		btn_mon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					buttonView.setTextColor(0xffffffff);
					btn_hours24.setChecked(false);
					btn_hours24.setTextColor(Color.BLACK);
					layout_time.setVisibility(View.VISIBLE);
				} else {
					buttonView.setTextColor(Color.BLACK);
				}
				isLegal();
			}
		});

		btn_tue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					buttonView.setTextColor(0xffffffff);
					btn_hours24.setChecked(false);
					btn_hours24.setTextColor(Color.BLACK);
					layout_time.setVisibility(View.VISIBLE);
				} else {
					buttonView.setTextColor(Color.BLACK);
				}
				isLegal();
			}
		});

		btn_wed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					buttonView.setTextColor(0xffffffff);
					btn_hours24.setChecked(false);
					btn_hours24.setTextColor(Color.BLACK);
					layout_time.setVisibility(View.VISIBLE);
				} else {
					buttonView.setTextColor(Color.BLACK);
				}
				isLegal();
			}
		});

		btn_thu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					buttonView.setTextColor(0xffffffff);
					btn_hours24.setChecked(false);
					btn_hours24.setTextColor(Color.BLACK);
					layout_time.setVisibility(View.VISIBLE);
				} else {
					buttonView.setTextColor(Color.BLACK);
				}
				isLegal();
			}
		});

		btn_fri.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					buttonView.setTextColor(0xffffffff);
					btn_hours24.setChecked(false);
					btn_hours24.setTextColor(Color.BLACK);
					layout_time.setVisibility(View.VISIBLE);
				} else {
					buttonView.setTextColor(Color.BLACK);
				}
				isLegal();
			}
		});

		btn_sat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					buttonView.setTextColor(0xffffffff);
					btn_hours24.setChecked(false);
					btn_hours24.setTextColor(Color.BLACK);
					layout_time.setVisibility(View.VISIBLE);
				} else {
					buttonView.setTextColor(Color.BLACK);
				}
				isLegal();
			}
		});

		// Checking 24 hours hides the time area and unchecks all seven days; each of those
		// setChecked calls fires that day's own callback, which recolours it and runs isLegal
		// again. Unchecking 24 hours only shows the time area, leaving every day off, so Save
		// stays disabled until a day is chosen.
		btn_hours24.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					buttonView.setTextColor(0xffffffff);
					layout_time.setVisibility(View.GONE);
					btn_sun.setChecked(false);
					btn_sun.setTextColor(Color.BLACK);
					btn_mon.setChecked(false);
					btn_mon.setTextColor(Color.BLACK);
					btn_tue.setChecked(false);
					btn_tue.setTextColor(Color.BLACK);
					btn_wed.setChecked(false);
					btn_wed.setTextColor(Color.BLACK);
					btn_thu.setChecked(false);
					btn_thu.setTextColor(Color.BLACK);
					btn_fri.setChecked(false);
					btn_fri.setTextColor(Color.BLACK);
					btn_sat.setChecked(false);
					btn_sat.setTextColor(Color.BLACK);
				} else {
					buttonView.setTextColor(Color.BLACK);
					layout_time.setVisibility(View.VISIBLE);
				}
				isLegal();
			}
		});

		// All three start labels open the same start picker, and the three end labels below open
		// the end picker, so the hour, minute and AM/PM labels act as one control.
		text_start_time_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showStartTimePickerDialog();
			}
		});
		text_start_time_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showStartTimePickerDialog();
			}
		});
		text_start_time_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showStartTimePickerDialog();
			}
		});

		text_end_time_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showEndTimePickerDialog();
			}
		});
		text_end_time_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showEndTimePickerDialog();
			}
		});
		text_end_time_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showEndTimePickerDialog();
			}
		});

		// Cancel and Reset do nothing directly; showMessage shows a banner and the real action
		// runs only when its OK button is pressed.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showMessage(0);
			}
		});

		btn_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showMessage(1);
			}
		});

		// Save has two paths. Without 24 hours it writes the weekly window, and with 24 hours it
		// marks the project as play-all-day.
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!btn_hours24.isChecked()) {
					boolean bSetSchedule = false;
					// Sets bSetSchedule when at least one weekday is checked; setting num to 7
					// ends the loop at the first hit. Index 0 is Sunday here, unlike the stored
					// day numbers below, where Sunday is 7.
					for (int num = 0; num < 7; num++) {
						if (num == 0 && btn_sun.isChecked()) {
							bSetSchedule = true;
						} else if (num == 1 && btn_mon.isChecked()) {
							bSetSchedule = true;
						} else if (num == 2 && btn_tue.isChecked()) {
							bSetSchedule = true;
						} else if (num == 3 && btn_wed.isChecked()) {
							bSetSchedule = true;
						} else if (num == 4 && btn_thu.isChecked()) {
							bSetSchedule = true;
						} else if (num == 5 && btn_fri.isChecked()) {
							bSetSchedule = true;
						} else if (num == 6 && btn_sat.isChecked()) {
							bSetSchedule = true;
						}
						if (bSetSchedule) {
							num = 7;
						}
					}

					// Overlaps are only looked for on a device where TabMain.server is true and a
					// day is checked; otherwise the flag stays false and Save goes straight to the
					// write path.
					boolean has_conflict_schedule = false;
					if (TabMain.server) {
						if (bSetSchedule) {
							// Reads play rows for every project, including this one, so an overlap
							// with this project's own earlier window is also collected;
							// showConflictDialog later skips entries whose name equals this
							// project.
							ArrayList<ScheduleStruct> scheduleStruct = outPlayDataHandler
									.getPlayStructList();
							init_list.clear();
							// Parsing both sides as "HH:mm" turns the "H:m" strings into dates on
							// the same day, so compareTo orders them by time of day.
							SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
							if (scheduleStruct != null) {
								for (int num = 0; num < scheduleStruct.size(); num++) {
									boolean is_conflict = false;
									// A stored row is tested only when its schedule_date is one of
									// the checked days, using the stored numbering Monday 1 to
									// Sunday 7.
									if ((btn_mon.isChecked() && scheduleStruct
											.get(num).schedule_date == 1)
											|| (btn_tue.isChecked() && scheduleStruct
													.get(num).schedule_date == 2)
											|| (btn_wed.isChecked() && scheduleStruct
													.get(num).schedule_date == 3)
											|| (btn_thu.isChecked() && scheduleStruct
													.get(num).schedule_date == 4)
											|| (btn_fri.isChecked() && scheduleStruct
													.get(num).schedule_date == 5)
											|| (btn_sat.isChecked() && scheduleStruct
													.get(num).schedule_date == 6)
											|| (btn_sun.isChecked() && scheduleStruct
													.get(num).schedule_date == 7)) {

										// The three tests below mark an overlap when the new start
										// falls inside the stored window, when the new end falls
										// inside it, or when the stored window lies strictly
										// inside the new one. Example: stored 10:00-12:00 with new
										// 11:00-13:00 matches the first test; new 09:00-11:00
										// matches the second; new 09:00-13:00 matches only the
										// third. Ends are inclusive, so stored 08:00-10:00 and new
										// 10:00-11:00 count as overlapping.
										try {
											if (df1.parse(
													scheduleStruct.get(num).start_time)
													.compareTo(
															df1.parse(start_time)) <= 0
													&& df1.parse(
															scheduleStruct
																	.get(num).end_time)
															.compareTo(
																	df1.parse(start_time)) >= 0) {
												is_conflict = true;
											}
										} catch (ParseException e) {
											// A time that fails to parse only logs the trace and
											// leaves is_conflict as it was, so that test simply
											// does not count.
											e.printStackTrace();
										}

										try {
											if (df1.parse(
													scheduleStruct.get(num).start_time)
													.compareTo(
															df1.parse(end_time)) <= 0
													&& df1.parse(
															scheduleStruct
																	.get(num).end_time)
															.compareTo(
																	df1.parse(end_time)) >= 0) {
												is_conflict = true;
											}
										} catch (ParseException e) {
											e.printStackTrace();
										}

										try {
											if (df1.parse(
													scheduleStruct.get(num).start_time)
													.compareTo(
															df1.parse(start_time)) > 0
													&& df1.parse(
															scheduleStruct
																	.get(num).end_time)
															.compareTo(
																	df1.parse(end_time)) < 0) {
												is_conflict = true;
											}
										} catch (ParseException e) {
											e.printStackTrace();
										}
									}

									// Records the overlap with the weekday stored as its localized
									// label from the string resources; that label, not a number,
									// is how the grouping loop and showConflictDialog find the day
									// again.
									if (is_conflict) {
										if (btn_mon.isChecked()
												&& scheduleStruct.get(num).schedule_date == 1) {
											init_list
													.add(new Data(
															ScheduleSetting.this
																	.getString(R.string.mon),
															scheduleStruct
																	.get(num).start_time,
															scheduleStruct
																	.get(num).end_time,
															scheduleStruct
																	.get(num).layout_name));
										} else if (btn_tue.isChecked()
												&& scheduleStruct.get(num).schedule_date == 2) {
											init_list
													.add(new Data(
															ScheduleSetting.this
																	.getString(R.string.tue),
															scheduleStruct
																	.get(num).start_time,
															scheduleStruct
																	.get(num).end_time,
															scheduleStruct
																	.get(num).layout_name));
										} else if (btn_wed.isChecked()
												&& scheduleStruct.get(num).schedule_date == 3) {
											init_list
													.add(new Data(
															ScheduleSetting.this
																	.getString(R.string.wed),
															scheduleStruct
																	.get(num).start_time,
															scheduleStruct
																	.get(num).end_time,
															scheduleStruct
																	.get(num).layout_name));
										} else if (btn_thu.isChecked()
												&& scheduleStruct.get(num).schedule_date == 4) {
											init_list
													.add(new Data(
															ScheduleSetting.this
																	.getString(R.string.thu),
															scheduleStruct
																	.get(num).start_time,
															scheduleStruct
																	.get(num).end_time,
															scheduleStruct
																	.get(num).layout_name));
										} else if (btn_fri.isChecked()
												&& scheduleStruct.get(num).schedule_date == 5) {
											init_list
													.add(new Data(
															ScheduleSetting.this
																	.getString(R.string.fri),
															scheduleStruct
																	.get(num).start_time,
															scheduleStruct
																	.get(num).end_time,
															scheduleStruct
																	.get(num).layout_name));
										} else if (btn_sat.isChecked()
												&& scheduleStruct.get(num).schedule_date == 6) {
											init_list
													.add(new Data(
															ScheduleSetting.this
																	.getString(R.string.sat),
															scheduleStruct
																	.get(num).start_time,
															scheduleStruct
																	.get(num).end_time,
															scheduleStruct
																	.get(num).layout_name));
										} else if (btn_sun.isChecked()
												&& scheduleStruct.get(num).schedule_date == 7) {
											init_list
													.add(new Data(
															ScheduleSetting.this
																	.getString(R.string.sun),
															scheduleStruct
																	.get(num).start_time,
															scheduleStruct
																	.get(num).end_time,
															scheduleStruct
																	.get(num).layout_name));
										}
									}
								}

								// Regroups the overlaps by weekday from Sunday to Saturday,
								// refills data_list in that order and builds str_conflict.
								// Example: overlaps with A and B on Monday and C on Sunday give
								// "Sun - C" and "Mon - A, B" on separate lines.
								if (init_list.size() > 0) {
									has_conflict_schedule = true;
									data_list.clear();
									str_conflict = "";
									String date = null;
									for (int num = 0; num < 7; num++) {
										if (num == 0) {
											date = getString(R.string.sun);
										} else if (num == 1) {
											date = getString(R.string.mon);
										} else if (num == 2) {
											date = getString(R.string.tue);
										} else if (num == 3) {
											date = getString(R.string.wed);
										} else if (num == 4) {
											date = getString(R.string.thu);
										} else if (num == 5) {
											date = getString(R.string.fri);
										} else if (num == 6) {
											date = getString(R.string.sat);
										}
										// Days are matched by comparing labels, ignoring case, so
										// two weekday resources with the same text would merge
										// their entries.
										tmp_list.clear();
										for (int count = 0; count < init_list
												.size(); count++) {
											if (init_list.get(count).getDate()
													.equalsIgnoreCase(date)) {
												tmp_list.add(init_list
														.get(count));
											}
										}

										if (tmp_list.size() > 0) {
											// Adds a newline only between weekday groups, never
											// before the first.
											if (!str_conflict.isEmpty()) {
												str_conflict += "\n";
											}
											str_conflict += date + " - ";
											for (int size = 0; size < tmp_list
													.size(); size++) {
												if (size != 0) {
													str_conflict += ", ";
												}
												str_conflict += tmp_list.get(
														size).getName();

												data_list.add(tmp_list
														.get(size));
											}
										}
									}
								}
							}
						}
					}

					// Replaces this project's schedule rows with one row per checked day, all
					// sharing start_time and end_time. This happens before the conflict check
					// below, so the schedule rows are already rewritten even when the conflict
					// dialog opens.
					if (bSetSchedule) {
						Log.i("eduTest", "1111 bSetSchedule");
						outPlayDataHandler.delete_schedule_table(name);
						// One ScheduleStruct object is reused for every day; only schedule_date
						// changes between add_schedule_table calls.
						ScheduleStruct scheduleStruct = new ScheduleStruct();
						for (int num = 1; num < 8; num++) {
							scheduleStruct.layout_name = name;
							scheduleStruct.start_time = start_time;
							scheduleStruct.end_time = end_time;

							boolean add_data = false;
							if (num == 1 && btn_mon.isChecked()) {
								add_data = true;
							} else if (num == 2 && btn_tue.isChecked()) {
								add_data = true;
							} else if (num == 3 && btn_wed.isChecked()) {
								add_data = true;
							} else if (num == 4 && btn_thu.isChecked()) {
								add_data = true;
							} else if (num == 5 && btn_fri.isChecked()) {
								add_data = true;
							} else if (num == 6 && btn_sat.isChecked()) {
								add_data = true;
							} else if (num == 7 && btn_sun.isChecked()) {
								add_data = true;
							}

							if (add_data) {
								Log.i("eduTest", "1111 add data");
								scheduleStruct.schedule_date = num;
								outPlayDataHandler
										.add_schedule_table(scheduleStruct);
							}
						}
					}

					// On an overlap, play rows and alarms are left to showConflictDialog;
					// everything below runs only when there is no overlap.
					if (has_conflict_schedule) {
						showConflictDialog(ScheduleSetting.this, str_conflict);
					} else {
						// A project given a weekly window stops being play-all-day, so its name is
						// removed from the comma-separated list. Example: "A,B,C" with name "b"
						// becomes "A,C", because the match ignores case.
						SharedPreferences settings = getSharedPreferences(
								"play_all_day", MODE_PRIVATE);
						String project_name = settings.getString(
								"project_name", "");
						String[] strs = project_name.split(",");
						String new_project_name = "";
						for (int num = 0; num < strs.length; num++) {
							if (!strs[num].equalsIgnoreCase(name)) {
								if (new_project_name.equalsIgnoreCase("")) {
									new_project_name = strs[num];
								} else {
									new_project_name = new_project_name + ","
											+ strs[num];
								}
							}
						}

						// Logs the list as it was before the removal.
						Log.i("eduTest", "project_name: " + project_name);
						SharedPreferences.Editor PE1 = settings.edit();
						PE1.putString("project_name",
								new_project_name);
						PE1.commit();

						// Old alarms must be cancelled before the play rows are deleted, because
						// the cancel calls need each old row's day, start and end time.
						if (TabMain.server) {
							if (bSetSchedule) {
								ArrayList<ScheduleStruct> playStructList = outPlayDataHandler
										.getPlayStructList(name);
								if (playStructList != null) {
									for (int num = 0; num < playStructList
											.size(); num++) {
										// Converts the stored Monday-first day to the numbering
										// passed to PlayReceiver: Sunday 7 becomes 1, and every
										// other day moves up by one, so Monday 1 becomes 2 and
										// Saturday 6 becomes 7.
										int set_date = 0;
										if (playStructList.get(num).schedule_date == 7) {
											set_date = 1;
										} else {
											set_date = playStructList
													.get(num).schedule_date + 1;
										}
										// The hour and minute for the alarm come from splitting
										// the start time on ':'; "9:5" gives 9 and 5.
										String str_time[] = playStructList
												.get(num).start_time
												.split(":");
										PlayReceiver.cancelAlarm(
												ScheduleSetting.this, set_date,
												playStructList.get(num).start_time,
												playStructList.get(num).end_time,
												Integer.parseInt(str_time[0]),
												Integer.parseInt(str_time[1]));
									}
								}

								// Rewrites this project's play rows with one per checked day and
								// sets an alarm for each, in the same day order as the schedule
								// rows above.
								outPlayDataHandler.delete_play_table(name);
								ScheduleStruct scheduleStruct = new ScheduleStruct();
								for (int num = 1; num < 8; num++) {
									scheduleStruct.layout_name = name;
									scheduleStruct.start_time = start_time;
									scheduleStruct.end_time = end_time;

									boolean add_data = false;
									if (num == 1 && btn_mon.isChecked()) {
										add_data = true;
									} else if (num == 2 && btn_tue.isChecked()) {
										add_data = true;
									} else if (num == 3 && btn_wed.isChecked()) {
										add_data = true;
									} else if (num == 4 && btn_thu.isChecked()) {
										add_data = true;
									} else if (num == 5 && btn_fri.isChecked()) {
										add_data = true;
									} else if (num == 6 && btn_sat.isChecked()) {
										add_data = true;
									} else if (num == 7 && btn_sun.isChecked()) {
										add_data = true;
									}

									if (add_data) {
										scheduleStruct.schedule_date = num;
										outPlayDataHandler
												.add_play_table(scheduleStruct);
										int set_date = 0;
										if (scheduleStruct.schedule_date == 7) {
											set_date = 1;
										} else {
											set_date = scheduleStruct.schedule_date + 1;
										}
										String str_time[] = scheduleStruct.start_time
												.split(":");
										PlayReceiver
												.setAlarm(
														ScheduleSetting.this,
														set_date,
														scheduleStruct.start_time,
														scheduleStruct.end_time,
														Integer.parseInt(str_time[0]),
														Integer.parseInt(str_time[1]));
									}
								}
							}
						}

						// A new project only drops the cache table and sends message 1 to the
						// video and html handlers of MathchView.
						if (!edit_status) {
							outPlayDataHandler.delete_cache_table();
							MathchView.videoHandler.sendEmptyMessage(1);
							MathchView.htmlHandler.sendEmptyMessage(1);
						} else {
							// In edit mode, this project's schedule and play rows are read here,
							// before the deletes and the update_edit call below, and written back
							// afterwards together with their alarms.
							ArrayList<ScheduleStruct> scheduleStructList = outPlayDataHandler
									.getScheduleStructList(name);
							ArrayList<ScheduleStruct> playStructList = outPlayDataHandler
									.getPlayStructList(name);

							// The alarms of PlayLayoutActivity.modifyLayoutName are cancelled
							// while its play rows can still be read, just before delete_all_table
							// removes them.
							if (TabMain.server) {
								ArrayList<ScheduleStruct> playStruct = outPlayDataHandler
										.getPlayStructList(PlayLayoutActivity.modifyLayoutName);
								if (playStruct != null) {
									for (int num = 0; num < playStruct.size(); num++) {
										int set_date = 0;
										if (playStruct.get(num).schedule_date == 7) {
											set_date = 1;
										} else {
											set_date = playStruct.get(num).schedule_date + 1;
										}
										String str_time[] = playStruct
												.get(num).start_time.split(":");
										PlayReceiver.cancelAlarm(
												ScheduleSetting.this, set_date,
												playStruct.get(num).start_time,
												playStruct.get(num).end_time,
												Integer.parseInt(str_time[0]),
												Integer.parseInt(str_time[1]));
									}
								}
							}

							outPlayDataHandler
									.delete_all_table(PlayLayoutActivity.modifyLayoutName);
							outPlayDataHandler
									.update_edit("outdoorTmp",
											PlayLayoutActivity.modifyLayoutName);
							outPlayDataHandler.delete_cache_table();

							if (scheduleStructList != null) {
								for (int num = 0; num < scheduleStructList
										.size(); num++) {
									outPlayDataHandler
											.add_schedule_table(scheduleStructList
													.get(num));
								}
							}

							if (playStructList != null) {
								for (int num = 0; num < playStructList.size(); num++) {
									outPlayDataHandler
											.add_play_table(playStructList
													.get(num));
									if (TabMain.server) {
										int set_date = 0;
										if (playStructList.get(num).schedule_date == 7) {
											set_date = 1;
										} else {
											set_date = playStructList
													.get(num).schedule_date + 1;
										}
										String str_time[] = playStructList
												.get(num).start_time.split(":");
										PlayReceiver.setAlarm(
												ScheduleSetting.this, set_date,
												playStructList.get(num).start_time,
												playStructList.get(num).end_time,
												Integer.parseInt(str_time[0]),
												Integer.parseInt(str_time[1]));
									}
								}
							}

						}
						// Broadcasts the "stop_service" action, then stores the project name and
						// layout id in the "sub_layout" preferences before closing the screen.
						Intent intent = new Intent();
						intent.setAction("stop_service");
						sendBroadcast(intent);

						SharedPreferences settings1 = getSharedPreferences(
								"sub_layout", MODE_PRIVATE);
						SharedPreferences.Editor PE = settings1.edit();
						PE.putString("name", name);
						PE.putString("id", layout_id);
						PE.commit();

						ScheduleSetting.this.finish();
					}
				} else {
					// The 24-hour path. On a device where TabMain.server is false, several
					// projects may be play-all-day, so set24Project runs at once. Otherwise the
					// stored value is a single name, and a different non-empty name needs
					// confirmation first.
					SharedPreferences settings = getSharedPreferences(
							"play_all_day", MODE_PRIVATE);
					final String project_name = settings.getString(
							"project_name", "");
					if (!TabMain.server
							|| project_name.equalsIgnoreCase(name)
							|| project_name.equalsIgnoreCase("")) {
						set24Project();
					} else {
						// Confirming deletes the other play-all-day project's directory through
						// PlayReceiver.deleteDir and all of its table rows, then marks this
						// project; Cancel just closes the dialog and changes nothing.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ScheduleSetting.this);
						builder.setTitle(getString(R.string.check_exist_24));
						builder.setCancelable(false);
						builder.setPositiveButton(getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										PlayReceiver.deleteDir(project_name);
										outPlayDataHandler
												.delete_all_table(project_name);
										set24Project();
									}
								});
						builder.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								});
						AlertDialog alertDialog = builder.create();
						alertDialog.show();

						// Framework view ids are looked up by name at run time to restyle the
						// dialog. If the title divider is missing, getIdentifier returns 0 and
						// findViewById returns null, so that step is skipped.
						int dividerId = alertDialog
								.getContext()
								.getResources()
								.getIdentifier("android:id/titleDivider", null,
										null);
						View divider = alertDialog.findViewById(dividerId);
						if (divider != null) {
							divider.setBackgroundColor(Color.TRANSPARENT);
						}

						int textViewId = alertDialog.getContext()
								.getResources()
								.getIdentifier("android:id/alertTitle", null, null);
						TextView tv = (TextView) alertDialog
								.findViewById(textViewId);
						tv.setTextColor(Color.BLACK);
						tv.setTextSize(20);
						tv.setTypeface(null, Typeface.BOLD);

						// In an AlertDialog, "android:id/button1" is the positive button and
						// "android:id/button2" the negative one; both get the same dialog_button
						// colour.
						int negativeViewId = alertDialog.getContext()
								.getResources()
								.getIdentifier("android:id/button1", null, null);
						Button positiveButton = (Button) alertDialog
								.findViewById(negativeViewId);
						positiveButton.setTextColor(getResources().getColor(
								R.color.dialog_button));

						int positiveViewId = alertDialog.getContext()
								.getResources()
								.getIdentifier("android:id/button2", null, null);
						Button negativeButton = (Button) alertDialog
								.findViewById(positiveViewId);
						negativeButton.setTextColor(getResources().getColor(
								R.color.dialog_button));
					}
				}
			}
		});
	}

	/**
	 * Marks this project as play-all-day and closes the screen. On a device where TabMain.server
	 * is true, it also opens the player activity for the project's layout.
	 */
	private void set24Project() {
		if (!edit_status) {
			outPlayDataHandler.delete_cache_table();
			MathchView.videoHandler.sendEmptyMessage(1);
			MathchView.htmlHandler.sendEmptyMessage(1);
		} else {
			outPlayDataHandler
					.delete_all_table(PlayLayoutActivity.modifyLayoutName);
			outPlayDataHandler.update_edit("outdoorTmp",
					PlayLayoutActivity.modifyLayoutName);
			outPlayDataHandler.delete_cache_table();
			outPlayDataHandler.delete_schedule_table(name);
			outPlayDataHandler.delete_play_table(name);
		}

		SharedPreferences settings = getSharedPreferences(
				"play_all_day", MODE_PRIVATE);
		// Off TabMain.server, the name is appended to the list only if it is not already present,
		// ignoring case. Example: "" becomes "B", and "A" becomes "A,B".
		if (!TabMain.server) {
			String str_play_all_day_id = settings.getString(
					"project_name", "");
			String ids[] = str_play_all_day_id.split(",");
			boolean bExist = false;
			for (int num = 0; num < ids.length; num++) {
				if (ids[num].equalsIgnoreCase(name)) {
					bExist = true;
					num = ids.length;
				}
			}

			if (!bExist) {
				if (str_play_all_day_id.equalsIgnoreCase("")) {
					str_play_all_day_id = name;
				} else {
					str_play_all_day_id += "," + name;
				}
				SharedPreferences.Editor PE = settings.edit();
				PE.putString("project_name", str_play_all_day_id);
				PE.commit();
			}
		} else {
			// On TabMain.server, the value always holds a single name, overwriting any earlier
			// one; the Save path has already asked before replacing a different project.
			SharedPreferences.Editor PE = settings.edit();
			PE.putString("project_name", name);
			PE.commit();
		}

		if (TabMain.server) {
			Intent intent = new Intent();
			intent.putExtra("layout_name", name);
			// Maps layout_id "layoutN" to N. Only N from 5 to 15 chooses a PlayLayoutNActivity
			// class, and the project name travels to that activity as the "layout_name" extra.
			int id = 0;
			if (layout_id.equals("layout1")) {
				id = 1;
			} else if (layout_id.equals("layout2")) {
				id = 2;
			} else if (layout_id.equals("layout3")) {
				id = 3;
			} else if (layout_id.equals("layout4")) {
				id = 4;
			} else if (layout_id.equals("layout5")) {
				id = 5;
			} else if (layout_id.equals("layout6")) {
				id = 6;
			} else if (layout_id.equals("layout7")) {
				id = 7;
			} else if (layout_id.equals("layout8")) {
				id = 8;
			} else if (layout_id.equals("layout9")) {
				id = 9;
			} else if (layout_id.equals("layout10")) {
				id = 10;
			} else if (layout_id.equals("layout11")) {
				id = 11;
			} else if (layout_id.equals("layout12")) {
				id = 12;
			} else if (layout_id.equals("layout13")) {
				id = 13;
			} else if (layout_id.equals("layout14")) {
				id = 14;
			} else if (layout_id.equals("layout15")) {
				id = 15;
			}

			switch (id) {
			case 5:
				intent.setClass(ScheduleSetting.this, PlayLayout5Activity.class);
				break;
			case 6:
				intent.setClass(ScheduleSetting.this, PlayLayout6Activity.class);
				break;
			case 7:
				intent.setClass(ScheduleSetting.this, PlayLayout7Activity.class);
				break;
			case 8:
				intent.setClass(ScheduleSetting.this, PlayLayout8Activity.class);
				break;
			case 9:
				intent.setClass(ScheduleSetting.this, PlayLayout9Activity.class);
				break;
			case 10:
				intent.setClass(ScheduleSetting.this, PlayLayout10Activity.class);
				break;
			case 11:
				intent.setClass(ScheduleSetting.this, PlayLayout11Activity.class);
				break;
			case 12:
				intent.setClass(ScheduleSetting.this, PlayLayout12Activity.class);
				break;
			case 13:
				intent.setClass(ScheduleSetting.this, PlayLayout13Activity.class);
				break;
			case 14:
				intent.setClass(ScheduleSetting.this, PlayLayout14Activity.class);
				break;
			case 15:
				intent.setClass(ScheduleSetting.this, PlayLayout15Activity.class);
				break;
			}
			startActivity(intent);
		}
		ScheduleSetting.this.finish();
	}

	/**
	 * Fills the controls from this project's saved schedule rows. Called from onCreate before
	 * setListener, and again from Reset after it, when these setChecked calls also fire the toggle
	 * callbacks.
	 */
	private void initEditValue() {
		ArrayList<ScheduleStruct> scheduleStruct = outPlayDataHandler
				.getScheduleStructList(name);
		// Each row checks the toggle for its day, so three rows for Monday, Wednesday and Friday
		// leave exactly those three toggles on.
		if (scheduleStruct != null) {
			for (int num = 0; num < scheduleStruct.size(); num++) {
				if (scheduleStruct.get(num).schedule_date == 1) {
					btn_mon.setChecked(true);
					btn_mon.setTextColor(0xffffffff);
				}

				if (scheduleStruct.get(num).schedule_date == 2) {
					btn_tue.setChecked(true);
					btn_tue.setTextColor(0xffffffff);
				}

				if (scheduleStruct.get(num).schedule_date == 3) {
					btn_wed.setChecked(true);
					btn_wed.setTextColor(0xffffffff);
				}

				if (scheduleStruct.get(num).schedule_date == 4) {
					btn_thu.setChecked(true);
					btn_thu.setTextColor(0xffffffff);
				}

				if (scheduleStruct.get(num).schedule_date == 5) {
					btn_fri.setChecked(true);
					btn_fri.setTextColor(0xffffffff);
				}

				if (scheduleStruct.get(num).schedule_date == 6) {
					btn_sat.setChecked(true);
					btn_sat.setTextColor(0xffffffff);
				}

				if (scheduleStruct.get(num).schedule_date == 7) {
					btn_sun.setChecked(true);
					btn_sun.setTextColor(0xffffffff);
				}
			}

			// Times are taken from the first row only; Save writes the same start and end time to
			// every day's row.
			String str_start[] = scheduleStruct.get(0).start_time.split(":");
			// Converts the stored 24-hour hour to the 12-hour labels. Example: "14:30" shows 2, 30
			// and PM, and "12:05" shows 12, 05 and PM. Hours below 12 are shown as stored, so
			// "9:5" shows 9, 5 and AM.
			if (Integer.parseInt(str_start[0]) < 12) {
				text_start_time_1.setText(str_start[0]);
				text_start_time_3.setText(getString(R.string.am));
			} else {
				if (Integer.parseInt(str_start[0]) == 12) {
					text_start_time_1.setText(str_start[0]);
				} else {
					text_start_time_1.setText(String.valueOf(Integer
							.parseInt(str_start[0]) - 12));
				}
				text_start_time_3.setText(getString(R.string.pm));
			}
			text_start_time_2.setText(str_start[1]);

			String str_end[] = scheduleStruct.get(0).end_time.split(":");
			if (Integer.parseInt(str_end[0]) < 12) {
				text_end_time_1.setText(str_end[0]);
				text_end_time_3.setText(getString(R.string.am));
			} else {
				if (Integer.parseInt(str_end[0]) == 12) {
					text_end_time_1.setText(str_end[0]);
				} else {
					text_end_time_1.setText(String.valueOf(Integer
							.parseInt(str_end[0]) - 12));
				}
				text_end_time_3.setText(getString(R.string.pm));
			}
			text_end_time_2.setText(str_end[1]);

			// The stored strings are reused unchanged, so isLegal compares exactly what was saved.
			start_time = scheduleStruct.get(0).start_time;
			end_time = scheduleStruct.get(0).end_time;
		}
	}

	/**
	 * Resets every toggle off and sets both times to the current clock time. Because start and end
	 * start out equal, isLegal keeps Save disabled until the user picks a later end time.
	 */
	private void initValue() {
		btn_sun.setChecked(false);
		btn_sun.setTextColor(Color.BLACK);
		btn_mon.setChecked(false);
		btn_mon.setTextColor(Color.BLACK);
		btn_tue.setChecked(false);
		btn_tue.setTextColor(Color.BLACK);
		btn_wed.setChecked(false);
		btn_wed.setTextColor(Color.BLACK);
		btn_thu.setChecked(false);
		btn_thu.setTextColor(Color.BLACK);
		btn_fri.setChecked(false);
		btn_fri.setTextColor(Color.BLACK);
		btn_sat.setChecked(false);
		btn_sat.setTextColor(Color.BLACK);
		btn_hours24.setChecked(false);
		btn_hours24.setTextColor(Color.BLACK);

		Time time = new Time();
		time.setToNow();
		// 24-hour to 12-hour display: hour 0 shows 12 AM, hour 12 shows 12 PM, and hour 13 shows 1
		// PM.
		if (time.hour >= 12) {
			if (time.hour != 12) {
				text_start_time_1.setText(String.valueOf(time.hour - 12));
				text_end_time_1.setText(String.valueOf(time.hour - 12));
			} else {
				text_start_time_1.setText(String.valueOf(time.hour));
				text_end_time_1.setText(String.valueOf(time.hour));
			}
			text_start_time_3.setText(String.valueOf(getString(R.string.pm)));
			text_end_time_3.setText(String.valueOf(getString(R.string.pm)));
		} else {
			if (time.hour != 0) {
				text_start_time_1.setText(String.valueOf(time.hour));
				text_end_time_1.setText(String.valueOf(time.hour));
			} else {
				text_start_time_1.setText(String.valueOf(time.hour + 12));
				text_end_time_1.setText(String.valueOf(time.hour + 12));
			}
			text_start_time_3.setText(String.valueOf(getString(R.string.am)));
			text_end_time_3.setText(String.valueOf(getString(R.string.am)));
		}
		text_start_time_2.setText(String.valueOf(time.minute));
		text_end_time_2.setText(String.valueOf(time.minute));
		// The stored strings keep the 24-hour hour without padding; at 13:07 both become "13:7".
		start_time = String.valueOf(time.hour) + ":"
				+ String.valueOf(time.minute);
		end_time = String.valueOf(time.hour) + ":" + String.valueOf(time.minute);

		// If this project is already in the play-all-day list, the screen opens with 24 hours on
		// and the time area hidden, instead of a weekly window.
		SharedPreferences settings = getSharedPreferences(
				"play_all_day", MODE_PRIVATE);
		String str_play_all_day_id = settings.getString(
				"project_name", "");
		String ids[] = str_play_all_day_id.split(",");
		boolean bExist = false;
		for (int num = 0; num < ids.length; num++) {
			if (ids[num].equalsIgnoreCase(name)) {
				bExist = true;
				num = ids.length;
			}
		}
		if (bExist) {
			btn_hours24.setChecked(true);
			btn_hours24.setTextColor(0xffffffff);

			layout_time.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens a 12-hour picker preset to the current time, not to start_time, and writes the chosen
	 * time back to start_time and the three start labels.
	 */
	private void showStartTimePickerDialog() {
		final Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		TimePickerDialog tpd = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						start_time = String.valueOf(hourOfDay) + ":"
								+ String.valueOf(minute);

						// isLegal runs right after start_time is updated, so Save reflects the new
						// value even before the labels change.
						isLegal();
						if (hourOfDay >= 12) {
							if (hourOfDay != 12) {
								text_start_time_1.setText(String
										.valueOf(hourOfDay - 12));
							} else {
								text_start_time_1.setText(String
										.valueOf(hourOfDay));
							}
							text_start_time_3.setText(String
									.valueOf(getString(R.string.pm)));
						} else {
							if (hourOfDay != 0) {
								text_start_time_1.setText(String
										.valueOf(hourOfDay));
							} else {
								text_start_time_1.setText(String
										.valueOf(hourOfDay + 12));
							}
							text_start_time_3.setText(String
									.valueOf(getString(R.string.am)));
						}
						text_start_time_2.setText(String.valueOf(minute));
						start_time = String.valueOf(hourOfDay) + ":"
								+ String.valueOf(minute);
					}
				}, mHour, mMinute, false);
		tpd.show();
	}

	/**
	 * Same as the start picker, but for end_time and the three end labels.
	 */
	private void showEndTimePickerDialog() {
		final Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		TimePickerDialog tpd = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						end_time = String.valueOf(hourOfDay) + ":"
								+ String.valueOf(minute);

						isLegal();
						if (hourOfDay >= 12) {
							if (hourOfDay != 12) {
								text_end_time_1.setText(String
										.valueOf(hourOfDay - 12));
							} else {
								text_end_time_1.setText(String
										.valueOf(hourOfDay));
							}
							text_end_time_3.setText(String
									.valueOf(getString(R.string.pm)));
						} else {
							if (hourOfDay != 0) {
								text_end_time_1.setText(String
										.valueOf(hourOfDay));
							} else {
								text_end_time_1.setText(String
										.valueOf(hourOfDay + 12));
							}
							text_end_time_3.setText(String
									.valueOf(getString(R.string.am)));
						}
						text_end_time_2.setText(String.valueOf(minute));
					}
				}, mHour, mMinute, false);
		tpd.show();
	}

	/**
	 * Sets whether Save can be clicked and whether the error text shows. With 24 hours on it is
	 * always allowed. Otherwise it needs an end time later than the start time and at least one
	 * checked day. The result is returned, but the callers here ignore it.
	 */
	private boolean isLegal() {
		boolean status = true;
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		try {
			if (btn_hours24.isChecked()) {
				btn_save.setClickable(true);
				btn_save.setTextColor(Color.parseColor("#4469a1"));
				text_error.setVisibility(View.GONE);
				return status;
			}

			// Times are compared after parsing, not as strings; "9:5" against "10:0" compares
			// 09:05 with 10:00, so the end is later. An equal end and start also counts as
			// illegal.
			if (df.parse(end_time).compareTo(df.parse(start_time)) <= 0) {
				btn_save.setClickable(false);
				btn_save.setTextColor(Color.GRAY);
				text_error.setVisibility(View.VISIBLE);
				status = false;
			} else if (!btn_mon.isChecked() && !btn_tue.isChecked()
					&& !btn_wed.isChecked() && !btn_thu.isChecked()
					&& !btn_fri.isChecked() && !btn_sat.isChecked()
					&& !btn_sun.isChecked()) {
				// This no-day case greys out Save and shows the error like the time case, but
				// leaves status true.
				btn_save.setClickable(false);
				btn_save.setTextColor(Color.GRAY);
				text_error.setVisibility(View.VISIBLE);
			} else {
				btn_save.setClickable(true);
				btn_save.setTextColor(Color.parseColor("#4469a1"));
				text_error.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			// An unparseable or empty time disables Save and returns false.
			e.printStackTrace();
			btn_save.setClickable(false);
			btn_save.setTextColor(Color.GRAY);
			text_error.setVisibility(View.VISIBLE);
			status = false;
		}
		return status;
	}

	/**
	 * Shows the confirmation banner for Cancel (msg 0, red warning) or Reset (any other value,
	 * blue sync) and disables the three main buttons until the banner is answered. Both banner
	 * buttons get new listeners on every call, each capturing the current msg.
	 */
	private void showMessage(final int msg) {
		btn_cancel.setEnabled(false);
		btn_reset.setEnabled(false);
		btn_save.setEnabled(false);
		layout_msg.setVisibility(View.VISIBLE);
		if (msg == 0) {
			layout_msg.setBackgroundColor(0xffff0000);
			image_msg
					.setBackgroundResource(R.drawable.ic_warning_black_24px);
			text_msg.setText(getString(R.string.schedule_setting_cancel_project));
		} else {
			layout_msg.setBackgroundColor(0xff0000ff);
			image_msg.setBackgroundResource(R.drawable.ic_sync_black_n);
			text_msg.setText(getString(R.string.schedule_setting_reset_schedule));
		}

		btn_msg_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				layout_msg.setVisibility(View.GONE);
				btn_cancel.setEnabled(true);
				btn_reset.setEnabled(true);
				btn_save.setEnabled(true);
			}
		});

		// OK on Cancel throws away the changes and closes the screen; OK on Reset refills the
		// controls and stays on the screen.
		btn_msg_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				layout_msg.setVisibility(View.GONE);
				if (msg == 0) {
					// A new project is dropped entirely: the cache table is cleared, MathchView's
					// handlers are told to refresh, and every table row for this name is deleted.
					if (!edit_status) {
						outPlayDataHandler.delete_cache_table();
						MathchView.videoHandler.sendEmptyMessage(1);
						MathchView.htmlHandler.sendEmptyMessage(1);

						Log.i("eduTest", "layout_name: " + name);
						outPlayDataHandler.delete_all_table(name);
					} else {
						// In edit mode this repeats Save's restore step. This project's rows are
						// read first, modifyLayoutName's alarms and rows are removed and
						// update_edit is applied, then the saved rows are written back with alarms
						// re-set when TabMain.server is true.
						ArrayList<ScheduleStruct> scheduleStructList = outPlayDataHandler
								.getScheduleStructList(name);
						ArrayList<ScheduleStruct> playStructList = outPlayDataHandler
								.getPlayStructList(name);

						if (TabMain.server) {
							ArrayList<ScheduleStruct> playStruct = outPlayDataHandler
									.getPlayStructList(PlayLayoutActivity.modifyLayoutName);
							if (playStruct != null) {
								for (int num = 0; num < playStruct.size(); num++) {
									int set_date = 0;
									if (playStruct.get(num).schedule_date == 7) {
										set_date = 1;
									} else {
										set_date = playStruct.get(num).schedule_date + 1;
									}
									String str_time[] = playStruct.get(num).start_time.split(":");
									PlayReceiver.cancelAlarm(ScheduleSetting.this, set_date,
											playStruct.get(num).start_time, playStruct.get(num).end_time,
											Integer.parseInt(str_time[0]),
											Integer.parseInt(str_time[1]));
								}
							}
						}

						outPlayDataHandler
								.delete_all_table(PlayLayoutActivity.modifyLayoutName);
						outPlayDataHandler.update_edit(
								"outdoorTmp",
								PlayLayoutActivity.modifyLayoutName);
						outPlayDataHandler.delete_cache_table();

						if (scheduleStructList != null) {
							for (int num = 0; num < scheduleStructList.size(); num++) {
								outPlayDataHandler
										.add_schedule_table(scheduleStructList
												.get(num));
							}
						}
						if (playStructList != null) {
							for (int num = 0; num < playStructList.size(); num++) {
								outPlayDataHandler
										.add_play_table(playStructList.get(num));
								if (TabMain.server) {
									int set_date = 0;
									if (playStructList.get(num).schedule_date == 7) {
										set_date = 1;
									} else {
										set_date = playStructList.get(num).schedule_date + 1;
									}
									String str_time[] = playStructList.get(num).start_time.split(":");
									PlayReceiver.setAlarm(ScheduleSetting.this, set_date,
											playStructList.get(num).start_time,
											playStructList.get(num).end_time,
											Integer.parseInt(str_time[0]),
											Integer.parseInt(str_time[1]));
								}
							}
						}
					}

					Intent intent = new Intent();
					intent.setAction("stop_service");
					sendBroadcast(intent);

					// The "sub_layout" preferences are written only in edit mode, unlike Save,
					// which always writes them.
					if (edit_status) {
						SharedPreferences settings = getSharedPreferences(
								"sub_layout", MODE_PRIVATE);
						SharedPreferences.Editor PE = settings.edit();
						PE.putString("name", name);
						PE.putString("id", layout_id);
						PE.commit();
					}
					ScheduleSetting.this.finish();
				} else {
					// Reset chooses its source from has_schedule as it was when the screen opened,
					// not from whether rows exist now.
					if (!has_schedule) {
						initValue();
					} else {
						initEditValue();
					}
					btn_cancel.setEnabled(true);
					btn_reset.setEnabled(true);
					btn_save.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Shows the overlap list with two choices. "revise" only closes the dialog so the user can
	 * change the window; the schedule rows Save already wrote stay, and play rows and alarms are
	 * untouched. "ok" writes this project's play rows and alarms and trims each overlapping window
	 * of another project so that it no longer covers the new window.
	 */
	private void showConflictDialog(Context context, String str_warning) {
		final Dialog myDialog = new Dialog(context,
				R.style.TANCStyle_dialog_conflict);
		myDialog.setContentView(R.layout.advanceddialog_conflict);
		TextView text_msg = (TextView) myDialog
				.findViewById(R.id.dialog_conflict_text_msg);
		TextView text_revise = (TextView) myDialog
				.findViewById(R.id.dialog_conflict_text_revise);
		TextView text_ok = (TextView) myDialog
				.findViewById(R.id.dialog_conflict_text_ok);
		text_msg.setText(str_warning);

		text_revise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});

		text_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();

				// This project's old alarms are cancelled while its old play rows can still be
				// read, before delete_play_table removes them.
				ArrayList<ScheduleStruct> playStruct = outPlayDataHandler
						.getPlayStructList(name);
				if (playStruct != null) {
					for (int num = 0; num < playStruct.size(); num++) {
						int set_date = 0;
						if (playStruct.get(num).schedule_date == 7) {
							set_date = 1;
						} else {
							set_date = playStruct.get(num).schedule_date + 1;
						}
						String str_time[] = playStruct.get(num).start_time.split(":");
						PlayReceiver.cancelAlarm(ScheduleSetting.this, set_date,
								playStruct.get(num).start_time, playStruct.get(num).end_time,
								Integer.parseInt(str_time[0]),
								Integer.parseInt(str_time[1]));
					}
				}

				// In edit mode, some of this name's rows are removed through delete_some_table,
				// update_edit is applied and the cache table is cleared before the new play rows
				// are written.
				if (edit_status) {
					outPlayDataHandler.delete_some_table(name);
					outPlayDataHandler
							.update_edit("outdoorTmp", name);
					outPlayDataHandler.delete_cache_table();
				}

				outPlayDataHandler.delete_play_table(name);
				ScheduleStruct scheduleStruct = new ScheduleStruct();
				for (int num = 1; num < 8; num++) {
					scheduleStruct.layout_name = name;
					scheduleStruct.start_time = start_time;
					scheduleStruct.end_time = end_time;

					boolean add_data = false;
					if (num == 1 && btn_mon.isChecked()) {
						add_data = true;
					} else if (num == 2 && btn_tue.isChecked()) {
						add_data = true;
					} else if (num == 3 && btn_wed.isChecked()) {
						add_data = true;
					} else if (num == 4 && btn_thu.isChecked()) {
						add_data = true;
					} else if (num == 5 && btn_fri.isChecked()) {
						add_data = true;
					} else if (num == 6 && btn_sat.isChecked()) {
						add_data = true;
					} else if (num == 7 && btn_sun.isChecked()) {
						add_data = true;
					}

					if (add_data) {
						scheduleStruct.schedule_date = num;
						outPlayDataHandler.add_play_table(scheduleStruct);

						int set_date = 0;
						if (scheduleStruct.schedule_date == 7) {
							set_date = 1;
						} else {
							set_date = scheduleStruct.schedule_date + 1;
						}
						String str_time[] = scheduleStruct.start_time
								.split(":");
						PlayReceiver.setAlarm(ScheduleSetting.this, set_date,
								scheduleStruct.start_time,
								scheduleStruct.end_time,
								Integer.parseInt(str_time[0]),
								Integer.parseInt(str_time[1]));
					}
				}

				SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
				for (int num = 0; num < data_list.size(); num++) {
					// Turns the entry's localized weekday label back into the stored Monday-first
					// number; a label that matches none stays at 1 (Monday).
					int set_date = 1;
					if (data_list
							.get(num)
							.getDate()
							.toString()
							.equalsIgnoreCase(
									ScheduleSetting.this.getString(R.string.mon))) {
						set_date = 1;
					} else if (data_list
							.get(num)
							.getDate()
							.toString()
							.equalsIgnoreCase(
									ScheduleSetting.this.getString(R.string.tue))) {
						set_date = 2;
					} else if (data_list
							.get(num)
							.getDate()
							.toString()
							.equalsIgnoreCase(
									ScheduleSetting.this.getString(R.string.wed))) {
						set_date = 3;
					} else if (data_list
							.get(num)
							.getDate()
							.toString()
							.equalsIgnoreCase(
									ScheduleSetting.this.getString(R.string.thu))) {
						set_date = 4;
					} else if (data_list
							.get(num)
							.getDate()
							.toString()
							.equalsIgnoreCase(
									ScheduleSetting.this.getString(R.string.fri))) {
						set_date = 5;
					} else if (data_list
							.get(num)
							.getDate()
							.toString()
							.equalsIgnoreCase(
									ScheduleSetting.this.getString(R.string.sat))) {
						set_date = 6;
					} else if (data_list
							.get(num)
							.getDate()
							.toString()
							.equalsIgnoreCase(
									ScheduleSetting.this.getString(R.string.sun))) {
						set_date = 7;
					}

					// Same Monday-first to PlayReceiver conversion as elsewhere: Sunday 7 becomes
					// 1, and every other day moves up by one.
					int set_date_tmp = 0;
					if (set_date == 7) {
						set_date_tmp = 1;
					} else {
						set_date_tmp = set_date + 1;
					}

					// Entries for this project itself were already replaced above and are skipped.
					// For another project, its alarm and its play row for that day and window are
					// removed, then up to two pieces are added back.
					if (!data_list.get(num).getName().equalsIgnoreCase(name)) {
						String str_time[] = data_list.get(num)
								.getStartTime().split(":");
						PlayReceiver.cancelAlarm(ScheduleSetting.this,
								set_date_tmp, data_list.get(num)
										.getStartTime(), data_list.get(num)
										.getEndTime(),
								Integer.parseInt(str_time[0]),
								Integer.parseInt(str_time[1]));

						outPlayDataHandler.delete_play_table(
								data_list.get(num).getName(), set_date,
								data_list.get(num).getStartTime(),
								data_list.get(num).getEndTime());

						// Keeps the part of the other window before the new start. Example:
						// another project on Monday 08:00-12:00 and a new window of 10:00-11:00
						// give 08:00 to "10:0" here and "11:0" to 12:00 below, each with its own
						// alarm. A window lying wholly inside the new one gets neither piece and
						// is removed.
						try {
							if (df1.parse(data_list.get(num).getStartTime())
									.compareTo(df1.parse(start_time)) < 0) {
								ScheduleStruct scheduleStruct1 = new ScheduleStruct();
								scheduleStruct1.layout_name = data_list.get(num)
										.getName();
								scheduleStruct1.schedule_date = set_date;
								scheduleStruct1.start_time = data_list.get(num)
										.getStartTime();
								scheduleStruct1.end_time = start_time;
								outPlayDataHandler.add_play_table(scheduleStruct1);

								int set_date1 = 0;
								if (scheduleStruct1.schedule_date == 7) {
									set_date1 = 1;
								} else {
									set_date1 = scheduleStruct1.schedule_date + 1;
								}
								String str_time1[] = scheduleStruct1.start_time
										.split(":");
								PlayReceiver.setAlarm(ScheduleSetting.this,
										set_date1, scheduleStruct1.start_time,
										scheduleStruct1.end_time,
										Integer.parseInt(str_time1[0]),
										Integer.parseInt(str_time1[1]));
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}

						// Keeps the part of the other window after the new end, with end_time as
						// its new start.
						try {
							if (df1.parse(data_list.get(num).getEndTime())
									.compareTo(df1.parse(end_time)) > 0) {
								ScheduleStruct scheduleStruct2 = new ScheduleStruct();
								scheduleStruct2.layout_name = data_list.get(num)
										.getName();
								scheduleStruct2.schedule_date = set_date;
								scheduleStruct2.start_time = end_time;
								scheduleStruct2.end_time = data_list.get(num)
										.getEndTime();
								outPlayDataHandler.add_play_table(scheduleStruct2);

								int set_date2 = 0;
								if (scheduleStruct2.schedule_date == 7) {
									set_date2 = 1;
								} else {
									set_date2 = scheduleStruct2.schedule_date + 1;
								}
								String str_time2[] = scheduleStruct2.start_time
										.split(":");
								PlayReceiver.setAlarm(ScheduleSetting.this,
										set_date2, scheduleStruct2.start_time,
										scheduleStruct2.end_time,
										Integer.parseInt(str_time2[0]),
										Integer.parseInt(str_time2[1]));
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				// Closes the screen without the broadcast and preference writes that follow Save's
				// path without overlaps.
				ScheduleSetting.this.finish();
			}
		});

		// Not cancelable, so only one of its two buttons can close it.
		myDialog.setCancelable(false);
		myDialog.show();
	}

	/**
	 * Orders Data entries by start time, then by end time, comparing parsed "HH:mm" times. If a
	 * time fails to parse, that step leaves flag unchanged, so a bad start time counts as equal
	 * and the end times decide.
	 */
	public class SortClass implements Comparator<Object> {
		public int compare(Object object1, Object object2) {
			Data data_List1 = (Data) object1;
			Data data_List2 = (Data) object2;
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");

			int flag = 0;
			try {
				flag = df.parse(data_List1.getStartTime()).compareTo(
						df.parse(data_List2.getStartTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (flag == 0) {
				try {
					flag = df.parse(data_List1.getEndTime()).compareTo(
							df.parse(data_List2.getEndTime()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			return flag;
		}
	}

	/**
	 * One overlapping play row as collected by Save: the localized weekday label, start and end as
	 * "H:m" strings, and the owning project's name.
	 */
	public class Data {
		private String date, startTime, endTime, name;

		public Data(String date, String startTime, String endTime, String name) {
			this.date = date;
			this.startTime = startTime;
			this.endTime = endTime;
			this.name = name;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String starTime) {
			this.startTime = starTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
