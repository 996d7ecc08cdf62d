/*
 * Links a phone credential to the signed-in user. The constructor stores the non-null credential.
 * The remote call sends it with the user's cached token, either as separate arguments or inside a
 * LinkPhoneRequest. runOperation rebuilds the user from the response, notifies the listener and
 * completes with an AuthResultImpl.
 */
package auth;

import auth.credential.PhoneAuthCredential;

import authimpl.AuthListener;
import authimpl.AuthResultImpl;
import authimpl.FirebaseUserImpl;

import authmodel.Features;
import authmodel.LinkPhoneRequest;

import com.google.android.gms.common.api.internal.TaskApiCall;

import common.Preconditions;

import services.Feature;

final class LinkPhoneAuthOperation extends AuthOperation<Object, AuthListener> {
     private final PhoneAuthCredential credential;

    public LinkPhoneAuthOperation(PhoneAuthCredential credential) {
        super(2);
        this.credential = Preconditions.checkNotNull(credential, "credential cannot be null");
    }

    @Override
    public final String getOperationName() {
        return "linkPhoneAuthCredential";
    }

    @Override
    public final TaskApiCall<AuthApiClient, Object> buildCallback() {
        return TaskApiCall.<AuthApiClient, Object>builder().setAutoResolveMissingFeatures(false).setFeatures(this.linking ? null : new Feature[]{Features.FEATURE})
                .run((client, source) -> {
            // The completion is attached before the request goes out.
            completion = new ResultCompletion<>(this, source);
            boolean isLinking = this.linking;
            IFirebaseAuthService authService = client.getUserState();
            // user must already be set through withUser, since both branches read its cached
            // token.
            if (isLinking) {
                authService.linkPhoneAuthCredentialWithToken(user.getCachedToken(), credential, callbacks);
                return;
            }
            authService.linkPhoneAuthCredential(new LinkPhoneRequest(user.getCachedToken(), credential), callbacks);
        }).build();
    }

    @Override
    public final void runOperation() {
        // Builds a new user object from the response instead of mutating the existing user.
        FirebaseUserImpl user = AuthApiRequests.createUserInfo(this.firebaseApp, this.response);
        this.listener.updateUser(this.firebaseAuth, user);
        this.setResult(new AuthResultImpl(user));
    }
}
