/*
 * Robolectric tests of First's update check and of what follows when the settings flag marks the
 * version expired. Most tests serve answers from an UpdateSite on port 80 and start First through
 * FirstTest.start, which waits for the check thread, then read the flag, title and message SqlDAO
 * stored. Others preset flag 1 so that start shows the update dialog, press its button, and check
 * the toast, download or install intent that results; a plain HttpServer and a silent ServerSocket
 * cover empty and unanswered requests.
 */
package mynet.picturex.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import updatesite.UpdateSite;

/** The update check and the expired version, against the update site's stand-in on ports 80 and 443. */
@RunWith(FirstTest.Runner.class)
public class UpdateTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Stopped after each test, since the next test binds port 80 again.
	 */
	private UpdateSite site;

	@After
	public void stopSite() {
		if (site != null)
			site.stop();
	}

	/** Starts First against a site whose latest version is latest; returns the stored settings. */
	private SqlDAO checkAgainst(String latest, File apk, String title, String message, String charset)
			throws Exception {
		// The site answers with latest as its version, serves apk if given, and sends title and
		// message in charset; start returns only after the check thread ends, so the settings are
		// final.
		site = new UpdateSite(80, latest, apk, title, message, charset);
		FirstTest.start();
		return new SqlDAO(app);
	}

	@Test
	public void upToDateVersionStaysValid() throws Exception {
		SqlDAO dao = checkAgainst("1.0", null, "新版本", "请更新", "utf-8");
		assertEquals(0, dao.get_flag());
		assertEquals("更新提示", dao.get_msgtitle());
	}

	@Test
	public void noNetworkAtStartChecksNothing() throws Exception {
		// With no active network First skips the check, so even a site offering 2.0 leaves flag 0.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(0, checkAgainst("2.0", null, null, null, null).get_flag());
	}

	@Test
	public void olderVersionWithoutMessageExpires() throws Exception {
		// 1.0.1 counts as newer, so the flag is set; with no title sent, the default title stays.
		SqlDAO dao = checkAgainst("1.0.1", null, null, null, null);
		assertEquals(1, dao.get_flag());
		assertEquals("更新提示", dao.get_msgtitle());
	}

	@Test
	public void emptyAnswerChangesNothing() throws Exception {
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		// Length -1 sends the 200 answer with no body at all.
		empty.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
		empty.start();
		Throwable[] died = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// A worker that dies from an exception is recorded here; the old handler comes back in
		// finally so later tests keep theirs.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> died[0] = e);
		try {
			FirstTest.start();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
			empty.stop(0);
		}
		assertNull(died[0]);
		assertEquals(0, new SqlDAO(app).get_flag());
	}

	@Test
	public void gb2312MessageIsStored() throws Exception {
		// 1.10 counts as newer, and the gb2312 title and message are stored decoded.
		SqlDAO dao = checkAgainst("1.10", null, "新版本 2.0", "请下载最新版本！", "gb2312");
		assertEquals(1, dao.get_flag());
		assertEquals("新版本 2.0", dao.get_msgtitle());
		assertEquals("请下载最新版本！", dao.get_msgcontent());
	}

	@Test
	public void expiredStartShowsMessageAndInstallsTheDownload() throws Exception {
		File apk = File.createTempFile("served", ".apk");
		Files.write(apk.toPath(), new byte[] { 'P', 'K', 3, 4, 9, 8, 7 });
		assertEquals(1, checkAgainst("2.0", apk, "有新版本", "旧版本已过期，请更新！", "utf-8").get_flag());

		// The next start shows the stored title and message; accepting first fetches the download
		// address, then downloads.
		First again = FirstTest.start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本", shadowOf(dialog).getTitle().toString());
		assertEquals("旧版本已过期，请更新！", shadowOf(dialog).getMessage().toString());
		FirstTest.press(DialogInterface.BUTTON_POSITIVE);
		FirstTest.joinWorkers(); // the address
		FirstTest.joinWorkers(); // the download

		// The download lands as update.apk in external storage, byte for byte as served, and First
		// opens it with a view intent of the package archive type.
		File update = new File(Environment.getExternalStorageDirectory(), "update.apk");
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(update.toPath()));
		Intent install = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(update), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void closedSiteSaysTryLater() throws Exception {
		// Flag 1 makes this start show the update dialog; the site has no apk to give, so
		// accepting ends in the site-closed toast.
		new SqlDAO(app).update_flag(1);
		site = new UpdateSite(80, "2.0", null, null, null, null);
		FirstTest.start();
		FirstTest.press(DialogInterface.BUTTON_POSITIVE);
		FirstTest.joinWorkers();
		assertEquals("网站暂时关闭,请稍后再试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateAsksForTheAddressOffTheMainThread() throws Exception {
		new SqlDAO(app).update_flag(1);
		// A connection to port 443 can be made but nothing ever answers it, until the thread below
		// closes the socket after 3 seconds.
		ServerSocket silent = new ServerSocket(443, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				Thread.sleep(3000);
				silent.close();
			} catch (Exception e) {
			}
		}).start();
		FirstTest.start();
		FirstTest.press(DialogInterface.BUTTON_POSITIVE);
		// press has returned while the request still waits, so the request runs off the main
		// thread.
		assertNull(ShadowToast.getTextOfLatestToast()); // the site has not answered yet
		// Once the socket closes the request fails and the site-closed toast shows.
		FirstTest.joinWorkers();
		assertEquals("网站暂时关闭,请稍后再试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noNetworkSaysSoAndLaterGoesOn() throws Exception {
		new SqlDAO(app).update_flag(1);
		FirstTest.start();
		// The network goes away after start, so the dialog's positive button finds none and asks
		// for a connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FirstTest.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("请先打开网络连接再启动游戏！", ShadowToast.getTextOfLatestToast());

		First later = FirstTest.start();
		// On a later start the negative button closes the dialog, leaves First open, starts
		// nothing and keeps flag 1.
		AlertDialog dialog = FirstTest.press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing() || later.isFinishing());
		assertNull(shadowOf(later).getNextStartedActivity());
		assertEquals(1, new SqlDAO(app).get_flag());
	}
}
