/*
 * Changes the signed-in user's password. The constructor rejects an empty password. The remote
 * call sends it with the user's cached token, either as separate arguments or in an
 * AccountInfoRequest. runOperation refreshes the user from the response and completes with null.
 */
package auth;

import authimpl.AuthListener;

import authmodel.AccountInfoRequest;
import authmodel.Features;

import com.google.android.gms.common.api.internal.TaskApiCall;

import common.Preconditions;

import services.Feature;

final class UpdatePasswordOperation extends AuthOperation<Void, AuthListener> {
     private final String newPassword;

    public UpdatePasswordOperation(String password) {
        super(2);
        // checkNotEmpty's return value is stored, so the field holds the validated password.
        this.newPassword = Preconditions.checkNotEmpty(password, "password cannot be null or empty");
    }

    @Override
    public final String getOperationName() {
        return "updatePassword";
    }

    @Override
    public final TaskApiCall<AuthApiClient, Void> buildCallback() {
        return TaskApiCall.<AuthApiClient, Void>builder().setAutoResolveMissingFeatures(false).setFeatures(this.linking ? null : new Feature[]{Features.FEATURE})
                .run((client, source) -> {
            completion = new ResultCompletion<>(this, source);
            boolean isLinking = this.linking;
            IFirebaseAuthService authService = client.getUserState();
            // user must be set through withUser before this runs, since both branches read its
            // cached token.
            if (isLinking) {
                authService.updatePasswordWithToken(user.getCachedToken(), newPassword, callbacks);
                return;
            }
            authService.updatePassword(new AccountInfoRequest(user.getCachedToken(), newPassword), callbacks);
        }).build();
    }

    @Override
    public final void runOperation() {
        // The user is rebuilt from the response and pushed to the listener, but not returned; the
        // task result is null because the type is Void.
        this.listener.updateUser(this.firebaseAuth, AuthApiRequests.createUserInfo(this.firebaseApp, this.response));
        setResult(null);
    }
}
