/*
 * Links or reauthenticates with an email credential: createTask's lambda binds the credential to
 * the current firebaseUser, then calls linkWithEmailCredential when linking and
 * reauthenticateWithEmailLink otherwise; execute then rebuilds the account and reports it.
 */
package auth;

import auth.account.UserAccount;
import auth.account.UserCallback;
import auth.account.UserResult;
import auth.credential.EmailAuthCredential;
import auth.internal.AuthFeatures;
import auth.internal.EmailLinkRequest;

import com.google.android.gms.common.api.internal.c_2;

import common.Checks;
import feature.ApiFeature;

final class LinkEmailAuthCall extends AuthApiCall<Object, UserCallback> {

    private final EmailAuthCredential credential;

    public LinkEmailAuthCall(final EmailAuthCredential credential) {
        super(2);
        this.credential = Checks.checkNotNull(credential, "credential cannot be null");
    }

    @Override
    public final String methodName() {
        return "linkEmailAuthCredential";
    }

    @Override
    public final c_2<AuthApiClient, Object> createTask() {
        // The linking flag is read here for the feature argument and again inside the lambda when
        // it runs; if it changes in between, the two can disagree.
        return c_2.a()
            .c(false)
            .d(linking ? null : new ApiFeature[]{AuthFeatures.required})
            .b((client, completionSource) -> {
                resultCompletion = new ResultCompletion<>(this, completionSource);
                // Built on each run from forUser(firebaseUser), whereas
                // ReauthenticateEmailLinkCall builds its request once in its constructor.
                EmailLinkRequest request = new EmailLinkRequest(credential.forUser(firebaseUser));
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
        // Unlike the reauthenticate calls, there is no uid comparison here: the rebuilt account
        // goes to onUserUpdate and then becomes the result.
        UserAccount userInfo = AuthApiRequests.createUserAccount(context, apiKey);
        resultCallback.onUserUpdate(firebaseAuth, userInfo);
        setResult(new UserResult(userInfo));
    }
}
