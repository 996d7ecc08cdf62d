/*
 * Remote-call body for CreateUserOperation. It casts the generic client and task source, attaches
 * a ResultCompletion to the operation, and issues one of two service calls depending on the
 * operation's linking flag.
 */
package auth;

import authimpl.AuthListener;

import remote.RemoteCall;

import tasks.TaskCompletionSource;

final class CreateUserWithEmailCallback implements RemoteCall {
     private final CreateUserOperation operation;

    CreateUserWithEmailCallback(CreateUserOperation createUserOperation) {
        this.operation = createUserOperation;
    }

    @Override
    public final void accept(Object apiClient, Object completionSource) {
        CreateUserOperation operation = this.operation;
        AuthApiClient client = (AuthApiClient) apiClient;
        TaskCompletionSource<Object> source = (TaskCompletionSource<Object>) completionSource;
        // Binds the operation's completion to this call's task source before any request is sent.
        operation.completion = new ResultCompletion<Object, AuthListener>(operation, source);
        boolean isLinking = operation.linking;
        IFirebaseAuthService authService = client.getUserState();
        if (isLinking) {
            // When linking is set, the email and password are sent as separate arguments;
            // otherwise the whole request object goes to the service.
            authService.signInWithEmailPassword(operation.request.getEmail(), operation.request.getPassword(), operation.callbacks);
            return;
        }
        authService.sendPhoneRequest(operation.request, operation.callbacks);
    }
}
