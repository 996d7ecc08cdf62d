package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

/**
 * Wraps one SavedStateRegistry for one owner. Attaching must happen while the owner's lifecycle is
 * still INITIALIZED.
 */
public final class SavedStateController {
    public static final Factory Companion = new Factory();
    private final SavedStateOwner owner;
    // Set once the registry has been attached to the owner's lifecycle
    private boolean restored;
    private final SavedStateRegistry registry;

    public static final class Factory {
        private Factory() {
        }

        public final SavedStateController create(SavedStateOwner savedStateOwner) {
            return new SavedStateController(savedStateOwner);
        }
    }

    private SavedStateController(SavedStateOwner savedStateOwner) {
        this.owner = savedStateOwner;
        this.registry = new SavedStateRegistry();
    }

    public static final SavedStateController create(SavedStateOwner savedStateOwner) {
        return Companion.create(savedStateOwner);
    }

    public final SavedStateRegistry getSavedStateRegistry() {
        return this.registry;
    }

    public final void performAttach() {
        Lifecycle lifecycle = this.owner.getLifecycle();
        // Attaching is only allowed before the owner leaves INITIALIZED. Any later state throws
        // here.
        if (!(lifecycle.getCurrentState() == Lifecycle.State.INITIALIZED)) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage".toString());
        }
        lifecycle.addObserver(new Recreator(this.owner));
        this.registry.performAttach$savedstate_release(lifecycle);
        // Lets performRestore attach lazily, but only when no attach has happened yet.
        this.restored = true;
    }

    /**
     * Attaches first if needed. Restoring is refused from STARTED on: CREATED passes, while
     * STARTED and RESUMED throw.
     */
    public final void performRestore(Bundle bundle) {
        if (!this.restored) {
            performAttach();
        }
        Lifecycle lifecycle = this.owner.getLifecycle();
        if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            this.registry.performRestore$savedstate_release(bundle);
            return;
        }
        throw new IllegalStateException(("performRestore cannot be called when owner is " + lifecycle.getCurrentState()).toString());
    }

    public final void performSave(Bundle bundle) {
        this.registry.performSave(bundle);
    }
}
