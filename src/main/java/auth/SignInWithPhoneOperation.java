/*
 * Signs in with a phone credential. The constructor wraps the credential and the extra state
 * string into a PhoneSignInRequest. The remote call sends either the bare credential or the whole
 * request. The response is converted into a user that is pushed to the listener and returned
 * inside an AuthResultImpl.
 */
package auth;

import auth.credential.PhoneAuthCredential;

import authimpl.AuthListener;
import authimpl.AuthResultImpl;
import authimpl.FirebaseUserImpl;

import authmodel.Features;
import authmodel.PhoneSignInRequest;

import com.google.android.gms.common.api.internal.TaskApiCall;

import common.Preconditions;

import services.Feature;

final class SignInWithPhoneOperation extends AuthOperation<Object, AuthListener> {
     private final PhoneSignInRequest request;

    public SignInWithPhoneOperation(PhoneAuthCredential credential, String state) {
        super(2);
        Preconditions.checkNotNull(credential);
        // state comes from AuthApiRequests' countryCode argument and may be null; only the
        // credential is checked.
        this.request = new PhoneSignInRequest(credential, state);
    }

    @Override
    public final String getOperationName() {
        return "signInWithPhoneNumber";
    }

    @Override
    public final TaskApiCall<AuthApiClient, Object> buildCallback() {
        return TaskApiCall.<AuthApiClient, Object>builder().setAutoResolveMissingFeatures(false).setFeatures(this.linking ? null : new Feature[]{Features.FEATURE})
                .run((client, source) -> {
            completion = new ResultCompletion<>(this, source);
            boolean isLinking = this.linking;
            IFirebaseAuthService authService = client.getUserState();
            // With linking set, the state string is dropped and only the credential is sent.
            if (isLinking) {
                authService.signInWithPhoneCredential(request.getCredential(), callbacks);
                return;
            }
            authService.signInWithPhoneNumber(request, callbacks);
        }).build();
    }

    @Override
    public final void runOperation() {
        FirebaseUserImpl user = AuthApiRequests.createUserInfo(this.firebaseApp, this.response);
        this.listener.updateUser(this.firebaseAuth, user);
        setResult(new AuthResultImpl(user));
    }
}
