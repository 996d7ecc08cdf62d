/*
 * Rebuilds a TokenCredential from a parcel, keeping the string in field 1 and sending every other
 * field number to l9.b_2.x.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

public final class TokenCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = l9.b_2.y(parcel);
        String token = null;
        while (parcel.dataPosition() < end) {
            int header = l9.b_2.r(parcel);
            if (l9.b_2.l(header) != 1) {
                l9.b_2.x(parcel, header);
                continue;
            }
            token = l9.b_2.f(parcel, header);
        }
        l9.b_2.k(parcel, end);
        // If the parcel has no field 1, the constructor receives null.
        return new TokenCredential(token);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TokenCredential[size];
    }
}
