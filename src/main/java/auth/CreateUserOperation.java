/*
 * Creates an email/password account. The constructor validates the inputs and packs them into an
 * EmailPasswordRequest. buildCallback installs CreateUserWithEmailCallback as the remote call.
 * After the service responds, runOperation converts the response into a user, pushes it to the
 * listener and completes with an AuthResultImpl.
 */
package auth;

import authimpl.AuthListener;
import authimpl.AuthResultImpl;
import authimpl.FirebaseUserImpl;

import authmodel.EmailPasswordRequest;
import authmodel.Features;

import com.google.android.gms.common.api.internal.TaskApiCall;

import common.Preconditions;

import services.Feature;

final class CreateUserOperation extends AuthOperation<Object, AuthListener> {
    final EmailPasswordRequest request;

    public CreateUserOperation(String email, String password, String userId) {
        super(2);
        Preconditions.checkNotEmpty(email, "email cannot be null or empty");
        Preconditions.checkNotEmpty(password, "password cannot be null or empty");
        this.request = new EmailPasswordRequest(email, password, userId);
    }

    @Override
    public final String getOperationName() {
        return "createUserWithEmailAndPassword";
    }

    @Override
    public final TaskApiCall<AuthApiClient, Object> buildCallback() {
        // When linking is set, no required features are declared; otherwise the call requires
        // Features.FEATURE. Automatic resolution of missing features is disabled in both cases.
        return TaskApiCall.<AuthApiClient, Object>builder().setAutoResolveMissingFeatures(false).setFeatures(this.linking ? null : new Feature[]{Features.FEATURE}).run(new CreateUserWithEmailCallback(this)).build();
    }

    @Override
    public final void runOperation() {
        // Depends on response having been filled before this runs; createUserInfo rejects a null
        // response.
        FirebaseUserImpl user = AuthApiRequests.createUserInfo(this.firebaseApp, this.response);
        this.listener.updateUser(this.firebaseAuth, user);
        setResult(new AuthResultImpl(user));
    }
}
