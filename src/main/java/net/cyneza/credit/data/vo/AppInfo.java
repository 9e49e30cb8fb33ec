package net.cyneza.credit.data.vo;

/**
 * One offered app. status 0 is not installed, 1 and 2 installed, 4 downloading; iconPath and
 * screenshotPath are file paths.
 */
public class AppInfo {
    public String name;
    public String brief;
    public int points;
    public int status;
    public String providerName;
    public String iconPath;
    public String screenshotPath;
    public String version;
    public int size;
    public String description;
}
