/*
 * Reads a GithubAuthCredential back from a parcel, keeping only field 1 as the access token and
 * passing every other field number to l9.b_2.x.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

public final class GithubAuthCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = l9.b_2.y(parcel);
        String accessToken = null;
        while (parcel.dataPosition() < end) {
            int header = l9.b_2.r(parcel);
            if (l9.b_2.l(header) != 1) {
                l9.b_2.x(parcel, header);
                continue;
            }
            accessToken = l9.b_2.f(parcel, header);
        }
        l9.b_2.k(parcel, end);
        // If field 1 was absent, null reaches the constructor and its k9.q_2.f call.
        return new GithubAuthCredential(accessToken);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GithubAuthCredential[size];
    }
}
