/*
 * Builds a full-screen offer page for one app in code and then fills it from an AppInfo record.
 * The one-argument constructor creates four parts in a fixed order: the header, the download
 * button, the info block and the footer. That order is also their top-to-bottom order on screen.
 * bind writes into the child views those builders created, so it only works on a view made by that
 * constructor. It loads the icon and screenshot through MyResourceManager, formats the version,
 * size and reward texts, and takes the reward currency from AdConfig.
 */
package net.cyneza.credit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cyneza.credit.MyResourceManager;
import net.cyneza.credit.common.AdConfig;
import net.cyneza.credit.data.vo.AppInfo;

public class AppDetailView extends LinearLayout {
    /**
     * The six colors are packed ARGB ints shared by every instance. headerColor serves twice: as
     * the header background and as the download button's text color.
     */
    private static int headerColor = -6747376;
    private static int backgroundColor = -137275;
    private static int detailTextColor = -9356769;
    private static int subTextColor = -6250336;
    private static int footerTextColor = 260079744;
    private static int colorPrimary = -1519479;
    private RelativeLayout headerLayout;
    private LinearLayout infoLayout;
    private LinearLayout footerLayout;
    private ImageView iconView;
    private TextView nameView;
    private TextView versionView;
    private TextView sizeView;
    private TextView pointsView;
    private TextView descView;
    private ImageView screenshotView;
    private TextView sourceView;
    private TextView adsView;
    /**
     * Only the one-argument constructor sets this field. The build methods need it to create
     * children, so the AttributeSet constructor builds no children.
     */
    private Context context;
    /**
     * The field is public so the caller can attach its own click handling to the button after
     * construction.
     */
    public Button downloadButton;

    public AppDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppDetailView(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(backgroundColor);
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        // Children stack in the order they are added.
        setOrientation(VERTICAL);

        // Calling buildButton before buildInfo places the download button between the header and
        // the screenshot. Reordering these calls reorders the page.
        buildHeader();
        buildButton();
        buildInfo();
        buildFooter();
    }

    /**
     * The header is a RelativeLayout whose children are placed by id. The icon (16385) sits at the
     * left, the name (16386) to its right, and the version (16387) and size (16388) share the row
     * under the name.
     */
    private void buildHeader() {
        this.headerLayout = new RelativeLayout(this.context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.headerLayout.setLayoutParams(layoutParams);
        this.headerLayout.setBackgroundColor(headerColor);
        this.headerLayout.setPadding(10, 10, 10, 10);
        addView(this.headerLayout);

        this.iconView = new ImageView(this.context);
        // The name and version rules refer to this id through RIGHT_OF. The id and those rules
        // must change together.
        this.iconView.setId(16385);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                80, 80);
        rlParams.addRule(RelativeLayout.ALIGN_LEFT);
        // The icon is a fixed 80 by 80 pixels.
        rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlParams.setMargins(10, 10, 10, 10);
        this.headerLayout.addView(this.iconView, rlParams);

        this.nameView = new TextView(this.context);
        this.nameView.setId(16386);
        this.nameView.setTextColor(subTextColor);
        this.nameView.setTextSize(25.0F);
        rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlParams.setMargins(10, 0, 0, 0);
        // This places the name beside the icon.
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlParams.addRule(RelativeLayout.RIGHT_OF, 16385);
        this.headerLayout.addView(this.nameView, rlParams);

        this.versionView = new TextView(this.context);
        // The size view anchors to this id with RIGHT_OF, so renumbering it breaks the size view's
        // placement.
        this.versionView.setId(16387);
        this.versionView.setTextSize(10.0F);
        this.versionView.setTextColor(subTextColor);
        rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Version and size share the row under the name, with size to the right of version.
        rlParams.addRule(RelativeLayout.BELOW, 16386);
        rlParams.addRule(RelativeLayout.RIGHT_OF, 16385);
        rlParams.setMargins(10, 0, 0, 0);
        this.headerLayout.addView(this.versionView, rlParams);

        this.sizeView = new TextView(this.context);
        this.sizeView.setId(16388);
        this.sizeView.setTextSize(10.0F);
        this.sizeView.setTextColor(subTextColor);
        rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.BELOW, 16386);
        rlParams.addRule(RelativeLayout.RIGHT_OF, 16387);
        rlParams.setMargins(10, 0, 0, 0);
        this.headerLayout.addView(this.sizeView, rlParams);
    }

    /**
     * The info block is a vertical column with 50 px padding on each side, holding the screenshot,
     * the reward line and the description in that order.
     */
    private void buildInfo() {
        this.infoLayout = new LinearLayout(this.context);
        this.infoLayout.setOrientation(VERTICAL);
        this.infoLayout.setPadding(50, 0, 50, 0);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(this.infoLayout, llParams);

        this.screenshotView = new ImageView(this.context);
        // CENTER draws the screenshot at its own pixel size without scaling. An image wider than
        // the padded column is cropped at both sides.
        this.screenshotView.setScaleType(ImageView.ScaleType.CENTER);
        llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.infoLayout.addView(this.screenshotView, llParams);

        this.pointsView = new TextView(this.context);
        llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.pointsView.setTextColor(detailTextColor);
        this.infoLayout.addView(this.pointsView, llParams);

        this.descView = new TextView(this.context);
        llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.descView.setTextColor(detailTextColor);
        this.infoLayout.addView(this.descView, llParams);
    }

    /**
     * The label set here is only a starting value; bind replaces it with the reward wording.
     */
    private void buildButton() {
        this.downloadButton = new Button(this.context);
        this.downloadButton.setId(16389);
        this.downloadButton.setTextColor(headerColor);
        this.downloadButton.setText("下载安装");
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_HORIZONTAL;
        llParams.setMargins(0, 5, 0, 0);
        this.downloadButton.setPadding(20, 10, 20, 10);
        addView(this.downloadButton, llParams);
    }

    /**
     * The footer is a full-width horizontal row placed last on the page.
     */
    private void buildFooter() {
        this.footerLayout = new LinearLayout(this.context);
        // The source text comes first, then the ads text, each only as wide as its content.
        this.footerLayout.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(this.footerLayout, llParams);

        this.sourceView = new TextView(this.context);
        llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.sourceView.setGravity(Gravity.LEFT);
        this.sourceView.setTextColor(footerTextColor);
        this.footerLayout.addView(this.sourceView, llParams);

        this.adsView = new TextView(this.context);
        llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.adsView.setGravity(Gravity.RIGHT);
        this.adsView.setTextColor(footerTextColor);
        this.footerLayout.addView(this.adsView, llParams);
    }

    /**
     * vo must be non-null. The method overwrites vo.providerName with a fixed name before using
     * it, so the source line always shows that name, and anyone else holding the same record also
     * sees the change.
     */
    public void bind(AppInfo vo) {
        vo.providerName = "ExampleSoft";
        // Both bitmaps are loaded on the calling thread before any view is touched.
        Bitmap icon = MyResourceManager.loadBitmap(vo.iconPath);
        Bitmap screenshot = MyResourceManager.loadBitmap(vo.screenshotPath);

        this.iconView.setImageBitmap(icon);
        this.screenshotView.setImageBitmap(screenshot);
        this.nameView.setText(vo.name);
        // For example, version 1.2 shows as 版本:1.2.
        this.versionView.setText(String.format("版本:%s", vo.version));
        // For example, size 2048 shows as 大小:2048.
        this.sizeView.setText(String.format("大小:%d", vo.size));

        // With points 50, this reads 首次安装该应用，可获增50 followed by AdConfig.currencyName. The same
        // points and currency also go into the button text below, so the two always agree.
        this.pointsView
                .setText(String.format("首次安装该应用，可获增%d%s", vo.points,
                        AdConfig.currencyName));
        // This replaces the 下载安装 label that buildButton set.
        this.downloadButton
                .setText(String.format("下载并安装，可获增%d%s >>", vo.points,
                        AdConfig.currencyName));

        this.descView.setText(vo.description);
        // This uses the providerName that was overwritten at the top of this method, not the value
        // the caller passed in.
        this.sourceView
                .setText(String.format("本产品由%s官方提供", vo.providerName));
        this.adsView.setText("ads by adsdk.example");
    }
}
