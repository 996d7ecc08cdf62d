/*
 * Non-final subclass that only forwards its two constructor arguments upward.
 */
package auth.credential;

public class PendingCredential extends EmailBaseCredential {
    public PendingCredential(String providerId, String idToken) {
        super(providerId, idToken);
    }
}
