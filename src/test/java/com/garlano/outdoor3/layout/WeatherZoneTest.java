/*
 * Robolectric tests that build a layout-5 screen named "sky" and turn its first zone into a
 * weather card served by the WeatherServer stub. Before each test, the stub server starts, a
 * layout is created from the first item of the create tab, and the test keeps the layout activity
 * it ends on. chooseWeather walks the zone's content dialog into WeatherActivity and saves a city.
 * The tests then start WeatherPraseService by hand and poll the main looper until the card fills
 * in or the loading dialog closes. Every test ends with a "stop_service" broadcast and a stopped
 * server.
 */
package com.garlano.outdoor3.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.mainui.CreateLayoutMainActivity;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.play.PlayLayout5Activity;
import com.garlano.outdoor3.util.WeatherPraseService;
import com.garlano.stubs.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A weather zone of a new layout, looked up and fed by util.WeatherPraseService (stubs WeatherServer). */
@RunWith(RobolectricTestRunner.class)
public class WeatherZoneTest {
	/**
	 * The application, used to read started services, send broadcasts and open the database.
	 */
	private Application app;
	/**
	 * The CreateLayout5Activity that the setup reaches; chooseWeather clicks its zone and hands it
	 * the content dialog's result.
	 */
	private Activity layout;

	@Before
	public void newLayout() throws Exception {
		// The stub must be listening before any city lookup, so it starts ahead of the activities.
		WeatherServer.start(80);
		app = RuntimeEnvironment.getApplication();
		Activity tab = Robolectric.buildActivity(CreateLayoutMainActivity.class).setup().get();
		Thread.sleep(1001); // Util.isFastDoubleClick: one tap a second
		GridView grid = (GridView) tab.findViewById(R.id.createGridView);
		// The first grid item starts the layout-5 editor, as the assertion below checks, after its
		// name dialog is confirmed.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The dialog's view is its EditText, and the name "sky" set there is the layout name the
		// database asserts use later.
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(name).getView()).setText("sky");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		layout = next(tab);
		assertTrue(layout instanceof CreateLayout5Activity);
	}

	@After
	public void stop() {
		// The broadcast goes out and the looper idles, so receivers run before the stub server is
		// torn down.
		app.sendBroadcast(new Intent("stop_service"));
		ShadowLooper.idleMainLooper();
		WeatherServer.stop();
	}

	@Test
	public void foundCityShowsItsWeatherCard() throws Exception {
		chooseWeather("Taipei", "Taiwan");
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Robolectric only records started services, so the test reads the intent the zone sent
		// and runs that service itself with startCommand.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(WeatherPraseService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(WeatherPraseService.class, service).create().startCommand(0, 1);

		View zone = layout.findViewById(R.id.l5_zone1_layout);
		TextView temperature = null;
		// The card's views appear only after the service answers, so the lookup is repeated each
		// pass, up to 200 passes of 50 ms (10 s), until the temperature text is non-empty.
		for (int i = 0; i < 200 && (temperature == null || temperature.getText().length() == 0); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			temperature = (TextView) zone.findViewById(R.id.oneday_temperature);
		}
		// the table's Taipei: now 86 F, today 79/91 F, humidity 74, wind 6 mph
		assertEquals("30.0\u2103", temperature.getText().toString());
		assertEquals("32.7\u2103", text(zone, R.id.oneday_daytimeTemperature));
		assertEquals("26.1\u2103", text(zone, R.id.oneday_midnightweather));
		assertEquals("74%", text(zone, R.id.today_humidity));
		assertEquals("6mph", text(zone, R.id.oneday_windspeed));
		assertEquals("Scattered Thunderstorms", text(zone, R.id.oneday_weatherStatus));
		assertFalse("get_weatherdata closes the loading dialog", ShadowDialog.getLatestDialog().isShowing());
		// The saved city is the city and country joined by a comma.
		assertEquals("Taipei,Taiwan", new OutPlayDataHandle(app).getWeatherStruct("sky", "l5_zone1_layout").city_name);
	}

	@Test
	public void playingTheLayoutShowsTheCardAndClosesItsLoading() throws Exception {
		chooseWeather("Taipei", "Taiwan");
		// Clearing what chooseWeather started leaves the polling loop below to see only the
		// service the player starts.
		shadowOf(app).clearStartedServices();
		Intent intent = new Intent(app, PlayLayout5Activity.class).putExtra("layout_name", "sky");
		Activity play = Robolectric.buildActivity(PlayLayout5Activity.class, intent).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		Intent service = null;
		// The player starts the service after setup, so the loop idles up to 10 s until an intent
		// is recorded.
		for (int i = 0; i < 200 && service == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			service = shadowOf(app).getNextStartedService();
		}
		Robolectric.buildService(WeatherPraseService.class, service).create().startCommand(0, 1);
		View zone = play.findViewById(R.id.l5_zone1_layout);
		// The loading dialog closes only once the weather data reaches the player, so closing it
		// is the signal to check the card.
		for (int i = 0; i < 200 && loading.isShowing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(loading.isShowing());
		assertEquals("30.0\u2103", text(zone, R.id.oneday_temperature));
	}

	@Test
	public void unknownCityGivesNoCityAndNoNetworkNotOnline() throws Exception {
		chooseWeather("Atlantis", "Sea");
		assertEquals(app.getString(R.string.no_city), message(ShadowAlertDialog.getLatestAlertDialog()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// Stopping the stub and clearing the active network makes the second lookup take the
		// not-online path instead of no-city.
		WeatherServer.stop();
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		chooseWeather("Taipei", "Taiwan");
		assertEquals(app.getString(R.string.not_online), message(ShadowAlertDialog.getLatestAlertDialog()));

		// Neither failed lookup starts the service or saves a weather row for "sky".
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(new OutPlayDataHandle(app).getWeatherStruct("sky"));
	}

	/** Taps the empty zone, turns its content dialog to weather and saves the city. */
	private void chooseWeather(String city, String country) throws Exception {
		// The previous tap was less than a second ago, and a faster tap would be dropped as a
		// double click.
		Thread.sleep(1001);
		layout.findViewById(R.id.l5_zone1_layout).performClick();
		Activity text = next(layout);
		((Spinner) text.findViewById(R.id.default_text_dialog_t1_spinner)).setSelection(5);
		ShadowLooper.idleMainLooper();
		Activity weather = next(text);
		assertTrue(weather instanceof WeatherActivity);
		((EditText) weather.findViewById(R.id.default_weather_dialog_t4_edittext_2)).setText(city);
		((EditText) weather.findViewById(R.id.default_weather_dialog_t4_edittext)).setText(country);
		weather.findViewById(R.id.default_weather_dialog_save).performClick();
		// Waits up to 200 passes of 50 ms for save to finish the activity; if the lookup fails and
		// it stays open, the loop just runs out.
		for (int i = 0; i < 200 && !weather.isFinishing(); i++) {
			Thread.sleep(50);
		}
		// These activities are built one by one, so the layout only gets its result when the test
		// delivers it, and the looper then runs the layout's handling of it.
		shadowOf(layout).receiveResult(text.getIntent(), Activity.RESULT_CANCELED, null); // the content dialog has closed
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Idles first so any pending startActivity is recorded, then builds and sets up whatever
	 * activity class the next intent names; asSubclass fails if that class is not an Activity.
	 */
	private static Activity next(Activity from) throws Exception {
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
