// Stand-in for Firebase Crashlytics, which needs the maker's Firebase project and reports to its
// servers: this one writes what the app reports to android.util.Log and sends nothing.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void setUserId(String identifier) {
        Log.i(TAG, "user " + identifier);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
