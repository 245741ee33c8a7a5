/*
 * Keeps the log tag that the app's Log calls share; the private constructor stops the class from
 * being instantiated.
 */
package util;

public final class AppLogTags {
    public static final String TAG = "ARGOMessenger";

    private AppLogTags() {}
}
