/*
 * Reads screen facts from the Context: the size in pixels, the density in dots per inch and the
 * orientation as a lowercase word.
 */
package ir.dorravo.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** Reads screen size, density and orientation. */
public class ScreenInfoHelper {
    private final Context context;

    public ScreenInfoHelper(Context context) {
        this.context = context;
    }

    public Point getScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // getRealMetrics gives the full display size, including areas taken by system bars,
            // while the fallback below may report a smaller size.
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public int getScreenDensity() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public String getScreenOrientation() {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) return "portrait";
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) return "landscape";
        // Any other value, such as an undefined configuration, gives undefined.
        return "undefined";
    }
}
