package net.cyneza.credit.data.vo;

/**
 * One banner ad: type 0 is a picture, 1 is text with an icon, 2 is a web page. bannerPicUrl and
 * iconUrl name files in the app's private files directory.
 */
public class BannerInfo {
    public int type;
    public String webUrl;
    public String bannerPicUrl;
    public String iconUrl;
    public String title;
    public String message;
}
