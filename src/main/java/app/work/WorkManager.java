package app.work;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;

import java.util.Collections;
import java.util.List;

/**
 * Entry point for enqueueing and cancelling work.
 *
 * @see WorkRequest
 */
public abstract class WorkManager {

    /**
     * {@link WorkManager} constructor.
     */
    protected WorkManager() {
    }

    /**
     * Gets the singleton instance of {@link WorkManager}.
     *
     * @param context The current {@link Context}.
     * @return The singleton instance of {@link WorkManager}
     */
    public static androidx.work.WorkManager getInstance(Context context) {
        // The returned instance is whatever WorkManagerImpl holds for this context.
        return WorkManagerImpl.getInstance(context);
    }

    public abstract Operation cancelUniqueWork(String label);

    public abstract Operation enqueueAll(List<? extends WorkRequest> workRequestList);

    /**
     * A single request is wrapped in a one-element list, so it follows exactly the same path as a
     * batch.
     */
    public final Operation enqueue(WorkRequest workRequest) {
        return enqueueAll(Collections.singletonList(workRequest));
    }

    public static void initialize(Context context, Configuration configuration) {
        // Passes the configuration straight to WorkManagerImpl.
        WorkManagerImpl.initialize(context, configuration);
    }
}
