/*
 * Robolectric tests that drive the puzzle app from its start screen First as a user would: the
 * gallery, the puzzle board, saved settings, picking and shooting a photo, the menu and the back
 * key. Steps chain through helpers: start builds First and waits for its threads, follow turns a
 * started intent into the next activity, puzzle reaches a board for a chosen picture, and drag
 * replays a touch gesture on it. Work posted to the main looper runs only when a helper idles it,
 * so assertions come after those idles. Settings are read back through SqlDAO.
 */
package mynet.picturex.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import java.io.File;

import net.cyneza.credit.AdView;
import net.cyneza.credit.common.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, driven from First as a user drives them. */
@RunWith(FirstTest.Runner.class)
public class FirstTest {

	/** The host wherever First starts: takes org.apache.http whole from httpclient, as android-all's few classes of it break https. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> test) throws InitializationError {
			super(test);
		}

		/**
		 * FirstTest and UpdateTest both run under this runner, so their tests share one sandbox
		 * configuration.
		 */
		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Robolectric tells sandboxes apart by the classes not acquired, not by the packages, so
			// one class is named too.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.")
					.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
		}
	}

	/**
	 * After First starts, the SDK holds this same context, and SqlDAO opens the stored settings
	 * through it.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** Starts First and waits for its update check, which finds no site here. */
	static First start() throws InterruptedException {
		// setup() takes the activity through create, start and resume and makes it visible, so
		// First's update-check thread has been started by the time joinWorkers looks for it.
		First first = Robolectric.buildActivity(First.class).setup().get();
		joinWorkers();
		return first;
	}

	/** Waits for the threads that First starts (update check and download). */
	static void joinWorkers() throws InterruptedException {
		// Threads are picked by class name, so only instances of Thread subclasses nested in First
		// are joined; a thread built from a plain Runnable would not match. Each join gives up
		// after 20 seconds without failing, so a hung worker shows up later as a wrong assertion.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith("mynet.picturex.demo.First$"))
				t.join(20000);
		// What the workers posted back to the main thread runs only here; without the idle their
		// dialogs and toasts would not be shown yet.
		ShadowLooper.idleMainLooper();
	}

	/** Presses a button of the newest dialog and lets what it posts run; returns the dialog. */
	static AlertDialog press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// performClick runs the button's listener at once; whatever it posts to the main looper
		// waits for the idle below.
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	/**
	 * Checks that the intent from has started targets type, then builds that activity from the
	 * very intent so its extras arrive; if from started nothing, next is null and the call throws.
	 */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** First, built-in pictures, the picture at position, then the puzzle on it. */
	private MainActivity puzzle(int position) throws InterruptedException {
		// btnfirst opens the gallery; the idle after setSelection lets the gallery act on the
		// selection before btngllery starts the puzzle on it.
		First first = start();
		first.findViewById(R.id.btnfirst).performClick();
		Gllerypic gallery = follow(first, Gllerypic.class);
		((Gallery) gallery.findViewById(R.id.gallery01)).setSelection(position);
		ShadowLooper.idleMainLooper();
		gallery.findViewById(R.id.btngllery).performClick();
		return follow(gallery, MainActivity.class);
	}

	/**
	 * A tile's slot is its layout margins: leftMargin and topMargin place it on the board, width
	 * and height size it. This is the view's own params object, so later moves show in it.
	 */
	private static RelativeLayout.LayoutParams slot(android.view.View tile) {
		return (RelativeLayout.LayoutParams) tile.getLayoutParams();
	}

	private static void touch(MainActivity puzzle, int action, float x, float y) {
		// The event goes straight to the activity's onTouchEvent, not through view dispatch, with
		// zero times and no modifier state; drag treats x and y as board coordinates, the same
		// space as the margins.
		puzzle.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Drags the tile from its slot onto the centre of the given slot. */
	private static void drag(MainActivity puzzle, android.view.View tile, RelativeLayout.LayoutParams to) {
		// Presses the tile's slot centre, moves to the target's centre and lifts there: a 160 by
		// 120 tile at leftMargin 320, topMargin 0 is pressed at 400, 60. Width and height halve in
		// integer maths before the float conversion.
		RelativeLayout.LayoutParams from = slot(tile);
		touch(puzzle, MotionEvent.ACTION_DOWN, from.leftMargin + from.width / 2, from.topMargin + from.height / 2);
		touch(puzzle, MotionEvent.ACTION_MOVE, to.leftMargin + to.width / 2, to.topMargin + to.height / 2);
		touch(puzzle, MotionEvent.ACTION_UP, to.leftMargin + to.width / 2, to.topMargin + to.height / 2);
	}

	private static android.view.View[] tiles(MainActivity puzzle) {
		// The array is taken once; the tests then follow each tile through its own layout params
		// as drags move it.
		ViewGroup board = puzzle.findViewById(R.id.mainRelativeLayout);
		android.view.View[] tiles = new android.view.View[board.getChildCount()];
		for (int i = 0; i < tiles.length; i++)
			tiles[i] = board.getChildAt(i);
		return tiles;
	}

	/**
	 * Matches by prefix among lines logged under the tag CynezaCredit, so a message with details
	 * after it still counts; lines stay in ShadowLog until cleared, so anything logged earlier in
	 * the same test counts too.
	 */
	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CynezaCredit"))
			if (item.msg.startsWith(message))
				return true;
		return false;
	}

	/**
	 * A first start labels all five menu buttons, hands the application context to the SDK, logs
	 * the id of R.drawable.sms as the push icon, and seeds exactly one settings row with 3 rows
	 * and flag 0.
	 */
	@Test
	public void startShowsMenuAndSetsUp() throws Exception {
		First first = start();
		for (int id : new int[] { R.id.btnfirst, R.id.btnsecond, R.id.btnthird, R.id.btnforth, R.id.btnfifth })
			assertTrue(((Button) first.findViewById(id)).getText().length() > 0);
		assertSame(app, AppContextHolder.getInstance().getContext());
		assertTrue(logged("setPushAdIcon " + R.drawable.sms));
		SqlDAO dao = new SqlDAO(app);
		assertEquals(1, dao.count());
		assertEquals(3, dao.getrow());
		assertEquals(0, dao.get_flag());
	}

	@Test
	public void galleryPicksAPictureAndStartsThePuzzle() throws Exception {
		First first = start();
		first.findViewById(R.id.btnfirst).performClick();
		Gllerypic gallery = follow(first, Gllerypic.class);
		Gallery pictures = gallery.findViewById(R.id.gallery01);
		assertEquals(3, pictures.getCount());
		pictures.setSelection(2);
		ShadowLooper.idleMainLooper();
		// The label counts from 1, so position 2 reads as picture 3 of 3.
		assertEquals("第3/3张    选择", ((Button) gallery.findViewById(R.id.btngllery)).getText().toString());

		// A click on item 2 starts the puzzle on the picture named m2 with where_pic 0 (cropped
		// photos send 1) and the screen width.
		pictures.performItemClick(null, 2, 2);
		Intent game = shadowOf(gallery).getNextStartedActivity();
		assertEquals("m2", game.getStringExtra("bigpic_uri"));
		assertEquals(0, game.getIntExtra("where_pic", -1));
		assertTrue(game.getIntExtra("screen_width", 0) > 0);
	}

	@Test
	public void puzzleIsSolvedByDragsAndHasABanner() throws Exception {
		MainActivity puzzle = puzzle(1);
		android.view.View[] tiles = tiles(puzzle);
		// The default settings give a 3 by 3 board, so 9 tiles.
		assertEquals(9, tiles.length);
		// Tile i started in row i / 3, column i % 3; put each back in turn.
		RelativeLayout.LayoutParams first = slot(tiles[0]);
		// All tiles share tile 0's size, so slot i's origin follows from its row and column alone.
		int w = first.width, h = first.height;
		for (int i = 0; i < tiles.length; i++) {
			RelativeLayout.LayoutParams home = new RelativeLayout.LayoutParams(w, h);
			// For i = 5: column 2, row 1, so the slot starts at 2w, h.
			home.leftMargin = (i % 3) * w;
			home.topMargin = (i / 3) * h;
			// A drop swaps two tiles, so tile i goes home and the tile that sat there takes tile
			// i's old slot; as tiles 0 to i - 1 already sit at home, that slot is never one of
			// theirs, and after the last drag every tile is home.
			drag(puzzle, tiles[i], home);
		}
		for (int i = 0; i < tiles.length; i++)
			assertEquals((i % 3) * w, slot(tiles[i]).leftMargin);
		assertEquals("恭喜你, 拼图成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// The banner is the last child of the activity's content frame, pinned to the bottom.
		ViewGroup content = puzzle.findViewById(android.R.id.content);
		android.view.View banner = content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner instanceof AdView);
		assertEquals(android.view.Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
	}

	@Test
	public void dropSwapsTwoTilesAndATapMovesNothing() throws Exception {
		MainActivity puzzle = puzzle(0);
		android.view.View[] tiles = tiles(puzzle);
		// Copies, because slot returns the live params that the gestures below change.
		RelativeLayout.LayoutParams a = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) slot(tiles[0]));
		RelativeLayout.LayoutParams b = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) slot(tiles[5]));

		float x = a.leftMargin + a.width / 2, y = a.topMargin + a.height / 2;
		// DOWN and UP at one point with no MOVE is a tap, which leaves the tile where it was.
		touch(puzzle, MotionEvent.ACTION_DOWN, x, y);
		touch(puzzle, MotionEvent.ACTION_UP, x, y);
		assertEquals(a.leftMargin, slot(tiles[0]).leftMargin);
		assertEquals(a.topMargin, slot(tiles[0]).topMargin);

		// Dropping tile 0 on tile 5's slot swaps them: each takes the other's old margins.
		drag(puzzle, tiles[0], b);
		assertEquals(b.leftMargin, slot(tiles[0]).leftMargin);
		assertEquals(b.topMargin, slot(tiles[0]).topMargin);
		assertEquals(a.leftMargin, slot(tiles[5]).leftMargin);
		assertEquals(a.topMargin, slot(tiles[5]).topMargin);
	}

	@Test
	public void savedSettingsShapeTheNextPuzzle() throws Exception {
		First first = start();
		first.findViewById(R.id.btnforth).performClick();
		myOption options = follow(first, myOption.class);
		// With default settings the 3-row option starts checked.
		assertTrue(((RadioButton) options.findViewById(R.id.rbrow3)).isChecked());
		options.findViewById(R.id.rbrow4).performClick();
		options.findViewById(R.id.rbcol5).performClick();
		// Saving confirms with a toast and closes the options screen.
		options.findViewById(R.id.btnsave).performClick();
		assertEquals("保存设置成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(options.isFinishing());
		// The next puzzle uses the saved 4 rows by 5 columns: 20 tiles.
		assertEquals(20, tiles(puzzle(0)).length);
	}

	@Test
	public void optionsShowStoredSizesAndCancelKeepsThem() throws Exception {
		// update takes rows, then columns: 5 and 2 here, which the radio buttons then show.
		new SqlDAO(app).update(5, 2);
		First first = start();
		first.findViewById(R.id.btnforth).performClick();
		myOption options = follow(first, myOption.class);
		assertTrue(((RadioButton) options.findViewById(R.id.rbrow5)).isChecked());
		assertTrue(((RadioButton) options.findViewById(R.id.rbcol2)).isChecked());
		options.findViewById(R.id.rbrow2).performClick();
		// Cancel closes without saving, so the 2-row choice is dropped and 5 rows remain.
		options.findViewById(R.id.btncancel).performClick();
		assertTrue(options.isFinishing());
		assertEquals(5, new SqlDAO(app).getrow());
	}

	/** Answers the crop request and checks the puzzle it starts on the cropped file. */
	private static void cropAndPlay(First first, Uri expected) {
		// The crop runs for a result under PHOTORESOULT; the crop request itself travels inside
		// the started intent's EXTRA_INTENT.
		ShadowActivity.IntentForResult crop = shadowOf(first).getNextStartedActivityForResult();
		assertEquals(First.PHOTORESOULT, crop.requestCode);
		Intent request = crop.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.android.camera.action.CROP", request.getAction());
		assertEquals(expected, request.getData());
		assertEquals("true", request.getStringExtra("crop"));
		// An OK result with an empty intent is enough for First to start the puzzle on
		// /sdcard/tempx.jpg with where_pic 1.
		shadowOf(first).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		Intent game = shadowOf(first).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("/sdcard/tempx.jpg", game.getStringExtra("bigpic_uri"));
		assertEquals(1, game.getIntExtra("where_pic", -1));
	}

	@Test
	public void phonePhotoGoesThroughCropToThePuzzle() throws Exception {
		// The photo button asks for a picture under PHOTOZOOM; the uri handed back is the one the
		// crop then works on.
		First first = start();
		first.findViewById(R.id.btnsecond).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(first).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(First.PHOTOZOOM, pick.requestCode);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(first).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		cropAndPlay(first, picked);
	}

	/** The phone's media store, which registers the file the camera is to write (targets below 30). */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Any call, whatever its method, answers with one content uri under EXTRA_STREAM; the
		 * other operations find and change nothing.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void cameraPhotoGoesThroughCropToThePuzzle() throws Exception {
		// Registered under the media store's authority before First starts, so media store calls
		// made from then on reach it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		First first = start();
		first.findViewById(R.id.btnthird).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(first).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The camera's OK result carries no intent; the crop then targets the file temp.jpg in
		// external storage.
		shadowOf(first).receiveResult(shot.intent, Activity.RESULT_OK, null);
		cropAndPlay(first, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
	}

	@Test
	public void menuGivesFeedbackAndAbout() throws Exception {
		First first = start();
		// After the fifth button the options menu is open; its item 2 is the feedback entry and
		// logs showAppFeedback, item 3 shows the about dialog.
		first.findViewById(R.id.btnfifth).performClick();
		Menu menu = shadowOf(first).getOptionsMenu();
		assertEquals("用户意见", menu.findItem(2).getTitle().toString());
		first.onOptionsItemSelected(menu.findItem(2));
		assertTrue(logged("showAppFeedback"));

		first.onOptionsItemSelected(menu.findItem(3));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		String text = shadowOf(about).getMessage().toString();
		assertTrue(text.contains(first.getString(R.string.apkver)));
		android.util.DisplayMetrics dm = first.getResources().getDisplayMetrics();
		// The screen size appears as widthPixels*heightPixels with no spaces.
		assertTrue(text.contains(dm.widthPixels + "*" + dm.heightPixels));
	}

	@Test
	public void backKeyAsksBeforeLeaving() throws Exception {
		First first = start();
		// The first back press is declined with the negative button and First stays; the second is
		// accepted and First finishes.
		first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("你确定要离开吗？", shadowOf(ask).getTitle().toString());
		assertFalse(first.isFinishing());
		first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(first.isFinishing());
	}

	@Test
	public void resumingSometimesAsksForAPushAd() throws Exception {
		// One controller is kept, so each loop pauses and resumes the same First.
		ActivityController<First> controller = Robolectric.buildActivity(First.class).setup();
		joinWorkers();
		int asked = 0;
		for (int i = 0; i < 100; i++) {
			// Cleared each round, so logged sees only the lines of this resume.
			ShadowLog.clear();
			controller.pause().resume();
			if (logged("getPushAd"))
				asked++;
		}
		// About three in ten; 100 tries stay within these bounds but for one chance in millions.
		assertTrue(asked > 5 && asked < 60);
	}
}
