package app.work;

import android.content.Context;

import androidx.work.Data;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

/**
 * Updates the progress associated with the {@link androidx.work.Worker} based on it's unique
 * {@code id}.
 */

public interface ProgressUpdater {

    /**
     * Update the progress of a {@link androidx.work.Worker} with the following {@code id}.
     *
     * @param context A {@link Context}
     * @param id      The id associated with the  {@link androidx.work.Worker}
     * @param data    The {@link Data} with the progress
     * @return A {@link ListenableFuture} for the operation
     */
    ListenableFuture<Void> setProgressAsync(Context context,
                                            UUID id,
                                            Data data);
}
