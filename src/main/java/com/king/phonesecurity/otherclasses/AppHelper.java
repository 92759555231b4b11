package com.king.phonesecurity.otherclasses;

/**
 * Values shared across screens. PowerConnection_Act is set while the charger alarm, rather than
 * the don't-touch alarm, owns the stop screen.
 */
public class AppHelper {
    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";
    public static boolean PowerConnection_Act = false;
}
