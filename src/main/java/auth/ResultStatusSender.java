/*
 * Single-method hook that delivers an outcome to PhoneAuthCallbacks, with any extra arguments
 * passed as varargs.
 */
package auth;

import auth.credential.PhoneAuthCallbacks;

interface ResultStatusSender {
    void sendResult(PhoneAuthCallbacks callbacks, Object... args);
}
