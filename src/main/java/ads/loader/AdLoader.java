/*
 * Starts ad loads. The static load method either runs the b80 call on the calling thread or queues
 * an AdLoadTask on the xe0.b executor. An AdLoader instance only wraps an AdapterHolder and
 * exposes its unit id.
 */
package ads.loader;

import android.content.Context;

import com.google.android.gms.internal.ads.b80;
import com.google.android.gms.internal.ads.ht;
import com.google.android.gms.internal.ads.or;
import com.google.android.gms.internal.ads.xe0;

import request.AdRequest;
import request.RequestConfig;

import adcore.AdapterHolder;
import adcore.SettingsProvider;

public class AdLoader {

    private final AdapterHolder delegate;

    public AdLoader(AdapterHolder delegate) {
        this.delegate = delegate;
    }

    public static void load(Context context, AdRequest adRequest, RequestConfig requestConfig, AdLoadCallback callback) {

        // This call runs with the context before any flag is read, so it happens on both the
        // queued path and the inline path.
        or.a(context);

        // When both flags are on, the load runs on the background executor instead of the calling thread
        if (((Boolean) ht.k.e()).booleanValue()) {
            if (((Boolean) SettingsProvider.getInstance().getValue(or.J9)).booleanValue()) {

                xe0.b.execute(new AdLoadTask(context, adRequest, requestConfig, callback));
                // The early return skips the inline call below, so the same request is not started
                // twice.
                return;
            }
        }
        new b80(context, adRequest, requestConfig == null ? null : requestConfig.toInternal()).b(callback);

    }

    public String getUnitId() {
        return this.delegate.getUnitId();
    }

}
