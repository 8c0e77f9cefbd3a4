package common;

import com.bizartravel.AppInit;

/** What kind of screen the app runs on. */
public class DeviceUtil {

    private static int smallestWidthDp() {
        return AppInit.getAppContext().getResources().getConfiguration().smallestScreenWidthDp;
    }

    /** sw600dp and up. */
    public static boolean isTablet() {
        return smallestWidthDp() >= 600;
    }

    /** sw720dp and up. */
    public static boolean isLargeScreen() {
        return smallestWidthDp() >= 720;
    }
}
