/*
 * Contract for the client object that remote auth calls receive; its only added method hands out
 * the IFirebaseAuthService.
 */
package auth;

import api.Api;

public interface AuthApiClient extends Api.Client {
    IFirebaseAuthService getUserState();
}
