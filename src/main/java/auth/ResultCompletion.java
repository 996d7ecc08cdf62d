/*
 * Settles an operation's task from a result/status pair. A null status means success and passes
 * the result through. A non-null status becomes an exception, shaped by whatever pending data the
 * operation holds.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;

import common.Preconditions;

import tasks.TaskCompletionSource;

public final class ResultCompletion<ResultT, CallbackT> implements ResultCallback<ResultT> {
     private final AuthOperation<ResultT, CallbackT> operation;
     private final TaskCompletionSource<ResultT> completionSource;

    public ResultCompletion(AuthOperation<ResultT, CallbackT> operation, TaskCompletionSource<ResultT> completionSource) {
        this.operation = operation;
        this.completionSource = completionSource;
    }

    @Override
    public final void onComplete(ResultT result, Status status) {
        Preconditions.checkNotNull(this.completionSource, "completion source cannot be null");
        // Any non-null status is treated as failure, whatever its code.
        if (status != null) {
            // Precedence is pendingEmail first, then pendingCredential, then the plain status.
            // When pendingEmail is set, the exception is built from the FirebaseAuth for the
            // operation's app and that email, and the status itself is not used.
            if (this.operation.pendingEmail != null) {
                AuthOperation<ResultT, CallbackT> operation = this.operation;
                this.completionSource.setException(AuthExceptions.fromAuthAndMessage(FirebaseAuth.getInstance(operation.firebaseApp), operation.pendingEmail));
            } else if (this.operation.pendingCredential != null) {
                AuthOperation<ResultT, CallbackT> operation = this.operation;
                // Passes the pending credential along with its provider and tenant so the
                // exception can carry them.
                this.completionSource.setException(AuthExceptions.fromStatusAndCredential(status, operation.pendingCredential, operation.pendingProvider, operation.pendingTenant));
            } else {
                this.completionSource.setException(AuthExceptions.fromStatus(status));
            }
        } else {
            this.completionSource.setResult(result);
        }
    }
}
