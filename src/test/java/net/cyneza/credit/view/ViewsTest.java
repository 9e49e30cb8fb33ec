/*
 * Robolectric tests of the SDK's banner, frame, app row and app detail views, each built through
 * its public call after CynezaCredit.init. Pictures are saved as small PNG files in the app's
 * private files directory, where banner names and app paths point, so each test chooses which
 * pictures exist. Views are reached by child position or by the numeric ids the views set, and
 * banners are laid out at 480 by 75 before their drawing is checked.
 */
package net.cyneza.credit.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;

import net.cyneza.credit.CynezaCredit;
import net.cyneza.credit.common.AdConfig;
import net.cyneza.credit.data.vo.AppInfo;
import net.cyneza.credit.data.vo.BannerInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The ad SDK's views through their public calls, behind the SDK's init as First runs it. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void init() {
        // Runs before each test with the arguments First passes, so every view is built after the
        // SDK is set up.
        CynezaCredit.init(app, "YOUR_APP_ID", "YOUR_APP_SECRET", false);
    }

    /** Saves a 20 x 10 picture in the app's private files. */
    private File savePicture(String name) throws Exception {
        // BannerInfo names point into the private files directory; the returned absolute path is
        // the form AppInfo paths take.
        try (OutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return app.getFileStreamPath(name);
    }

    /**
     * Every field is set whatever the type, so tests differ only in the type and in which pictures
     * exist.
     */
    private static BannerInfo banner(int type) {
        BannerInfo info = new BannerInfo();
        info.type = type;
        info.bannerPicUrl = "banner.png";
        info.iconUrl = "icon.png";
        info.title = "新游戏上线";
        info.message = "点击下载";
        info.webUrl = "http://ads.example/banner.html";
        return info;
    }

    private static View content(BannerView banner) {
        // A BannerView's child 0 is a RelativeLayout holding the type's content view first; its
        // child 1 is the FrameView.
        return ((RelativeLayout) banner.getChildAt(0)).getChildAt(0);
    }

    private static void layOut(View view) {
        // Measures exactly 480 by 75 and lays the view out at that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(75, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 75);
    }

    @Test
    public void bannerShowsEachTypeUnderAClickableFrame() throws Exception {
        savePicture("banner.png");
        savePicture("icon.png");
        BannerView image = BannerView.create(app, banner(0), null);
        layOut(image);
        // The 20 by 10 picture becomes a background scaled to the laid-out size, 480 by 75.
        Bitmap drawn = ((BitmapDrawable) content(image).getBackground()).getBitmap();
        assertEquals(480, drawn.getWidth());
        assertEquals(75, drawn.getHeight());
        // A layout pass with zero width must not throw.
        content(image).layout(0, 0, 0, 75); // an early pass with no width

        TextAdView text = (TextAdView) content(BannerView.create(app, banner(1), null));
        // Ids 257, 258 and 259 hold the icon, title and message.
        assertNotNull(((ImageView) text.findViewById(257)).getDrawable());
        assertEquals("新游戏上线", ((TextView) text.findViewById(258)).getText().toString());
        assertEquals("点击下载", ((TextView) text.findViewById(259)).getText().toString());

        BannerView web = BannerView.create(app, banner(2), null);
        // A web banner loads webUrl and hides its frame.
        assertEquals("http://ads.example/banner.html", shadowOf((WebView) content(web)).getLastLoadedUrl());
        assertEquals(View.GONE, web.getChildAt(1).getVisibility());
    }

    @Test
    public void missingPicturesLeaveOnlyThem() throws Exception {
        // No pictures are saved in this test, so the picture banner gets no background and the
        // text banner no icon, while its title still shows.
        BannerView image = BannerView.create(app, banner(0), null);
        layOut(image);
        assertNull(content(image).getBackground());

        TextAdView text = (TextAdView) content(BannerView.create(app, banner(1), null));
        assertNull(((ImageView) text.findViewById(257)).getDrawable());
        assertEquals("新游戏上线", ((TextView) text.findViewById(258)).getText().toString());
    }

    @Test
    public void frameTintsRunsItsActionAndCloses() {
        BannerView banner = BannerView.create(app, banner(1), null);
        FrameView frame = (FrameView) banner.getChildAt(1);
        // The frame's own picture is there even though no files were saved.
        assertNotNull(((ImageView) frame.getChildAt(0)).getDrawable());
        // Pressed, the background is a visible tint; released, it is fully transparent.
        frame.setPressed(true);
        assertNotEquals(0, ((ColorDrawable) frame.getBackground().getCurrent()).getAlpha());
        frame.setPressed(false);
        assertEquals(0, ((ColorDrawable) frame.getBackground().getCurrent()).getAlpha());

        // With no action set a click still counts as handled and runs nothing; after
        // setClickRunnable each click runs the action once.
        assertTrue(frame.performClick());
        int[] clicks = new int[1];
        banner.setClickRunnable(() -> clicks[0]++);
        frame.performClick();
        assertEquals(1, clicks[0]);

        // The overlay's child 0 is the close button, which hides the overlay again.
        frame.overlay.setVisibility(View.VISIBLE);
        frame.overlay.getChildAt(0).performClick();
        assertEquals(View.GONE, frame.overlay.getVisibility());
    }

    @Test
    public void appRowShowsTheAppAndFollowsItsStatus() {
        AppInfo info = new AppInfo();
        info.name = "连连看";
        info.brief = "经典消除游戏";
        info.points = 60;
        AppItemView row = new AppItemView(app);
        row.setApkvVO(info);
        assertEquals("连连看", row.nameView.getText().toString());
        assertEquals("经典消除游戏", row.descView.getText().toString());
        // Points read as the install award with AdConfig's currency name; status 0 leaves the
        // install button visible.
        assertEquals("安装获得60积分", row.pointsView.getText().toString());
        assertEquals(View.VISIBLE, row.installButton.getVisibility());

        // Messages reach the row only when the main looper idles; 1026 shows the progress bar and
        // hides the install button, 1030 brings the button back.
        row.handler.sendEmptyMessage(1026);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, row.progressBar.getVisibility());
        assertEquals("正在下载", row.statusView.getText().toString());
        assertEquals(View.INVISIBLE, row.installButton.getVisibility());

        row.handler.sendEmptyMessage(1030);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, row.installButton.getVisibility());

        // 1281 shows the app installed and writes status 2 back into the same AppInfo.
        row.handler.sendEmptyMessage(1281);
        ShadowLooper.idleMainLooper();
        assertEquals("已安装", row.statusView.getText().toString());
        assertEquals(2, info.status);
    }

    @Test
    public void appRowByStoredStatusAndHiddenPoints() {
        AppInfo info = new AppInfo();
        info.status = 4;
        // AdConfig is static and shared by every test, so the finally puts showPoints back even if
        // binding throws.
        AdConfig.showPoints = false;
        AppItemView row = new AppItemView(app);
        try {
            row.setApkvVO(info);
        } finally {
            AdConfig.showPoints = true;
        }
        assertEquals("", row.pointsView.getText().toString());
        assertEquals(View.VISIBLE, row.progressBar.getVisibility());

        // Binding the same row again redraws it from the new status.
        info.status = 1;
        row.setApkvVO(info);
        assertEquals("已安装", row.statusView.getText().toString());
        assertEquals(View.INVISIBLE, row.progressBar.getVisibility());
    }

    /**
     * Walks child indexes from root: text(page, 2, 1) is child 1 of the page's child 2.
     */
    private static String text(View root, int... path) {
        View view = root;
        for (int i : path)
            view = ((android.view.ViewGroup) view).getChildAt(i);
        return ((TextView) view).getText().toString();
    }

    @Test
    public void detailPageShowsEveryField() throws Exception {
        AppInfo info = new AppInfo();
        info.name = "连连看";
        info.version = "1.2";
        info.size = 2048;
        info.points = 60;
        info.description = "经典消除游戏";
        info.iconPath = savePicture("icon.png").getPath();
        info.screenshotPath = savePicture("shot.png").getPath();
        AppDetailView page = new AppDetailView(app);
        page.bind(info);

        // Id 16385 holds the icon; child 0 holds name, version and size, child 2 the screenshot
        // and texts, child 3 the footer lines. Size is shown as stored, with no unit or scaling.
        assertNotNull(((ImageView) page.findViewById(16385)).getDrawable());
        assertEquals("连连看", text(page, 0, 1));
        assertEquals("版本:1.2", text(page, 0, 2));
        assertEquals("大小:2048", text(page, 0, 3));
        assertEquals("下载并安装，可获增60积分 >>", page.downloadButton.getText().toString());
        assertNotNull(((ImageView) ((android.view.ViewGroup) page.getChildAt(2)).getChildAt(0)).getDrawable());
        assertEquals("首次安装该应用，可获增60积分", text(page, 2, 1));
        assertEquals("经典消除游戏", text(page, 2, 2));
        assertEquals("本产品由ExampleSoft官方提供", text(page, 3, 0));
        assertEquals("ads by adsdk.example", text(page, 3, 1));
    }
}
