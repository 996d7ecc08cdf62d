/*
 * Supplies WorkManager's TaskExecutor with a main-thread executor backed by a Handler on the main
 * looper, and a serial executor that wraps the background executor given to the constructor.
 */
package app.threading;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.SerialExecutorImpl;
import androidx.work.impl.utils.taskexecutor.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.concurrent.Executor;

public class DefaultTaskExecutor implements TaskExecutor {

    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Executor mainThreadExecutor =
            new Executor() {
                @Override
                public void execute(Runnable runnable) {
                    // post queues the task on the main looper, so it runs later even when execute
                    // is called from the main thread.
                    mainHandler.post(runnable);
                }
            };

    private final SerialExecutor serialExecutor;

    public DefaultTaskExecutor(Executor backgroundExecutor) {
        // SerialExecutorImpl runs the submitted tasks one after another on top of
        // backgroundExecutor.
        serialExecutor = new SerialExecutorImpl(backgroundExecutor);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public void executeOnTaskThread(Runnable runnable) {
        // Defers to the interface's default implementation.
        TaskExecutor.super.executeOnTaskThread(runnable);
    }

    @Override
    public SerialExecutor getSerialTaskExecutor() {
        return serialExecutor;
    }
}
