/*
 * Provides one process-wide executor with a single thread, so database tasks run one at a time in
 * the order they are submitted.
 */
package util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// Runs the parcel database's work off the main thread.
public final class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();

    private final Executor diskIO = Executors.newSingleThreadExecutor();

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor diskIO() {
        return diskIO;
    }
}
