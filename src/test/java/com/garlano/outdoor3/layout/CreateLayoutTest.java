/*
 * End-to-end tests of building a layout. Each test names a template on the Create tab, which opens
 * the template's screen, then taps a zone to open its content dialog, fills that dialog in, and
 * checks both the zone's views and the row saved through OutPlayDataHandle. The framework never
 * starts activities here: next reads the intent a screen asked for and builds it with Robolectric,
 * and every controller is kept so @After can close them in reverse. File pickers are fed by
 * MediaStoreHost, a provider under the media authority, and the test files live in a temporary
 * folder. Grid clicks and zone taps only count a second apart, so the helpers sleep on the device
 * clock before each one.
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
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.VideoView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.Screen;
import com.garlano.outdoor3.mainui.CreateLayoutMainActivity;
import com.garlano.outdoor3.mainui.PlayLayoutActivity;
import com.garlano.outdoor3.mainui.ScheduleSetting;
import com.garlano.outdoor3.outdatabase.ImageStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.PdfStruct;
import com.garlano.outdoor3.outdatabase.TextStruct;
import com.garlano.outdoor3.outdatabase.VideoStruct;
import com.garlano.outdoor3.text.HorizontalScrollTextView;
import com.garlano.pdf.DocumentView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** A new layout from the Create tab, its zones filled with text, images/videos, a web page and a PDF, saved. */
@RunWith(RobolectricTestRunner.class)
// Util's clock is the device's clock: Util.isFastDoubleClick (one tap a second) reads it
@Config(qualifiers = "w1280dp-h720dp-land", instrumentedPackages = "com.garlano.outdoor3.mainui.Util")
public class CreateLayoutTest {
	/**
	 * Holds the pictures, videos and PDFs that a test creates; JUnit deletes the folder after each
	 * test.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The Create tab, started fresh before each test; newLayout and nameDialog click its template
	 * grids.
	 */
	private CreateLayoutMainActivity tab;
	private OutPlayDataHandle db;
	/**
	 * The intent from the latest zone tap, kept so a test can later hand the layout a result for
	 * it.
	 */
	private Intent zoneRequest;
	/**
	 * Every controller built by start, in start order, so teardown can close them all.
	 */
	private final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

	@Before
	public void createTab() {
		tab = (CreateLayoutMainActivity) start(CreateLayoutMainActivity.class, new Intent());
		// Opens the app's database through the tab's context, so reads see what the screens wrote.
		db = new OutPlayDataHandle(tab);
	}

	/** Closes every screen, which stops the zones' players and timers. */
	@After
	public void closeScreens() {
		// Reverse order closes dialogs before the layout screens and the tab that started them.
		for (int i = started.size() - 1; i >= 0; i--) {
			started.get(i).pause().stop().destroy();
		}
	}

	@Test
	public void textZoneScrollsTheEnteredTextInItsColour() throws Exception {
		// Position 1 of createGridView is expected to open CreateLayout6Activity.
		Activity layout = newLayout(R.id.createGridView, 1, "shop");
		assertTrue(layout instanceof CreateLayout6Activity);
		ViewGroup zone = (ViewGroup) layout.findViewById(R.id.l6_zone1_layout);

		Activity text = tap(layout, zone);
		assertTrue(text instanceof TextViewActivity);
		((EditText) text.findViewById(R.id.default_text_dialog_t4_edittext)).setText("Open till 9");
		EditText size = (EditText) text.findViewById(R.id.default_text_dialog_t5_edittext);
		// Eleven digits exceed Integer.MAX_VALUE (2147483647). Saving must warn with size_more and
		// put 200 in the field rather than fail on the parse.
		size.setText("99999999999"); // pasted, past any int: cut to the largest size
		text.findViewById(R.id.default_text_dialog_save).performClick();
		assertEquals(string("size_more"), ShadowToast.getTextOfLatestToast());
		assertEquals("200", size.getText().toString());
		size.setText("48");
		// This label opens util.ColorPickerDialog, which pickRedInColorPicker then works.
		text.findViewById(R.id.default_text_dialog_t6_textview).performClick();
		pickRedInColorPicker();
		text.findViewById(R.id.default_text_dialog_save).performClick();
		ShadowLooper.idleMainLooper();

		// The zone is filled asynchronously, so the test polls until the scrolling text view
		// appears.
		HorizontalScrollTextView scroll = waitFor(zone, HorizontalScrollTextView.class, v -> true);
		assertEquals("Open till 9", scroll.getText().toString());
		// 0xFFFF0000 is opaque red, the colour picked at the ring's red end.
		assertEquals(0xFFFF0000, scroll.getCurrentTextColor());
		TextStruct saved = db.getTextStruct("shop", "l6_zone1_layout");
		assertEquals("Open till 9", saved.text_note);
		assertEquals(48, saved.text_size);
		assertEquals(0xFFFF0000, saved.text_color);
		// The speed is never set in the dialog, so 2.0 is what gets stored when it is left alone.
		assertEquals(2.0f, saved.text_speed, 0);
	}

	@Test
	public void imageAndVideoZonePlaysThePickedFilesJoinedWith101() throws Exception {
		File png = picture("sale.png");
		File mp4 = file("ad.mp4", "video");
		// The picker lists files by querying this provider, so only the files served here can be
		// picked.
		MediaStoreHost.serve(png, "image/png", mp4, "video/mp4");
		Activity layout = newLayout(R.id.createGridView, 1, "shop");
		ViewGroup zone = (ViewGroup) layout.findViewById(R.id.l6_zone2_layout);

		Activity text = tap(layout, zone);
		// Position 1 of the content-type spinner switches from the text dialog to the image and
		// video dialog.
		Activity images = select(text, R.id.default_text_dialog_t1_spinner, 1);
		assertTrue(images instanceof ImageAndVideoViewActivity);
		pickFile(images, R.id.imageview_add_btn, png.getPath());
		pickFile(images, R.id.imageview_add_btn, mp4.getPath());
		((Spinner) images.findViewById(R.id.imageview_switch_mode_spinner)).setSelection(2, false);
		((Spinner) images.findViewById(R.id.imageview_switch_speed_spinner)).setSelection(1, false);
		// Spinner selections are delivered through posted callbacks; idling applies them before
		// save reads them.
		ShadowLooper.idleMainLooper();
		images.findViewById(R.id.imageview_save_btn).performClick();
		ShadowLooper.idleMainLooper();

		waitFor(zone, ImageView.class, picture -> picture.getDrawable() != null); // the slideshow's first picture
		ImageStruct saved = db.getImageStruct("shop", "l6_zone2_layout");
		// The picked paths are stored as one string joined by "~101#"; for example, a.png and
		// b.mp4 become "a.png~101#b.mp4".
		assertEquals(png.getPath() + "~101#" + mp4.getPath(), saved.image_url);
		// Mode position 2 is stored as switch type 2, and speed position 1 is stored as 10000.
		assertEquals(2, saved.image_switch_type);
		assertEquals(10000, saved.image_speed);
	}

	@Test
	public void videoZoneStoresThePathsAsTheReadersSplitThem() throws Exception {
		File first = file("first.mp4", "video");
		File second = file("second.mp4", "video");
		MediaStoreHost.serve(first, "video/mp4", second, "video/mp4");
		Activity layout = newLayout(R.id.createGridView, 1, "shop");
		ViewGroup zone = (ViewGroup) layout.findViewById(R.id.l6_zone3_layout);

		// the video-only dialog is reached from the PDF dialog's "video" entry
		Activity pdf = select(tap(layout, zone), R.id.default_text_dialog_t1_spinner, 4);
		Activity video = select(pdf, R.id.default_imagemarque_dialog_t1_spinner, 2);
		assertTrue(video instanceof VideoViewActivity);
		pickFile(video, R.id.default_videoview_dialog_button_add, first.getPath());
		pickFile(video, R.id.default_videoview_dialog_button_add, second.getPath());
		video.findViewById(R.id.default_videoview_dialog_save).performClick();
		ShadowLooper.idleMainLooper();

		VideoStruct saved = db.getVideoStruct("shop", "l6_zone3_layout");
		// Two videos are joined with the same "~101#" separator that the image zone uses.
		assertEquals(first.getPath() + "~101#" + second.getPath(), saved.video_url);
		// After saving, the zone is expected to hold a VideoView; playback itself is not checked.
		assertTrue(find(zone, VideoView.class) != null);
	}

	@Test
	public void webZoneShowsThePage() throws Exception {
		Activity layout = newLayout(R.id.createGridView, 1, "shop");
		ViewGroup zone = (ViewGroup) layout.findViewById(R.id.l6_zone1_layout);

		Activity html = select(tap(layout, zone), R.id.default_text_dialog_t1_spinner, 2);
		assertTrue(html instanceof HTMLActivity);
		((EditText) html.findViewById(R.id.default_html_dialog_t4_edittext)).setText("example.com/menu");
		html.findViewById(R.id.default_html_dialog_save).performClick();
		ShadowLooper.idleMainLooper();

		WebView web = (WebView) find(zone, WebView.class);
		assertEquals("http://example.com/menu", shadowOf(web).getLastLoadedUrl());
		assertEquals("http://example.com/menu", db.getHtmlStruct("shop", "l6_zone1_layout").html_link);
	}

	@Test
	public void spinnerOpensTheDialogOfEachContentType() throws Exception {
		Activity layout = newLayout(R.id.createGridView, 1, "shop");
		Activity text = tap(layout, layout.findViewById(R.id.l6_zone1_layout));

		// 6, date/time, has no class: nothing opens and the text dialog stays
		((Spinner) text.findViewById(R.id.default_text_dialog_t1_spinner)).setSelection(6, false);
		ShadowLooper.idleMainLooper();
		// No intent was queued, so the spinner started nothing.
		assertNull(shadowOf(text).getNextStartedActivity());
		assertFalse(text.isFinishing());

		Activity images = select(text, R.id.default_text_dialog_t1_spinner, 1);
		// Choosing a type that the dialog does not handle itself makes it start the other dialog
		// and finish.
		assertTrue(text.isFinishing());
		// Spinner positions differ by dialog: here image position 2 opens the web dialog, html
		// position 0 the text dialog, text position 3 an HTMLActivity, html position 4 the PDF
		// dialog, and image position 5 the weather dialog.
		Activity web = select(images, R.id.imageview_component_type_spinner, 2);
		assertTrue(web instanceof HTMLActivity);
		Activity text2 = select(web, R.id.default_html_dialog_t1_spinner, 0);
		assertTrue(text2 instanceof TextViewActivity);
		Activity html5 = select(text2, R.id.default_text_dialog_t1_spinner, 3);
		assertTrue(html5 instanceof HTMLActivity);
		assertTrue(select(html5, R.id.default_html_dialog_t1_spinner, 4) instanceof ParsePDFActivity);
		// images is already finishing, yet its spinner still starts the weather dialog, which this
		// check relies on.
		assertTrue(select(images, R.id.imageview_component_type_spinner, 5) instanceof WeatherActivity);
	}

	@Test
	public void goodNameOpensTheTemplateOthersAreRefused() throws Exception {
		// Position 0 of createGridView opens CreateLayout5Activity and records "shop" in the index
		// table.
		assertTrue(newLayout(R.id.createGridView, 0, "shop") instanceof CreateLayout5Activity);
		assertTrue(db.check_index_table("shop"));

		// Each pair is a name and the string resource of the toast it must raise. An empty name
		// asks for a name; spaces, apostrophes, dashes, slashes and commas ask for the name again;
		// a name already used is refused as existing.
		String[][] refused = { { "", "enter_name" }, { "my shop", "re_enter_name" }, { "shop's", "re_enter_name" },
				{ "shop-1", "re_enter_name" }, { "shop/1", "re_enter_name" }, { "shop,1", "re_enter_name" },
				{ "shop", "file_name_exist" } };
		for (String[] name : refused) {
			// A fresh dialog is opened for each attempt, and nameDialog's sleep lets each click
			// pass the one-second check.
			Dialog dialog = nameDialog(R.id.createGridView3, 0);
			((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(name[0]);
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(name[0], string(name[1]), ShadowToast.getTextOfLatestToast());
			// With no activity queued, the template screen did not open for this name.
			assertNull(name[0], shadowOf(tab).getNextStartedActivity());
		}
		// Only "shop" from the first step is listed; none of the refused names was stored.
		assertEquals(1, db.get_All_Name_and_layoutid_List().size());

		// over 20 characters is cut back to 20 as it is typed
		EditText name = (EditText) find(nameDialog(R.id.createGridView3, 0).getWindow().getDecorView(), EditText.class);
		// Twenty-six letters: the input filter warns with name_length_limit and keeps the first
		// twenty.
		name.setText("abcdefghijklmnopqrstuvwxyz");
		assertEquals(string("name_length_limit"), ShadowToast.getTextOfLatestToast());
		assertEquals("abcdefghijklmnopqrst", name.getText().toString());
	}

	@Test
	public void backAsksAndDiscardsTheLayout() throws Exception {
		// Position 0 of createGridView2 is expected to open CreateLayout8Activity.
		Activity layout = newLayout(R.id.createGridView2, 0, "draft");
		assertTrue(layout instanceof CreateLayout8Activity);
		Activity text = tap(layout, layout.findViewById(R.id.l8_zone1_layout));
		((EditText) text.findViewById(R.id.default_text_dialog_t4_edittext)).setText("soon");
		text.findViewById(R.id.default_text_dialog_save).performClick();
		ShadowLooper.idleMainLooper();
		// The zone's text row exists as soon as the dialog saves, before the layout itself is
		// finished.
		assertNotNull(db.getTextStruct("draft", "l8_zone1_layout"));

		// Sent as a full press, down then up, as a real key would be.
		layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse("the layout waits for the answer", layout.isFinishing());
		// The question is an AlertDialog whose message is remind_msg.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string("remind_msg"), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "sure"
		ShadowLooper.idleMainLooper();

		assertTrue(layout.isFinishing());
		// Confirming removes the name from the index table and the zone rows saved under it.
		assertFalse(db.check_index_table("draft"));
		assertNull(db.getTextStruct("draft", "l8_zone1_layout"));
	}

	@Test
	public void finishedLayoutIsScheduledAndListedOnThePlayTab() throws Exception {
		// Position 4 of createGridView3 is expected to open CreateLayout15Activity.
		Activity layout = newLayout(R.id.createGridView3, 4, "lobby");
		assertTrue(layout instanceof CreateLayout15Activity);
		Activity text = tap(layout, layout.findViewById(R.id.l15_zone2_layout));
		((EditText) text.findViewById(R.id.default_text_dialog_t4_edittext)).setText("Welcome");
		text.findViewById(R.id.default_text_dialog_save).performClick();
		ShadowLooper.idleMainLooper();

		// The finish button leads on to ScheduleSetting for this layout.
		layout.findViewById(R.id.finishBtn).performClick();
		Activity schedule = next(layout);
		assertTrue(schedule instanceof ScheduleSetting);
		// Choosing all day and saving stores the layout name as project_name in the play_all_day
		// preferences.
		schedule.findViewById(R.id.schedule_setting_btn_24hours).performClick();
		schedule.findViewById(R.id.schedule_setting_btn_save).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(schedule.isFinishing());
		assertEquals("lobby", schedule.getSharedPreferences("play_all_day", 0).getString("project_name", ""));

		// The Play tab is started fresh and must list exactly this one layout, by name.
		Activity play = start(PlayLayoutActivity.class, new Intent());
		ShadowLooper.idleMainLooper();
		GridView list = (GridView) play.findViewById(R.id.playGridView);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(Screen.text(play.getWindow().getDecorView()).contains("lobby"));
	}

	// ---- a PDF zone ----

	@Test
	public void pdfZoneShowsThePickedDocumentAndOnlyOnePdfPerLayout() throws Exception {
		// /Count 2 declares two pages, matching the "/ 2" the viewer must show.
		File pdf = file("menu.pdf", "%PDF-1.4\n1 0 obj << /Type /Pages /Count 2 >> endobj\n"
				+ "2 0 obj << /Type /Page >> endobj\n3 0 obj << /Type /Page >> endobj\n%%EOF\n");
		// The PNG is served alongside so that the next check shows the PDF picker lists only the
		// PDF.
		MediaStoreHost.serve(picture("sale.png"), "image/png", pdf, "application/pdf");
		Activity layout = newLayout(R.id.createGridView, 1, "shop");
		ViewGroup zone = (ViewGroup) layout.findViewById(R.id.l6_zone1_layout);

		Activity dialog = select(tap(layout, zone), R.id.default_text_dialog_t1_spinner, 4);
		assertTrue(dialog instanceof ParsePDFActivity);
		// The listing holds just the PDF, so the picker has left the image out.
		assertEquals(Arrays.asList(pdf.getPath()), pickFile(dialog, R.id.default_imagemarque_dialog_button_add, pdf.getPath()));
		dialog.findViewById(R.id.pdf_checkbox2).performClick(); // turn the pages
		dialog.findViewById(R.id.default_imagemarque_dialog_save).performClick();
		ShadowLooper.idleMainLooper();

		DocumentView document = (DocumentView) find(zone, DocumentView.class);
		// The page label is read as text from the document view's tree.
		assertTrue(Screen.text(document).contains("Page 2 / 2"));
		PdfStruct saved = db.getPdfStruct("shop", "l6_zone1_layout");
		assertEquals(pdf.getPath(), saved.pdf_url);
		// The checkbox is stored as the string "true".
		assertEquals("true", saved.turn_page);

		// a second PDF in the same layout is refused
		shadowOf(layout).receiveResult(zoneRequest, Activity.RESULT_CANCELED, null); // the first dialog has closed
		// A second zone of the same layout: choosing PDF there must raise pdf_only_one and start
		// nothing.
		Activity text = tap(layout, layout.findViewById(R.id.l6_zone2_layout));
		((Spinner) text.findViewById(R.id.default_text_dialog_t1_spinner)).setSelection(4, false);
		ShadowLooper.idleMainLooper();
		assertEquals(string("pdf_only_one"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(text).getNextStartedActivity());
	}

	@Test
	public void fileThatIsNotAPdfIsRefusedAndTheZoneCleared() throws Exception {
		// Named .pdf and served as application/pdf, but its content is plain text.
		File fake = file("notes.pdf", "just text");
		MediaStoreHost.serve(fake, "application/pdf");
		Activity layout = newLayout(R.id.createGridView, 1, "shop");
		ViewGroup zone = (ViewGroup) layout.findViewById(R.id.l6_zone3_layout);

		Activity dialog = select(tap(layout, zone), R.id.default_text_dialog_t1_spinner, 4);
		pickFile(dialog, R.id.default_imagemarque_dialog_button_add, fake.getPath());
		dialog.findViewById(R.id.default_imagemarque_dialog_save).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(string("not_support"), ShadowToast.getTextOfLatestToast());
		// The zone is left with no child views, and neither a PDF row nor a zone entry is stored.
		assertEquals(0, zone.getChildCount());
		assertNull(db.getPdfStruct("shop", "l6_zone3_layout"));
		assertFalse(db.checkTheZoneAdd("shop", "l6_zone3_layout"));
	}

	// ---- the user's path ----

	/** Picks a template on the Create tab, names it in the dialog and opens the template's screen. */
	private Activity newLayout(int grid, int position, String name) throws Exception {
		// nameDialog clicks the template; the name goes into the first EditText found in the
		// dialog.
		Dialog dialog = nameDialog(grid, position);
		((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(name);
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The positive button makes the tab request the template's screen, which next then builds.
		return next(tab);
	}

	private Dialog nameDialog(int grid, int position) throws Exception {
		SystemClock.sleep(1001); // Util.isFastDoubleClick: one tap a second
		GridView gridView = (GridView) tab.findViewById(grid);
		// Clicking the child at this position assumes the grid has laid out that many children;
		// the id passed equals the position.
		gridView.performItemClick(gridView.getChildAt(position), position, position);
		ShadowLooper.idleMainLooper();
		// The latest dialog is taken to be the name dialog that the click just opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a zone and opens the content dialog it starts. */
	private Activity tap(Activity layout, View zone) throws Exception {
		// Zone taps pass the same one-second check, so the device clock is moved on again first.
		SystemClock.sleep(1001);
		zone.performClick();
		// peek leaves the intent queued so next can still take it; a copy is kept in zoneRequest.
		zoneRequest = shadowOf(layout).peekNextStartedActivity();
		return next(layout);
	}

	/** Starts the activity the given one has asked for, as Android would. */
	private Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails with a clear message when the click started nothing, instead of a null pointer
		// below.
		assertNotNull("nothing started", intent);
		try {
			// The class is loaded from the name in the intent's component, so the intent must name
			// its class explicitly.
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private Activity start(Class<? extends Activity> type, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the screen is fully shown.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		// Recorded for closeScreens; the tab itself is included.
		started.add(controller);
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	/** Chooses a content type in a dialog's spinner and opens the dialog it starts. */
	private Activity select(Activity dialog, int spinner, int position) {
		((Spinner) dialog.findViewById(spinner)).setSelection(position, false); // as a tap in the list: fires once, on layout
		// Delivers the selection callback, which queues the next dialog's intent.
		ShadowLooper.idleMainLooper();
		return next(dialog);
	}

	/** The "add" button opens the file picker; the user picks the file and adds it. Returns the files listed. */
	private List<String> pickFile(Activity dialog, int add, String path) throws Exception {
		// The add button asks to start the file picker; that request is then taken from the queue.
		dialog.findViewById(add).performClick();
		Intent request = shadowOf(dialog).getNextStartedActivity();
		// Started with the dialog's own request intent, extras included.
		Activity picker = start(SDCardFileExplorerActivity.class, request);
		ListView files = (ListView) picker.findViewById(R.id.files);
		// The list is filled asynchronously; this waits up to ten seconds, idling the main looper
		// so the result can arrive.
		long end = System.currentTimeMillis() + 10000;
		while (files.getAdapter() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		List<String> listed = new ArrayList<String>();
		// The items are File objects; their paths are collected to find the wanted one and to
		// return to the caller.
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			listed.add(((File) files.getAdapter().getItem(i)).getPath());
		}
		int position = listed.indexOf(path);
		assertTrue(path + " not listed", position >= 0);
		// getChildAt(position) assumes the item lies within the rows that have been laid out.
		files.performItemClick(files.getChildAt(position), position, position);
		ShadowLooper.idleMainLooper();
		// The add label hands the selection back and finishes the picker.
		picker.findViewById(R.id.add_txv).performClick();
		assertTrue(picker.isFinishing());
		// Robolectric does not pass results between activities, so the picker's code and data are
		// given to the dialog as onActivityResult would receive them.
		shadowOf(dialog).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ShadowLooper.idleMainLooper();
		return listed;
	}

	private File picture(String name) throws Exception {
		File file = new File(dir.getRoot(), name);
		FileOutputStream out = new FileOutputStream(file);
		// A real 16x9 PNG, so that decoding succeeds and the slideshow can show a drawable.
		Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private File file(String name, String content) throws Exception {
		File file = new File(dir.getRoot(), name);
		FileOutputStream out = new FileOutputStream(file);
		// Writes the text as UTF-8 bytes; for the PDF tests this is the document's whole content.
		out.write(content.getBytes("UTF-8"));
		out.close();
		return file;
	}

	private static String string(String name) {
		Context c = RuntimeEnvironment.getApplication();
		// Looks up a string resource by name, so assertions compare against the app's own wording.
		return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
	}

	/** In util.ColorPickerDialog: touch the ring at its red end, then the centre to take it. */
	private static void pickRedInColorPicker() {
		// The picker is a plain Dialog whose content is a single custom view.
		Dialog picker = ShadowDialog.getLatestDialog();
		View view = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		float density = view.getResources().getDisplayMetrics().density;
		// At density 1, the centre is at (126, 126) and the ring touch is at (126 + 94, 126) =
		// (220, 126).
		float centre = (16 + 110) * density;
		// The ring is touched straight to the right of the centre, at its red end.
		touch(view, MotionEvent.ACTION_DOWN, centre + (110 - 16) * density, centre);
		touch(view, MotionEvent.ACTION_UP, centre + (110 - 16) * density, centre);
		// Touching the centre takes the colour and must close the dialog.
		touch(view, MotionEvent.ACTION_DOWN, centre, centre);
		touch(view, MotionEvent.ACTION_UP, centre, centre);
		assertFalse(picker.isShowing());
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Both times are the current uptime; a metaState of 0 means no modifier keys are held.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The zone is filled by worker threads and timers that post back to the main thread. */
	private static <T extends View> T waitFor(ViewGroup zone, Class<T> type, Predicate<T> shown) throws InterruptedException {
		// Polls for up to ten seconds of wall time, and each round first runs what the workers
		// posted.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			for (View view : all(zone)) {
				// Returns the first view, in depth-first order, that has the type and passes the
				// predicate.
				if (type.isInstance(view) && shown.test(type.cast(view))) {
					return type.cast(view);
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown in the zone");
	}

	private static List<View> all(View view) {
		List<View> views = new ArrayList<View>();
		// Pre-order: the view itself comes before its descendants.
		views.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views.addAll(all(((ViewGroup) view).getChildAt(i)));
			}
		}
		return views;
	}

	/**
	 * Depth-first search, the root included; returns the first view of the type, or null when
	 * there is none.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The host's MediaStore (authority "media") the picker queries: the columns ImageService/VideoService read, and mime_type. */
	public static class MediaStoreHost extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; serve fills the list
		 * and query reads it.
		 */
		private static final List<Object[]> rows = new ArrayList<Object[]>();

		/** Serves the given files (file, mime type, file, mime type, ...) on the external volume. */
		static void serve(Object... files) {
			// Registers the provider for the media authority on each call; the rows are then
			// replaced, so each call serves only the files given.
			Robolectric.setupContentProvider(MediaStoreHost.class, "media");
			rows.clear();
			for (int i = 0; i < files.length; i += 2) {
				File file = (File) files[i];
				// Ids start at 1: for (png, type, pdf, type) the rows get ids 1 and 2, each with
				// its name, path, size and mime type.
				rows.add(new Object[] { i / 2 + 1, file.getName(), file.getPath(), file.length(), files[i + 1] });
			}
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The column order matches the row arrays built in serve.
			String[] columns = { "_id", "_display_name", "_data", "_size", "mime_type" };
			MatrixCursor cursor = new MatrixCursor(columns);
			List<String> path = uri.getPathSegments();
			for (Object[] row : rows) {
				String mime = (String) row[4];
				// A path such as external/images/media gives the segments external, images and
				// media. "images" becomes "image" so that it prefixes image/png, "video" prefixes
				// video/mp4, and "file" matches every row.
				boolean table = path.get(1).equals("file") || mime.startsWith(path.get(1).replace("images", "image"));
				// When selection arguments are given, the first must equal the mime type exactly;
				// the selection text itself is ignored.
				if (path.get(0).equals("external") && table && (args == null || args[0].equals(mime))) {
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Nothing to open, since the rows live in the static list.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
