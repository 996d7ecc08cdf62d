/*
 * An Executor with one extra query method, isMainThread.
 */
package app.threading;

import java.util.concurrent.Executor;

public interface MainThreadExecutor extends Executor {
    boolean isMainThread();
}
