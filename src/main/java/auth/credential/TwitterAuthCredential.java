/*
 * Credential pairing an access token with a secret under the fixed id "twitter.com"; both pass
 * through k9.q_2.f on construction and are parcelled as fields 1 and 2.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import ba.e2_2;

public class TwitterAuthCredential extends AuthCredential {
    public static final Parcelable.Creator<TwitterAuthCredential> CREATOR = new TwitterAuthCredentialCreator();
    private String accessToken;
    private String secret;

    TwitterAuthCredential(String accessToken, String secret) {
        this.accessToken = k9.q_2.f(accessToken);
        this.secret = k9.q_2.f(secret);
    }

    public static e2_2 toVerifyAssertionRequest(TwitterAuthCredential twitterAuthCredential, String tenantValue) {
        k9.q_2.j(twitterAuthCredential);
        // The access token takes the second e2_2 slot and the secret the fifth, with the provider
        // id third and the tenant seventh; the rest are null.
        return new e2_2(null, twitterAuthCredential.accessToken, twitterAuthCredential.getProvider(), null, twitterAuthCredential.secret, null, tenantValue, null);
    }

    @Override
    public String getProvider() {
        return "twitter.com";
    }

    @Override
    public String getSignInMethod() {
        return "twitter.com";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = l9.c_2.a(parcel);
        l9.c_2.q(parcel, 1, this.accessToken, false);
        l9.c_2.q(parcel, 2, this.secret, false);
        l9.c_2.b(parcel, headerPosition);
    }
}
