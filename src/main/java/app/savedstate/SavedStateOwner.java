package app.savedstate;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

/**
 * A lifecycle owner that also exposes a SavedStateRegistry. SavedStateController reads only its
 * lifecycle.
 */
public interface SavedStateOwner extends LifecycleOwner, SavedStateRegistryOwner {
    SavedStateRegistry getSavedStateRegistry();
}
