package app.context;

import android.content.Context;
import androidx.activity.contextaware.OnContextAvailableListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the latest context and replays it to listeners; a listener added while no context is set
 * is notified on the next setContext.
 */
public final class ContextHolder {
    private volatile Context context;
    private final Set<OnContextAvailableListener> listeners = new CopyOnWriteArraySet<>();

    public final void addListener(OnContextAvailableListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // The volatile field is read once so the null check and the callback see the same context.
        Context ctx = this.context;
        if (ctx != null) {
            listener.onContextAvailable(ctx);
        }
        // Adding after the replay means a concurrent setContext can reach this listener a second
        // time.
        this.listeners.add(listener);
    }

    public final void clearContext() {
        // Listeners are not told of the clear; they only hear of the next context that is set.
        this.context = null;
    }

    public final void setContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // The copy-on-write set lets listeners be added during this loop without a
        // ConcurrentModificationException.
        for (OnContextAvailableListener listener : this.listeners) {
            listener.onContextAvailable(context);
        }
    }
}
