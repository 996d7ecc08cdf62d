/*
 * Abstract AuthCredential adding secret and access-token getters, which OAuthCredential
 * implements.
 */
package auth.credential;

public abstract class SignInCredential extends AuthCredential {
    public abstract String getSecret();

    public abstract String getAccessToken();
}
