package net.cyneza.credit.common;

/**
 * How the app lists show the points an install earns.
 */
public class AdConfig {
    public static boolean showPoints = true;
    public static String currencyName = "积分";
}
