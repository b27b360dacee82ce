/*
 * Exercises the player's PlayReceiver through the broadcasts its companion sends. Each test
 * prepares files, database rows or preferences, then sends a CLIENTINFO broadcast with an msdCode
 * and param1 through command(), which idles the main looper so the receiver runs. The test then
 * checks started activities and services, the OutPlayDataHandle tables, armed alarms and the files
 * under the external directory. push() lays out a whole project in the upload folder before
 * sending the command that takes it in, and dump() requests the schedule file and parses it. The
 * setup moves the default time zone and sets TabMain.server, and reset() puts these and the
 * receiver's static flags back.
 */
package com.garlano.outdoor3.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Base64;
import android.widget.TextView;

import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.ScheduleStruct;
import com.garlano.outdoor3.play.PlayLayout5Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

/** A player takes commands and pushed projects from its companion (PlayReceiver). */
@RunWith(RobolectricTestRunner.class)
public class PlayerCommandTest {
	/**
	 * Gives each test an empty folder, removed afterwards, which the password test uses as the
	 * companion's data directory.
	 */
	@Rule
	public TemporaryFolder companionData = new TemporaryFolder();

	private Application app;
	private OutPlayDataHandle db;
	/**
	 * The upload folder under the external directory, where the companion leaves a project for the
	 * player to take in.
	 */
	private File upload;
	/**
	 * The default time zone as it was before player() changed it, restored by reset().
	 */
	private TimeZone zone;

	@Before
	public void player() {
		// the local clock reads 12:xx, away from the pushed slots
		zone = TimeZone.getDefault();
		int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
		// Worked example: at 20:xx UTC the offset is 12 - 20 = -8, which %+03d formats as
		// "GMT-08:00", so the local hour is 12. At 03:xx UTC the zone is "GMT+09:00". The offset
		// always stays between -11 and +12.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
		app = RuntimeEnvironment.getApplication();
		// The external directory is set before upload is built from Util.getExternalDir().
		Util.setExternalDir(app);
		upload = new File(Util.getExternalDir(), "upload");
		db = new OutPlayDataHandle(app);
		// Makes the app act as a player, as ShowScheduleTest's player case also does.
		TabMain.server = true;
	}

	@After
	public void reset() {
		TimeZone.setDefault(zone);
		// These fields are static, so they would carry over into later tests. Each is set back to
		// its default; device_name is set by the 1012 command in aDeviceNameGivenIsUsedByTheDump.
		TabMain.server = false;
		PlayReceiver.device_name = "";
		PlayReceiver.bPlay724 = false;
		PlayReceiver.bStartPlay = false;
	}

	@Test
	public void aPushedProjectIsStoredAndPlaysAtOnce() throws Exception {
		// push(null) writes no JsonSchedule.txt, so the project is expected to play at once rather
		// than be armed.
		push(null);

		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayLayout5Activity.class.getName(), play.getComponent().getClassName());
		assertEquals("Shop", play.getStringExtra("layout_name"));
		String shop = upload + "/Shop/";
		// Each '#'-separated file name in image_url is stored with the project's folder in front
		// of it, and the "~101" after a1.jpg is kept as it was sent.
		assertEquals(shop + "a1.jpg~101#" + shop + "b2.jpg", db.getImageStructList("Shop").get(0).image_url);
		assertEquals("Welcome", db.getTextStructList("Shop").get(0).text_note);
		assertTrue(new File(shop, "b2.jpg").exists());
		// old.jpg was pushed along with the other media but no list refers to it, and it is gone
		// after the take-in.
		assertFalse(new File(shop, "old.jpg").exists());
	}

	@Test
	public void aPushedProjectWithAScheduleIsArmedNotPlayed() throws Exception {
		// Days "1,3" are Monday and Wednesday in the database's 1=Mon numbering, each 9:00-10:00.
		// Because the clock reads 12:xx, neither slot is on now.
		push("{\"layout_name\":\"Shop\",\"schedule_date\":\"1,3\",\"start_time\":\"9:0\",\"end_time\":\"10:0\"}");

		assertNull(shadowOf(app).getNextStartedActivity());
		// There is one play row, one schedule row and one alarm per listed day, so two of each for
		// "1,3".
		assertEquals(2, db.getPlayStructList("Shop").size());
		assertEquals(2, db.getScheduleStructList("Shop").size());
		assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		// The schedule file does not survive the take-in.
		assertFalse(new File(upload, "JsonSchedule.txt").exists());
	}

	@Test
	public void deleteRemovesTheCurrentProjectAndEmptiesTheUploadFolder() throws Exception {
		push(null);
		// This is the same command as the push, with "87" instead of "66", after the project has
		// been taken in.
		command("1008", "87");

		// The handle returns null, not an empty list, once no project is left.
		assertNull(db.get_All_Name_and_layoutid_List());
		// The upload folder itself remains, so list() returns an array, and that array is empty.
		assertEquals(0, upload.list().length);
	}

	@Test
	public void deletingThe724ProjectClearsItSoTheNextAlarmPlaysNothing() throws Exception {
		// Only the overview and a minimal content file are written, and they name Shop as the
		// 724project, which the take-in records in the play_all_day preferences.
		write(new File(upload, "JsonOverview.txt"), "{\"724project\":\"Shop\",\"layout_name\":\"Shop\",\"layout_id\":\"layout5\"}");
		write(new File(upload, "JsonContent.txt"), "{\"layout_name\":\"Shop\"}");
		command("1008", "66");
		// The all-day project is read back from play_all_day's project_name.
		assertEquals("Shop", app.getSharedPreferences("play_all_day", 0).getString("project_name", ""));
		command("1008", "87");

		assertEquals("", app.getSharedPreferences("play_all_day", 0).getString("project_name", ""));
		// The take-in may already have started a play activity. Clearing the list makes the later
		// null check concern only the BOOTINFO2 broadcast.
		shadowOf(app).clearNextStartedActivities();
		app.sendBroadcast(new Intent(PlayReceiver.BOOTINFO2));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void existsIsAnsweredToTheCompanion() {
		db.add_index_table("Shop", "layout5");
		// Names travel Base64-encoded with flag 0 (Base64.DEFAULT), which ends the text with a
		// newline. The expected answers are encoded the same way.
		command("1013", Base64.encodeToString("Shop".getBytes(), 0));
		// answer() also checks that the reply went to the companion's ServerCommand service as a
		// CUST command, and it consumes one started service per call.
		assertEquals("-cust " + Base64.encodeToString("yes".getBytes(), 0), answer());
		command("1013", Base64.encodeToString("Cafe".getBytes(), 0));
		assertEquals("-cust " + Base64.encodeToString("no".getBytes(), 0), answer());
	}

	@Test
	public void passwordGoesToTheCompanionsPreferences() throws Exception {
		// This first 1011 arrives while the companion package is not installed, and the test only
		// requires it to pass without an exception.
		command("1011", "secret");

		PackageInfo companion = new PackageInfo();
		companion.packageName = "tw.shuttle.od3";
		companion.applicationInfo = new ApplicationInfo();
		companion.applicationInfo.packageName = companion.packageName;
		companion.applicationInfo.dataDir = companionData.getRoot().getPath();
		// the companion shares its preferences world-readable (mode 3), which only an old target allows
		companion.applicationInfo.targetSdkVersion = 22;
		// Registering the package lets createPackageContext find it, with the companion's
		// preferences kept under the temporary folder.
		shadowOf(app.getPackageManager()).installPackage(companion);
		command("1011", "secret");
		Context od3 = app.createPackageContext("tw.shuttle.od3", 0);
		assertEquals("secret", od3.getSharedPreferences("DATA", 0).getString("PWD", ""));
	}

	@Test
	public void diskFullOpensTheWarning() {
		// The command opens AlertDialogActivity instead of showing a dialog itself, so the test
		// builds that activity from the intent to reach its dialog.
		command("1009", "-3");

		Intent alert = shadowOf(app).getNextStartedActivity();
		assertEquals(AlertDialogActivity.class.getName(), alert.getComponent().getClassName());
		Robolectric.buildActivity(AlertDialogActivity.class, alert).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(com.garlano.outdoor3.R.string.disk_full),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void scheduleDumpHoldsTheDeviceAndItsWeek() throws Exception {
		ScheduleStruct slot = new ScheduleStruct();
		slot.layout_name = "Shop";
		slot.schedule_date = 2;
		slot.start_time = "9:0";
		slot.end_time = "10:30";
		// schedule_date 2 is Tuesday in the 1=Mon numbering.
		db.add_play_table(slot);
		app.getSharedPreferences("play_all_day", 0).edit().putString("project_name", "Loop").commit();

		JSONObject dump = dump();
		// When no name has been given, devicename falls back to Build.MODEL.
		assertEquals(Build.MODEL, dump.getString("devicename"));
		assertEquals("Loop", dump.getString("724project"));
		JSONObject day = dump.getJSONArray("scheduledata").getJSONObject(0);
		assertEquals(2, day.getInt("day"));
		JSONObject data = day.getJSONArray("data").getJSONObject(0);
		assertEquals("Shop", data.getString("projectname"));
		// Times are given in minutes after midnight: 9:0 gives 9*60+0 = 540, and 10:30 gives
		// 10*60+30 = 630.
		assertEquals(540, data.getInt("starttime"));
		assertEquals(630, data.getInt("endtime"));
	}

	@Test
	public void aDeviceNameGivenIsUsedByTheDump() throws Exception {
		// 1012 sets PlayReceiver.device_name from the decoded name, and reset() clears it again.
		command("1012", Base64.encodeToString("Lobby".getBytes(), 0));
		assertEquals("Lobby", dump().getString("devicename"));
	}

	/** The companion has put a project into <ext>/upload/ and tells the player. */
	private void push(String schedule) throws Exception {
		write(new File(upload, "JsonOverview.txt"), "{\"724project\":\"\",\"layout_name\":\"Shop\",\"layout_id\":\"layout5\"}");
		write(new File(upload, "JsonContent.txt"), "{\"layout_name\":\"Shop\","
				+ "\"image_list\":[{\"zone_id\":\"l5_zone1_layout\",\"image_switch_type\":0,\"image_speed\":5,"
				+ "\"image_url\":\"a1.jpg~101#b2.jpg\",\"image_link\":\"\"}],"
				+ "\"text_list\":[{\"zone_id\":\"l5_zone1_layout\",\"text_note\":\"Welcome\",\"text_size\":30,\"text_color\":-1,"
				+ "\"text_background_color\":0,\"text_switch_type\":0,\"text_speed\":2.5,\"text_link\":\"\"}]}");
		if (schedule != null) {
			write(new File(upload, "JsonSchedule.txt"), schedule);
		}
		// Three media files go into upload/Shop, while the content lists only a1.jpg and b2.jpg.
		for (String media : new String[] { "a1.jpg", "b2.jpg", "old.jpg" }) {
			write(new File(upload, "Shop/" + media), media);
		}
		// This is the command that makes the player take in what is in the upload folder.
		command("1008", "66");
	}

	private void command(String msdCode, String param1) {
		app.sendBroadcast(new Intent(PlayReceiver.CLIENTINFO).putExtra("msdCode", msdCode).putExtra("param1", param1));
		// The receiver runs on the main looper, so idling it delivers the broadcast before the
		// caller makes its assertions.
		ShadowLooper.idleMainLooper();
	}

	/** What the player asked of the companion's ServerCommand service. */
	private String answer() {
		Intent ask = shadowOf(app).getNextStartedService();
		assertEquals("tw.shuttle.nucService.ServerCommand", ask.getAction());
		assertEquals("tw.shuttle.od3", ask.getPackage());
		assertEquals("CUST", ask.getStringExtra("cmd"));
		return ask.getStringExtra("param");
	}

	private JSONObject dump() throws Exception {
		command("1014", "");
		// The player names the dump after the MAC stored in the ENVDATA preferences, and the dump
		// also repeats that MAC as deviceid.
		String mac = app.getSharedPreferences("ENVDATA", 0).getString("MAC", "");
		JSONObject dump = new JSONObject(new String(Files.readAllBytes(new File(Util.getExternalDir(), mac + ".txt").toPath()), "UTF-8"));
		assertEquals(mac, dump.getString("deviceid"));
		return dump;
	}

	private static void write(File file, String text) throws Exception {
		// Creates the parent folders, so that relative paths such as "Shop/a1.jpg" get their
		// subfolder.
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}
}
