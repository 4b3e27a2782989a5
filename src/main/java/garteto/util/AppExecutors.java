package garteto.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One background thread for the repositories' database and sync work, so refreshes run in turn.
 */
public class AppExecutors {
    private static final Executor executor = Executors.newSingleThreadExecutor();

    public static Executor getExecutor() {
        return executor;
    }
}
