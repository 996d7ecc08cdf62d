package app.savedstate;

import android.view.View;

public final class ViewTreeOwnerKt {
    /**
     * Stores the owner on the view under RegistryTagIds.tagId, replacing any earlier tag with that
     * key.
     */
    public static final void setViewTreeOwner(View view, SavedStateOwner savedStateOwner) {
        view.setTag(RegistryTagIds.tagId, savedStateOwner);
    }
}
