/*
 * Pairs the provider and token passed to its superclass with a CredentialBase supplied at
 * construction.
 */
package auth.credential;

public final class SessionCredential extends EmailBaseCredential {
    private CredentialBase credentialBase;

    public SessionCredential(String providerId, String idToken, CredentialBase credentialBase) {
        super(providerId, idToken);
        this.credentialBase = credentialBase;
    }
}
