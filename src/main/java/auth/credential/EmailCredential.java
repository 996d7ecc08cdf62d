/*
 * Adds nothing to its superclass beyond passing both constructor arguments through.
 */
package auth.credential;

public final class EmailCredential extends EmailBaseCredential {
    public EmailCredential(String providerId, String idToken) {
        super(providerId, idToken);
    }
}
