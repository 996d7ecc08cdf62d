package work.constraints;

import e1.WorkSpec;

/**
 * Told when the set of tracked work specs changes or is reset.
 */
public interface WorkSpecListener {
    void onWorkSpecsChanged(Iterable<WorkSpec> iterable);

    void onReset();
}
