package app.work;

import android.content.Context;

import androidx.work.ForegroundInfo;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

/**
 * Updates the foreground state associated with a {@link androidx.work.Worker}.
 */
public interface ForegroundUpdater {

    /**
     * Update the {@link androidx.work.Worker}'s notification
     *
     * @param context        A {@link Context}
     * @param id             The id associated with the  {@link androidx.work.Worker}
     * @param foregroundInfo The {@link ForegroundInfo} to apply
     * @return A {@link ListenableFuture} for the operation
     */
    ListenableFuture<Void> setForegroundAsync(
            Context context,
            UUID id,
            ForegroundInfo foregroundInfo);
}
