/*
 * Rebuilds an OAuthCredential from a parcel, collecting fields 1 to 5 in whatever order they
 * appear and then calling the package-private constructor with them. Field numbers outside that
 * range go to l9.b_2.x, and any missing field stays null.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import ba.e2_2;

public final class OAuthCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = l9.b_2.y(parcel);
        String providerId = null;
        String accessToken = null;
        String secret = null;
        e2_2 webSignInCredential = null;
        String nonce = null;
        while (parcel.dataPosition() < end) {
            int header = l9.b_2.r(parcel);
            switch (l9.b_2.l(header)) {
                default: {
                    l9.b_2.x(parcel, header);
                    break;
                }
                case 5: {
                    nonce = l9.b_2.f(parcel, header);
                    break;
                }
                case 4: {
                    // Field 4 is a nested object, so it is read with e2_2.CREATOR rather than as a
                    // string.
                    webSignInCredential = l9.b_2.e(parcel, header, e2_2.CREATOR);
                    break;
                }
                case 3: {
                    secret = l9.b_2.f(parcel, header);
                    break;
                }
                case 2: {
                    accessToken = l9.b_2.f(parcel, header);
                    break;
                }
                case 1: {
                    providerId = l9.b_2.f(parcel, header);
                }
            }
        }
        l9.b_2.k(parcel, end);
        // A parcel carrying only field 4 yields the same shape as fromWebSignInCredential
        // produces.
        return new OAuthCredential(providerId, accessToken, secret, webSignInCredential, nonce);
    }

    @Override
    public final Object[] newArray(int size) {
        return new OAuthCredential[size];
    }
}
