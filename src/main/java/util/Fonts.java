/*
 * Fixed typefaces: bold for titles, the default for body text.
 */
package util;

import android.graphics.Typeface;

/** The typefaces of titles and body text. */
public class Fonts {

    public static final Typeface title = Typeface.DEFAULT_BOLD;
    public static final Typeface regular = Typeface.DEFAULT;
}
