/*
 * Packages one load request so that it can run on another thread. Its run method builds the same
 * b80 call that AdLoader.load makes inline, so the queued path and the direct path behave alike.
 */
package ads.loader;

import android.content.Context;

import com.google.android.gms.internal.ads.b80;

import request.AdRequest;
import request.RequestConfig;

public final class AdLoadTask implements Runnable {

        public final Context context;
        public final AdRequest request;
        public final RequestConfig config;
        public final AdLoadCallback callback;

        public AdLoadTask(Context context, AdRequest request, RequestConfig config, AdLoadCallback callback) {
            this.context = context;
            this.request = request;
            this.config = config;
            this.callback = callback;
        }

        @Override
        public final void run() {
            // A null config is passed on as null instead of being converted.
            new b80(context, request, config == null ? null : config.toInternal()).b(callback);
        }

}
