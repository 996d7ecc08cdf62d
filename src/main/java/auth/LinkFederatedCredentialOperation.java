/*
 * Links a non-email, non-phone credential to the current user. The constructor converts the
 * AuthCredential into a FederatedCredential. The remote call sends it with the user's cached
 * token, and the response is turned into a fresh FirebaseUserImpl that is pushed to the listener
 * and wrapped in an AuthResultImpl.
 */
package auth;

import auth.AuthCredential;

import authimpl.AuthListener;
import authimpl.AuthResultImpl;
import authimpl.CredentialUtils;
import authimpl.FirebaseUserImpl;

import authmodel.FederatedCredential;
import authmodel.Features;
import authmodel.LinkFederatedRequest;

import com.google.android.gms.common.api.internal.TaskApiCall;

import common.Preconditions;

import services.Feature;

final class LinkFederatedCredentialOperation extends AuthOperation<Object, AuthListener> {
     private final FederatedCredential request;

    public LinkFederatedCredentialOperation(AuthCredential authCredential) {
        super(2);
        Preconditions.checkNotNull(authCredential, "credential cannot be null");
        // The second argument to createFederatedCredential is passed as null here, so no tenant or
        // extra value accompanies the credential.
        this.request = CredentialUtils.createFederatedCredential(authCredential, null);
    }

    @Override
    public final String getOperationName() {
        return "linkFederatedCredential";
    }

    @Override
    public final TaskApiCall<AuthApiClient, Object> buildCallback() {
        return TaskApiCall.<AuthApiClient, Object>builder().setAutoResolveMissingFeatures(false).setFeatures(this.linking ? null : new Feature[]{Features.FEATURE})
                .run((client, source) -> {
            // Attaches the completion to this call's source before the service call is made.
            completion = new ResultCompletion<>(this, source);
            boolean isLinking = this.linking;
            IFirebaseAuthService authService = client.getUserState();
            // user must already be set through withUser, since both branches read its cached
            // token. With linking set, the token and credential go as separate arguments;
            // otherwise they are wrapped in a LinkFederatedRequest.
            if (isLinking) {
                authService.linkFederatedCredentialWithToken(user.getCachedToken(), request, callbacks);
                return;
            }
            authService.linkFederatedCredential(new LinkFederatedRequest(user.getCachedToken(), request), callbacks);
        }).build();
    }

    @Override
    public final void runOperation() {
        FirebaseUserImpl user = AuthApiRequests.createUserInfo(this.firebaseApp, this.response);
        this.listener.updateUser(this.firebaseAuth, user);
        setResult(new AuthResultImpl(user));
    }
}
