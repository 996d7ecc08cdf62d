/*
 * ResultStatusSender that reports a stored Status as a phone verification failure.
 */
package auth;

import auth.credential.PhoneAuthCallbacks;

import com.google.android.gms.common.api.Status;

final class StatusResultCallback implements ResultStatusSender {
     private final Status status;

    StatusResultCallback(StatusOwner statusOwner, Status status) {
        this.status = status;
    }

    @Override
    public final void sendResult(PhoneAuthCallbacks callbacks, Object... args) {
        // The extra args are not used; the callback always receives an exception built from the
        // stored status.
        callbacks.onVerificationFailed(AuthExceptions.fromStatus(status));
    }
}
