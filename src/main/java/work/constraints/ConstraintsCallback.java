package work.constraints;

import e1.WorkSpec;

import java.util.List;

/**
 * Receives the work specs whose constraints are met or not met.
 */
public interface ConstraintsCallback {
    void onConstraintsMet(List<WorkSpec> list);

    void onConstraintsNotMet(List<WorkSpec> list);
}
