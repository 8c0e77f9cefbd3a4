/*
 * Static helpers that read from the application context: screen-size classes from the smallest
 * width in dp, YouTube id extraction, tinted drawables and drawable lookup by name.
 */
package common;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bizartravel.AppInit;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What kind of screen the app runs on, and helpers for links and drawables. */
public class DeviceUtil {

    private static final Pattern VIDEO_ID = Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/v/|/shorts/)([\\w-]+)");

    private static int smallestWidthDp() {
        return AppInit.getAppContext().getResources().getConfiguration().smallestScreenWidthDp;
    }

    /** sw600dp and up. */
    public static boolean isTablet() {
        // Every large screen (720 and up) also counts as a tablet.
        return smallestWidthDp() >= 600;
    }

    /** sw720dp and up. */
    public static boolean isLargeScreen() {
        return smallestWidthDp() >= 720;
    }

    /** The video id of a YouTube link (watch?v=, youtu.be/, embed/, v/, shorts/); else the text itself. */
    public static String extractVideoId(String url) {
        Matcher matcher = VIDEO_ID.matcher(url);
        // The first match wins. A text with no marker, such as a bare id, is returned unchanged.
        return matcher.find() ? matcher.group(1) : url;
    }

    /** The drawable, tinted with the colour resource. */
    public static Drawable getTintedDrawable(int drawableRes, int colorRes) {
        // mutate() gives this drawable its own state, so the tint does not spread to other users
        // of the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(AppInit.getAppContext(), drawableRes).mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(AppInit.getAppContext(), colorRes));
        return drawable;
    }

    /** The drawable ic_<name> (lower case, spaces as _), or 0. */
    public static int getDrawableId(String name) {
        // Locale.US keeps the lower-casing the same on every device locale. For example, "Local
        // Music" looks up ic_local_music. getIdentifier returns 0 when there is no such drawable.
        return AppInit.getAppContext().getResources().getIdentifier(
                "ic_" + name.toLowerCase(Locale.US).replace(' ', '_'), "drawable", AppInit.getAppContext().getPackageName());
    }
}
