/*
 * Registers the auth API: a static ServiceApi joins a name, a client key and an AuthClientFactory,
 * and createAuthManager builds an AuthApiRequests for a context and options.
 */
package auth;

import android.content.Context;

import api.ServiceApi;

public final class InternalAuthApi {

    private static final ServiceApi.ClientKey<AuthApiClient> clientKey = new ServiceApi.ClientKey<>();

    private static final ServiceApi.ClientBuilder<AuthApiClient, AuthOptions> clientBuilder = new AuthClientFactory();

    /**
     * Firebase Authentication API
     */
    public static final ServiceApi<AuthOptions> authApi = new ServiceApi<>("InternalFirebaseAuth.FIREBASE_AUTH_API", clientBuilder, clientKey);

    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static AuthApiRequests createAuthManager(Context context, AuthOptions authOptions) {
        return new AuthApiRequests(context, authOptions);
    }
}
