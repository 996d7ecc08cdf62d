/*
 * Sends an email sign-in link built from an EmailAuthCredential. The remote call forwards either
 * the bare credential or the EmailLinkRequest, depending on linking. runOperation turns the
 * service response into a user, notifies the listener and completes with an AuthResultImpl.
 */
package auth;

import auth.EmailAuthCredential;

import authimpl.AuthListener;
import authimpl.AuthResultImpl;
import authimpl.FirebaseUserImpl;

import authmodel.EmailLinkRequest;
import authmodel.Features;

import com.google.android.gms.common.api.internal.TaskApiCall;

import common.Preconditions;

import services.Feature;

final class SendSignInLinkOperation extends AuthOperation<Object, AuthListener> {
     private final EmailLinkRequest request;

    public SendSignInLinkOperation(EmailAuthCredential credential) {
        super(2);
        Preconditions.checkNotNull(credential, "credential cannot be null");
        // A null credential is rejected before the request is built.
        this.request = new EmailLinkRequest(credential);
    }

    @Override
    public final String getOperationName() {
        return "sendSignInLinkToEmail";
    }

    @Override
    public final TaskApiCall<AuthApiClient, Object> buildCallback() {
        return TaskApiCall.<AuthApiClient, Object>builder().setAutoResolveMissingFeatures(false).setFeatures(this.linking ? null : new Feature[]{Features.FEATURE})
                .run((client, source) -> {
            // Binds the completion to the task source before the service is called.
            completion = new ResultCompletion<>(this, source);
            boolean isLinking = this.linking;
            IFirebaseAuthService authService = client.getUserState();
            // With linking set, only the credential pulled back out of the request is sent;
            // otherwise the whole request.
            if (isLinking) {
                authService.sendSignInLinkWithCredential(request.getCredential(), callbacks);
                return;
            }
            authService.sendSignInLink(request, callbacks);
        }).build();
    }

    @Override
    public final void runOperation() {
        // runOperation requires a non-null response, since createUserInfo checks it.
        FirebaseUserImpl user = AuthApiRequests.createUserInfo(this.firebaseApp, this.response);
        this.listener.updateUser(this.firebaseAuth, user);
        setResult(new AuthResultImpl(user));
    }
}
