/*
 * One row of an app list, built in code as a RelativeLayout. It has a 1 px divider on top, an icon
 * at the left, and the name and reward text on the first line. A brief of up to two lines sits
 * under the name. At the right is an install button that shares its spot with a hidden spinner and
 * a hidden status label. setApkvVO binds an AppInfo, stores it as the view's tag and maps the
 * record's status to a display code. updateStatus uses that code to choose which right-hand
 * control is visible. The public handler is an AppItemHandler built with this row.
 */
package net.cyneza.credit.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import net.cyneza.credit.common.AdConfig;
import net.cyneza.credit.data.vo.AppInfo;

public class AppItemView extends RelativeLayout {
    AppInfo appInfo;
    public ImageView iconView;
    public TextView nameView;
    public TextView pointsView;
    public TextView descView;
    public Button installButton;
    ProgressBar progressBar;
    TextView statusView;
    /**
     * The map is static, so one map is shared by every row and its contents outlive any single
     * row.
     */
    public static HashMap cache = new HashMap();

    public AppItemView(Context context) {
        super(context);
        setEnabled(true);
        buildLayout(context);
    }

    private void buildLayout(Context context) {
        // The divider is full width and 1 px high, pinned to the top of the row.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.setMargins(0, 0, 0, 5);
        View splitLine = new View(context);
        splitLine.setBackgroundColor(Color.BLACK);
        splitLine.setLayoutParams(lp);
        addView(splitLine);

        // The icon is a fixed 60 by 60 pixels. Its id 257 anchors both the name and the brief
        // through RIGHT_OF.
        lp = new RelativeLayout.LayoutParams(60, 60);

        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(0, 5, 0, 0);
        this.iconView = new ImageView(context);
        this.iconView.setId(257);
        this.iconView.setScaleType(ScaleType.FIT_CENTER);
        this.iconView.setLayoutParams(lp);
        addView(this.iconView);

        // 按钮大小
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(0, 5, 10, 0);
        this.installButton = new Button(context);
        this.installButton.setId(261);
        this.installButton.setLayoutParams(lp);
        this.installButton.setText("安装");
        // A focusable button inside a list row keeps the row itself from getting item clicks.
        // Turning focus off lets taps outside the button reach the list.
        this.installButton.setFocusable(false);
        addView(this.installButton);

        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.RIGHT_OF, 257);
        lp.setMargins(5, 10, 0, 0);
        this.nameView = new TextView(context);
        this.nameView.setId(258);
        this.nameView.setLayoutParams(lp);
        this.nameView.setTextSize(15.0F);
        this.nameView.setTextColor(Color.BLACK);
        this.nameView.setSingleLine();
        this.nameView.setEllipsize(TruncateAt.END);
        this.nameView.setText("测试软件名字");
        addView(this.nameView);

        // The reward text sits between the name (258) and the button (261), so it gets whatever
        // width those two leave.
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.RIGHT_OF, 258);
        lp.addRule(RelativeLayout.LEFT_OF, 261);
        lp.setMargins(10, 10, 0, 0);

        this.pointsView = new TextView(context);
        this.pointsView.setId(262);
        this.pointsView.setLayoutParams(lp);
        this.pointsView.setTextSize(15.0F);
        this.pointsView.setTextColor(-39424);
        this.pointsView.setSingleLine();
        // Ellipsizing at the start keeps the end of the reward text, the points and currency,
        // visible when space is short.
        this.pointsView.setEllipsize(TruncateAt.START);
        this.pointsView.setText("60积分");
        addView(this.pointsView);

        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 3, 0);
        lp.addRule(RelativeLayout.BELOW, 258);
        lp.addRule(RelativeLayout.RIGHT_OF, 257);
        lp.addRule(RelativeLayout.LEFT_OF, 261);
        // This call replaces the margins set a few lines above. Since the last setMargins wins,
        // the brief ends up with a left margin of 5 and no right margin.
        lp.setMargins(5, 0, 0, 0);
        this.descView = new TextView(context);
        this.descView.setPadding(0, 0, 0, 5);
        this.descView.setId(259);
        this.descView.setLayoutParams(lp);
        this.descView.setTextSize(12.0F);
        this.descView.setTextColor(Color.DKGRAY);
        // The brief is capped at two lines, and longer text ends in an ellipsis.
        this.descView.setMaxLines(2);
        this.descView.setEllipsize(TruncateAt.END);
        this.descView.setText("软件的简介：测试软件的简介,测试软件的简介,测试软件的简介,测试软件的简介,测试软件的简介,测试软件的简介,");
        addView(this.descView);

        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The spinner and the status label use the same rules as the install button, so all three
        // overlap at the right edge. updateStatus decides which of them shows.
        this.progressBar = new ProgressBar(context);
        this.progressBar.setId(260);
        this.progressBar.setLayoutParams(lp);
        // INVISIBLE rather than GONE, so the spinner keeps its space in the layout while hidden.
        this.progressBar.setVisibility(View.INVISIBLE);
        addView(this.progressBar);

        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0, 5, 10, 0);
        this.statusView = new TextView(context);
        this.statusView.setTextColor(Color.BLACK);
        this.statusView.setId(262);
        this.statusView.setLayoutParams(lp);
        this.statusView.setVisibility(View.INVISIBLE);
        addView(this.statusView);
    }

    // Switches between the install button, the download progress and the status label
    public void updateStatus(int status) {
        // Code 1026 hides the button and shows 正在下载 together with the spinner. Codes 1027, 1028
        // and 1030 restore the button and hide the other two. Code 1281 shows 已安装 with the button
        // and spinner hidden. Any other code changes nothing.
        switch (status) {
        case 1026:
            this.statusView.setVisibility(View.VISIBLE);
            this.installButton.setVisibility(View.INVISIBLE);
            this.statusView.setText("正在下载");
            this.progressBar.setVisibility(View.VISIBLE);
            break;
        case 1027:
        case 1028:
        case 1030:
            this.statusView.setVisibility(View.INVISIBLE);
            this.installButton.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.INVISIBLE);
            break;
        case 1281:
            // This line writes to appInfo, so setApkvVO must have run first. After this write,
            // rebinding the same record maps status 2 back to code 1281.
            appInfo.status = 2;
            this.statusView.setVisibility(View.VISIBLE);
            this.statusView.setText("已安装");
            this.installButton.setVisibility(View.INVISIBLE);
            this.progressBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The field initializer runs before the constructor body, so the handler already holds this
     * row when buildLayout starts.
     */
    public Handler handler = new AppItemHandler(this);

    /**
     * The record is also stored as the view's tag, so a caller holding only the view can get back
     * the AppInfo.
     */
    public void setApkvVO(AppInfo vo) {
        this.appInfo = vo;
        setTag(vo);
        nameView.setText(vo.name);
        descView.setText(vo.brief);
        // For example, points 60 gives 安装获得60 followed by the currency name. The else branch
        // clears the text so a reused row does not keep a previous record's reward.
        if (AdConfig.showPoints) {// 是否显示积分
            pointsView.setText("安装获得" + vo.points + AdConfig.currencyName);
        } else {
        	pointsView.setText("");
        }
        // Status 0 shows the install button. Status 1 or 2 shows installed, and status 4 shows
        // downloading. Status 3, 5 or any other value calls nothing, so the row keeps whatever
        // controls its previous binding left visible.
        switch (vo.status) {
        case 0:
            updateStatus(1028);
            break;
        case 1:
        case 2:
            updateStatus(1281);
            break;
        case 3:
        case 5:
        default:
            break;
        case 4:
            updateStatus(1026);
            break;
        }
    }
}
