/*
 * Generic provider credential that either carries its own provider id, access token, secret and
 * nonce, or wraps a ready-made e2_2 web sign-in credential. toVerifyAssertionRequest turns either
 * form into an e2_2. writeToParcel stores fields 1 to 5 in the numbering that
 * OAuthCredentialCreator reads back.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import ba.e2_2;

public class OAuthCredential extends SignInCredential {
    public static final Parcelable.Creator<OAuthCredential> CREATOR = new OAuthCredentialCreator();
    private final String providerId;
    private final String accessToken;
    private final String secret;
    private final e2_2 webSignInCredential;
    private final String nonce;

    /**
     * No checks are made here; the fromWebSignInCredential path leaves every field except the
     * wrapped credential null.
     */
    OAuthCredential(String providerId, String accessToken,
                    String secret, e2_2 webSignInCredential,
                    String nonce) {
        this.providerId = providerId;
        this.accessToken = accessToken;
        this.secret = secret;
        this.webSignInCredential = webSignInCredential;
        this.nonce = nonce;
    }

    public static e2_2 toVerifyAssertionRequest(OAuthCredential oAuthCredential, String tenantValue) {
        k9.q_2.j(oAuthCredential);
        // A stored web sign-in credential is returned as it is.
        e2_2 webCredential = oAuthCredential.webSignInCredential;
        if (webCredential != null) {
            return webCredential;
        }
        // Without a wrapped credential, the access token fills the first slot, the secret the
        // second, the provider the third, the tenant the seventh and the nonce the eighth.
        return new e2_2(oAuthCredential.getAccessToken(), oAuthCredential.getSecret(), oAuthCredential.getProvider(), null, null, null, tenantValue, oAuthCredential.nonce);
    }

    public static OAuthCredential fromWebSignInCredential(e2_2 webSignInCredential) {
        k9.q_2.k(webSignInCredential, "Must specify a non-null webSignInCredential");
        return new OAuthCredential(null, null, null, webSignInCredential, null);
    }

    @Override
    public String getProvider() {
        return this.providerId;
    }

    /**
     * Returns the same value as getProvider, so it is null for a credential made by
     * fromWebSignInCredential.
     */
    @Override
    public String getSignInMethod() {
        return this.providerId;
    }

    @Override
    public String getSecret() {
        return this.secret;
    }

    @Override
    public String getAccessToken() {
        return this.accessToken;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = l9.c_2.a(parcel);
        l9.c_2.q(parcel, 1, this.getProvider(), false);
        l9.c_2.q(parcel, 2, this.getAccessToken(), false);
        l9.c_2.q(parcel, 3, this.getSecret(), false);
        // Field 4 is written as a nested object with the same flags; the creator restores it
        // through e2_2.CREATOR.
        l9.c_2.p(parcel, 4, this.webSignInCredential, flags, false);
        l9.c_2.q(parcel, 5, this.nonce, false);
        l9.c_2.b(parcel, headerPosition);
    }
}
