/*
 * Credential holding one access token under the fixed provider and sign-in id "github.com"; it is
 * parcelled as field 1 and read back by GithubAuthCredentialCreator.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import ba.e2_2;

public class GithubAuthCredential extends AuthCredential {
    public static final Parcelable.Creator<GithubAuthCredential> CREATOR = new GithubAuthCredentialCreator();
    private String accessToken;

    GithubAuthCredential(String accessToken) {
        this.accessToken = k9.q_2.f(accessToken);
    }

    /**
     * The access token goes in the second e2_2 slot, the provider id in the third and the tenant
     * value in the seventh; every other slot is null.
     */
    public static e2_2 toVerifyAssertionRequest(GithubAuthCredential githubAuthCredential, String tenantValue) {
        k9.q_2.j(githubAuthCredential);
        return new e2_2(null, githubAuthCredential.accessToken, githubAuthCredential.getProvider(), null, null, null, tenantValue, null);
    }

    @Override
    public String getProvider() {
        return "github.com";
    }

    @Override
    public String getSignInMethod() {
        return "github.com";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = l9.c_2.a(parcel);
        l9.c_2.q(parcel, 1, this.accessToken, false);
        l9.c_2.b(parcel, headerPosition);
    }
}
