/*
 * Reauthenticates with an email credential: the constructor wraps it once in an EmailLinkRequest.
 * createTask's lambda sends the bare credential through linkWithEmailCredential when linking, or
 * the whole request through reauthenticateWithEmailLink otherwise. execute accepts the rebuilt
 * account only when its uid matches the current user's.
 */
package auth;

import auth.account.UserAccount;
import auth.account.UserCallback;
import auth.account.UserResult;
import auth.credential.EmailAuthCredential;
import auth.internal.AuthFeatures;
import auth.internal.EmailLinkRequest;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.c_2;

import common.Checks;
import feature.ApiFeature;

final class ReauthenticateEmailLinkCall extends AuthApiCall<Object, UserCallback> {

    private final EmailLinkRequest request;

    public ReauthenticateEmailLinkCall(final EmailAuthCredential credential) {
        super(2);
        Checks.checkNotNull(credential, "credential cannot be null or empty");
        // Unlike LinkEmailAuthCall, the credential is not bound to firebaseUser with forUser and
        // goes out exactly as given.
        this.request = new EmailLinkRequest(credential);
    }

    @Override
    public final String methodName() {
        return "reauthenticateWithEmailLinkWithData";
    }

    @Override
    public final c_2<AuthApiClient, Object> createTask() {
        return c_2.a()
            .c(false)
            .d(linking ? null : new ApiFeature[]{AuthFeatures.required})
            .b((client, completionSource) -> {
                resultCompletion = new ResultCompletion<>(this, completionSource);
                final boolean linking = this.linking;
                final IFirebaseAuthService service = client.getService();
                if (linking) {
                    service.linkWithEmailCredential(request.getCredential(), callbacks);
                } else {
                    service.reauthenticateWithEmailLink(request, callbacks);
                }
            })
            .a();
    }

    @Override
    public final void execute() {
        final UserAccount userInfo = AuthApiRequests.createUserAccount(context, apiKey);
        // Same check as ReauthenticateCredentialCall: case-insensitive, so a null account uid
        // fails and a null current uid throws.
        if (firebaseUser.getUid().equalsIgnoreCase(userInfo.getUid())) {
            resultCallback.onUserUpdate(firebaseAuth, userInfo);
            setResult(new UserResult(userInfo));
        } else {
            // The credential belongs to another user
            setFailure(new Status(17024));
        }
    }
}
