/*
 * Callable run on an executor by AuthApiRequests. It checks the local and remote versions of the
 * auth dynamite module, builds a GoogleApi loader for each side it decides to use, and returns
 * both loaders plus a ModuleVersionInfo. A missing side is null.
 */
package auth;

import android.content.Context;

import api.GoogleApi;

import com.google.android.gms.dynamite.DynamiteModule;

import firebase.DefaultFactory;

import java.util.Collections;
import java.util.concurrent.Callable;

import services.GoogleApiAvailability;

final class ModuleLoader implements Callable {
     private final Context context;
     private final AuthClientOptions clientOptions;

    public ModuleLoader(AuthClientOptions clientOptions, Context context) {
        this.clientOptions = clientOptions;
        this.context = context;
    }

    private final GoogleApi<AuthClientOptions> createLoader(boolean loadLocalVersion, Context context) {
        // Works on the object returned by clone() so that setting local does not touch the stored
        // clientOptions that both loaders start from.
        AuthClientOptions options = (AuthClientOptions) this.clientOptions.clone();
        options.local = loadLocalVersion;
        return new DynamiteModuleLoader<AuthClientOptions>(context, InternalAuthApi.authApi, options, new DefaultFactory());
    }

    @Override
    public final Object call() {
        // A result of 0 means no local module; in that case localLoader stays null.
        int localVersion = DynamiteModule.getLocalVersion(this.context, "com.google.firebase.auth");
        // Starts at 1, so when no local module exists the remote lookup is skipped but a remote
        // loader is still built.
        int remoteVersion = 1;
        GoogleApi<AuthClientOptions> remoteLoader = null;
        GoogleApi<AuthClientOptions> localLoader =
                localVersion != 0 ? this.createLoader(true, this.context) : null;
        // The remote module version is only looked up when a local module is present
        if (localVersion != 0) {
            int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.context, 12451000);
            // Any availability result other than 0 or 2 forces remoteVersion to 0, which
            // suppresses the remote loader.
            if (availability != 0 && availability != 2) {
                remoteVersion = 0;
            } else {
                remoteVersion = DynamiteModule.getRemoteVersion(this.context, "com.google.android.gms.firebase_auth");
            }
        }
        // For example, local 0 gives remote only; local 3 with availability 1 gives local only;
        // local 3 with availability 0 and remote 5 gives both.
        if (remoteVersion != 0) {
            remoteLoader = this.createLoader(false, this.context);
        }
        // Records the remote version first, then the local one; the feature map is always empty
        // here.
        ModuleVersionInfo versionInfo = new ModuleVersionInfo(remoteVersion, localVersion, Collections.emptyMap());
        return new ModuleLoadResult<>(remoteLoader, localLoader, versionInfo);
    }
}
