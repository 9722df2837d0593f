/*
 * Turns theme settings stored in the app's shared preferences into colors and drawables. The
 * primary color and the theme id are read from preference keys held in string resources. The theme
 * id defaults to 2 and is used by both the background and text-color methods. Theme 3 gives a
 * gradient with black text, theme 1 gives grey with black text, and any other id gives grey with
 * white text. The class can also make the status and navigation bars transparent.
 */
package com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.Helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.lanlevan.mp3.musicdownload.R;
import com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.MyApp;

public class ColorHelper {

    public static int getPrimaryColor() {
        SharedPreferences prefs = MyApp.getPref();

        Context context = MyApp.getContext();
        // When no color is saved, this returns the opaque near-black 0xff0a0a0a.
        return prefs.getInt(context.getResources().getString(R.string.pref_theme_color), 0xff0a0a0a);
    }

    public static int getDarkPrimaryColor() {
        int color = getPrimaryColor();
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only brightness changes, and hue and saturation stay the same. For example, a value of
        // 1.0 becomes 0.9.
        hsv[2] *= 0.9f;
        return Color.HSVToColor(hsv);
    }

    private static int getDarkColor(int color, float pct) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // A pct of 0.5 halves the HSV value, and a pct of 1 leaves the color unchanged.
        hsv[2] *= pct;
        return Color.HSVToColor(hsv);
    }

    private static Drawable getGradient(int ... colors) {
        // A GradientDrawable needs at least two colors, so a single color or none throws instead.
        if (colors.length < 2) {
            throw new IllegalStateException("Need at least 2 colors");
        }

        return new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
    }

    public static int GetNumberOfThemes() {
        return 22;
    }

    public static Drawable getBaseThemeDrawable() {
        // Grey is the fallback for theme 2 and for any id other than 1 and 3.
        Drawable d = new ColorDrawable(MyApp.getContext().getResources().getColor(R.color.grey));

        SharedPreferences prefs = MyApp.getPref();

        Context context = MyApp.getContext();
        int theme = prefs.getInt(context.getResources().getString(R.string.pref_theme), 2);

        switch (theme) {
            case 1:
                d = new ColorDrawable(MyApp.getContext().getResources().getColor(R.color.grey));
                break;
            case 3: //gradient
                int color = getDarkPrimaryColor();
                int colorEndGradient= 0xff131313;
                // The gradient runs from the darkened primary color at the bottom-right to the
                // fixed 0xff131313 at the top-left.
                d = new GradientDrawable(GradientDrawable.Orientation.BR_TL, new int[]{color, colorEndGradient});
                break;
        }

        return d;
    }

    public static int getPrimaryTextColor() {
        return getColor(R.color.white);
    }

    /**
     * Primary and secondary text colors both resolve to white.
     */
    public static int getSecondaryTextColor() {
        return getColor(R.color.white);
    }

    public static int getColor(int res) {
        // Resolves the color through the application context's resources, with no activity theme
        // applied.
        return MyApp.getContext().getResources().getColor(res);
    }

    public static int getBaseThemeTextColor() {
        int defaultColor = getColor(R.color.white);

        SharedPreferences prefs =  MyApp.getPref();
        Context context = MyApp.getContext();

        // Uses the same key and default as getBaseThemeDrawable, so the text color stays paired
        // with the background. Theme 2 or any unknown id keeps white.
        int theme = prefs.getInt(context.getResources().getString(R.string.pref_theme), 2);

        switch (theme) {
            case 1:
                defaultColor = getColor(R.color.black);
                break;
            case 3: //gradient
                defaultColor = getColor(R.color.black);
                break;
        }

        return defaultColor;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) public static void setStatusBarGradiant(Activity activity) {
        // The window bar-color methods exist only from Lollipop onward. On older versions, this
        // method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // This flag is needed for the window to draw the bar backgrounds, which lets the
            // colors set below take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
        }
    }

}
