/*
 * Keeps a nonce in a final field beside the provider and token passed up to the superclass.
 */
package auth.credential;

public final class LinkedCredential extends IdpBaseCredential {
    private final String nonce;

    public LinkedCredential(String providerId, String idToken, String nonce) {
        super(providerId, idToken);
        this.nonce = nonce;
    }
}
