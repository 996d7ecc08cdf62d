/*
 * Fetches an access token with a refresh token. The constructor rejects an empty token.
 * buildCallback sends it either as a bare string or wrapped in a RefreshTokenRequest, depending on
 * linking. runOperation pushes the user to the listener and completes with a token result built
 * from firebaseAuth's token.
 */
package auth;

import android.text.TextUtils;

import auth.GetTokenResult;

import authimpl.AuthListener;
import authimpl.TokenResultFactory;

import authmodel.Features;
import authmodel.RefreshTokenRequest;

import com.google.android.gms.common.api.internal.TaskApiCall;

import common.Preconditions;

import services.Feature;

final class GetAccessTokenOperation extends AuthOperation<GetTokenResult, AuthListener> {
     private final RefreshTokenRequest request;

    public GetAccessTokenOperation(String refreshToken) {
        super(1);
        Preconditions.checkNotEmpty(refreshToken, "refresh token cannot be null");
        this.request = new RefreshTokenRequest(refreshToken);
    }

    @Override
    public final String getOperationName() {
        return "getAccessToken";
    }

    @Override
    public final TaskApiCall<AuthApiClient, GetTokenResult> buildCallback() {
        return TaskApiCall.<AuthApiClient, GetTokenResult>builder().setAutoResolveMissingFeatures(false).setFeatures(this.linking ? null : new Feature[]{Features.FEATURE})
                .run((client, source) -> {
            // The ResultCompletion wraps this call's task source, so whatever completion reports
            // settles the task returned to the caller.
            completion = new ResultCompletion<>(this, source);
            boolean isLinking = this.linking;
            IFirebaseAuthService authService = client.getUserState();
            // When linking is set, only the raw refresh token string is sent; otherwise the full
            // request object goes.
            if (isLinking) {
                authService.getAccessTokenWithRefreshToken(request.getRefreshToken(), callbacks);
                return;
            }
            authService.getAccessToken(request, callbacks);
        }).build();
    }

    @Override
    public final void runOperation() {
        // Keep the requested refresh token when the response carries none
        if (TextUtils.isEmpty(this.firebaseAuth.getRefreshToken())) {
            this.firebaseAuth.setRefreshToken(this.request.getRefreshToken());
        }
        // Uses the user set through withUser, not one built from a response, unlike the sign-in
        // operations.
        this.listener.updateUser(this.firebaseAuth, this.user);
        setResult(TokenResultFactory.create(this.firebaseAuth.getToken()));
    }
}
