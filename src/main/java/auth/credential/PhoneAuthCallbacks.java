/*
 * Callback set in which completion and failure must be implemented, while code-sent and timeout
 * have defaults.
 */
package auth.credential;

public abstract class PhoneAuthCallbacks {
    private static final n9.a_2 LOGGER = new n9.a_2("PhoneAuthProvider");

    public abstract void onVerificationCompleted(PhoneAuthCredential credential);

    public abstract void onVerificationFailed(ob.l_2 exception);

    public void onCodeSent(String verificationId, EmptyCredential emptyCredential) {
    }

    /**
     * By default this only logs through the shared LOGGER; the verification id is ignored.
     */
    public void onCodeAutoRetrievalTimeOut(String verificationId) {
        LOGGER.d("Sms auto retrieval timed-out.");
    }
}
