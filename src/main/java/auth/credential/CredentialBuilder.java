/*
 * Fluent holder that stores a credential, an ID token and a nonce beside the provider and token
 * passed to its superclass.
 */
package auth.credential;

public final class CredentialBuilder extends EmailBaseCredential {
    private AuthCredential credential;
    private String idToken;
    private String nonce;

    public CredentialBuilder(String providerId, String token) {
        super(providerId, token);
    }

    /**
     * Each setter returns this, so calls can be chained in any order.
     */
    public final CredentialBuilder setCredential(AuthCredential credential) {
        this.credential = credential;
        return this;
    }

    public final CredentialBuilder setIdToken(String idToken) {
        this.idToken = idToken;
        return this;
    }

    public final CredentialBuilder setNonce(String nonce) {
        this.nonce = nonce;
        return this;
    }
}
