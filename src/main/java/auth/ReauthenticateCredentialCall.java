/*
 * Reauthenticates with any AuthCredential. The constructor converts it through
 * CredentialRequests.fromCredential with thenArg, turns off the secure-token flag and wraps it
 * once. createTask's lambda sends the bare inner request through signInWithCredential when linking
 * and the wrapper through reauthenticateWithCredential otherwise. execute accepts the outcome only
 * if the rebuilt account's uid matches the current user's.
 */
package auth;

import auth.account.CredentialRequests;
import auth.account.UserAccount;
import auth.account.UserCallback;
import auth.account.UserResult;
import auth.credential.AuthCredential;
import auth.internal.AuthFeatures;
import auth.internal.CredentialRequest;
import auth.internal.ReauthenticateRequest;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.c_2;

import common.Checks;
import feature.ApiFeature;

final class ReauthenticateCredentialCall extends AuthApiCall<Object, UserCallback> {

    private final ReauthenticateRequest request;

    public ReauthenticateCredentialCall(final AuthCredential credential, final String thenArg) {
        super(2);
        Checks.checkNotNull(credential, "credential cannot be null");
        final CredentialRequest innerRequest = CredentialRequests.fromCredential(credential, thenArg).setReturnSecureToken(false);
        this.request = new ReauthenticateRequest(innerRequest);
    }

    @Override
    public final String methodName() {
        return "reauthenticateWithCredentialWithData";
    }

    @Override
    public final c_2<AuthApiClient, Object> createTask() {
        return c_2.a()
            .c(false)
            .d(linking ? null : new ApiFeature[]{AuthFeatures.required})
            .b((client, completionSource) -> {
                // Assigned anew on each run, so it pairs this call with the completion source of
                // the latest run.
                resultCompletion = new ResultCompletion<>(this, completionSource);
                final boolean linking = this.linking;
                final IFirebaseAuthService service = client.getService();
                if (linking) {
                    service.signInWithCredential(request.getCredentialRequest(), callbacks);
                } else {
                    service.reauthenticateWithCredential(request, callbacks);
                }
            })
            .a();
    }

    @Override
    public final void execute() {
        final UserAccount userInfo = AuthApiRequests.createUserAccount(context, apiKey);
        // Uids compare case-insensitively, so "AbC" matches "abc"; a null account uid makes
        // equalsIgnoreCase return false and takes the failure branch, while a null current uid
        // throws NullPointerException.
        if (firebaseUser.getUid().equalsIgnoreCase(userInfo.getUid())) {
            resultCallback.onUserUpdate(firebaseAuth, userInfo);
            setResult(new UserResult(userInfo));
        } else {
            // The credential belongs to another user
            setFailure(new Status(17024));
        }
    }
}
