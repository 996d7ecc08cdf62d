package app.work;

import android.os.Build;

import androidx.work.ListenableWorker;
import androidx.work.OverwritingInputMerger;
import androidx.work.WorkRequest;

/**
 * A request for work that should be done once.
 */
public final class OneTimeWorkRequest extends WorkRequest {

    public static final Companion Companion = new Companion();

    /**
     * Constructor for {@link OneTimeWorkRequest}.
     *
     * @param builder The {@link OneTimeWorkRequest.Builder} holding the request's settings
     */
    public OneTimeWorkRequest(Builder builder) {
        // The id, spec and tags are read from the builder, so any builder setting changed after
        // build() does not affect this request.
        super(builder.getId$work_runtime_release(), builder.getWorkSpec$work_runtime_release(), builder.getTags$work_runtime_release());
    }

    /**
     * Builder for {@link OneTimeWorkRequest}s.
     */
    public static final class Builder
            extends WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> {

        /**
         * Creates a builder for {@link OneTimeWorkRequest}s with the specified
         * {@link ListenableWorker}.
         *
         * @param workerClass The {@link ListenableWorker} to use with this {@link OneTimeWorkRequest}
         */
        public Builder(Class<? extends ListenableWorker> workerClass) {
            super(workerClass);
            // One-time work merges inputs by overwriting, so a later input's value for a key
            // replaces an earlier one.
            getWorkSpec$work_runtime_release().inputMergerClassName = OverwritingInputMerger.class.getName();
        }

        @Override
        public OneTimeWorkRequest buildInternal$work_runtime_release() {
            // Building fails only when backoff criteria were set, the API level is 23 or higher
            // and the constraints require device idle.
            boolean shouldValidate = !(getBackoffCriteriaSet$work_runtime_release() && Build.VERSION.SDK_INT >= 23
                    && getWorkSpec$work_runtime_release().constraints.requiresDeviceIdle());
            if (!shouldValidate) {
                throw new IllegalArgumentException("Cannot set backoff criteria on an idle mode job");
            }

            // Every other combination of settings builds without complaint.
            return new OneTimeWorkRequest(this);
        }

        @Override
        public OneTimeWorkRequest.Builder getThisObject$work_runtime_release() {
            return this;
        }
    }

    /**
     * Creates a {@link OneTimeWorkRequest} for the given worker class.
     */
    public static OneTimeWorkRequest create(
            Class<? extends ListenableWorker> workerClass) {
        return Companion.create(workerClass);
    }

    public static final class Companion {
        private Companion() {
        }

        public final OneTimeWorkRequest create(Class<? extends ListenableWorker> workerClass) {
            // Goes through build(), so the idle-mode backoff check in
            // buildInternal$work_runtime_release() is applied here too.
            return new OneTimeWorkRequest.Builder(workerClass).build();
        }
    }
}
