/*
 * These static helpers keep no state of their own. getPref and setPref open the same private
 * preferences file, so a value written by setPref is what getPref returns for that key. Both
 * version getters share one package lookup that may yield null, and each turns that null into its
 * own fallback.
 */
package in.welnoren.sanathanam;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

/**
 * Small helpers shared by the screens: the preferences in "SharedPrefFile", toasts, snackbars,
 * HTML text, counts, the app version and saving a picture to the gallery.
 */
public final class AppUtils
{
    private AppUtils()
    {
    }

    public static String getPref(Context context, String key, String def)
    {
        // Returns def when the key has never been set.
        return context.getSharedPreferences("SharedPrefFile", Context.MODE_PRIVATE).getString(key, def);
    }

    public static void setPref(Context context, String key, String value)
    {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, so an immediate getPref already sees the new value.
        context.getSharedPreferences("SharedPrefFile", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void showToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackbar(Context context, View view, String message, int duration)
    {
        // The context is not used here, because the snackbar attaches to the view's own hierarchy.
        Snackbar.make(view, message, duration).show();
    }

    public static Spanned fromHtml(String html)
    {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** 950 stays "950", 1500 becomes "1.5K", 2000000 becomes "2M". */
    public static String formatCount(int count)
    {
        if (count < 1000)
        {
            return String.valueOf(count);
        }
        // A count of 1000 or more always divides at least once, so unit never stays at -1. With
        // "B" as the largest unit, the loop stops there whatever the size.
        String[] units = {"K", "M", "B"};
        double value = count;
        int unit = -1;
        while (value >= 1000 && unit < units.length - 1)
        {
            value /= 1000;
            unit++;
        }
        // The value is cut off, not rounded, to one decimal place. For example, 999999 becomes
        // 999.999, and floor(9999.99)/10 gives "999.9K" rather than "1M". Locale.US keeps the dot
        // as the decimal separator, which the ".0" check below relies on.
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        if (text.endsWith(".0"))
        {
            // Drops a trailing ".0", so 2000 prints as "2K" and not "2.0K".
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }

    public static String getVersionName(Context context)
    {
        PackageInfo info = getPackageInfo(context);
        // Returns an empty name if the package lookup failed.
        return info == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context)
    {
        PackageInfo info = getPackageInfo(context);
        // Returns "0" if the package lookup failed.
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
    }

    /** Saves the picture to the gallery and returns its content Uri, for sharing. */
    public static Uri saveImageToMediaStore(Context context, Bitmap bitmap)
    {
        // The title carries the current time in milliseconds. If insertImage returns no path, this
        // method returns null instead of a Uri.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "sanathanam_" + System.currentTimeMillis(), null);
        return path == null ? null : Uri.parse(path);
    }
}
