/*
 * Builds the auth service client: buildClient narrows the untyped options to AuthOptions and
 * passes them, with the context, looper, config and both callbacks, unchanged to a new AuthClient.
 */
package auth;

import android.content.Context;
import android.os.Looper;

import api.ApiClient;
import api.ServiceApi;
import common.ClientConfig;

final class AuthClientFactory extends ServiceApi.ClientBuilder {

    @Override
    public final ServiceApi.Client buildClient(final Context context, final Looper looper,
                                 final ClientConfig baseSettings, Object options,
                                 ApiClient.ConnectionCallbacks apiCallbacks, ApiClient.OnConnectionFailedListener failedCallback) {
        // Options that are not an AuthOptions fail here with ClassCastException.
        AuthOptions authOptions = (AuthOptions) options;
        return new AuthClient(context, looper, baseSettings, authOptions, apiCallbacks, failedCallback);
    }
}
