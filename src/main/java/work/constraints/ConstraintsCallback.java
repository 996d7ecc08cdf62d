package work.constraints;

import androidx.work.impl.model.WorkSpec;

import java.util.List;

/**
 * Receives the work specs whose constraints are met or not met.
 */
public interface ConstraintsCallback {
    void onConstraintsMet(List<WorkSpec> list);

    void onConstraintsNotMet(List<WorkSpec> list);
}
