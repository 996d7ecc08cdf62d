package work.constraints;

import androidx.work.impl.model.WorkSpec;

/**
 * Told when the set of tracked work specs changes or is reset.
 */
public interface WorkSpecListener {
    void onWorkSpecsChanged(Iterable<WorkSpec> iterable);

    void onReset();
}
