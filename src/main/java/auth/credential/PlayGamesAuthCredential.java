/*
 * Credential holding one server auth code under the fixed id "playgames.google.com", written to a
 * parcel as field 1.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import ba.e2_2;

public class PlayGamesAuthCredential extends AuthCredential {
    public static final Parcelable.Creator<PlayGamesAuthCredential> CREATOR = new PlayGamesAuthCredentialCreator();
    private final String serverAuthCode;

    PlayGamesAuthCredential(String serverAuthCode) {
        // The field is final and keeps what k9.q_2.f returns, so it does not change after
        // construction.
        this.serverAuthCode = k9.q_2.f(serverAuthCode);
    }

    public static e2_2 toVerifyAssertionRequest(PlayGamesAuthCredential playGamesAuthCredential, String tenantValue) {
        k9.q_2.j(playGamesAuthCredential);
        // Unlike the token-based credentials, this puts the code in the sixth e2_2 slot, with the
        // provider id third and the tenant seventh.
        return new e2_2(null, null, playGamesAuthCredential.getProvider(), null, null, playGamesAuthCredential.serverAuthCode, tenantValue, null);
    }

    @Override
    public String getProvider() {
        return "playgames.google.com";
    }

    @Override
    public String getSignInMethod() {
        return "playgames.google.com";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = l9.c_2.a(parcel);
        l9.c_2.q(parcel, 1, this.serverAuthCode, false);
        l9.c_2.b(parcel, headerPosition);
    }
}
