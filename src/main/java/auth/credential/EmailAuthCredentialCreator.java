/*
 * Rebuilds an EmailAuthCredential from a parcel by reading tagged fields until the end position
 * given by l9.b_2.y, then calling the five-argument constructor. Any field missing from the parcel
 * keeps its default of null or false.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

public final class EmailAuthCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = l9.b_2.y(parcel);
        String email = null;
        String password = null;
        String link = null;
        String cachedState = null;
        boolean forLinking = false;
        // Fields may arrive in any order: the number l9.b_2.l gives for each header picks the
        // target local, and numbers other than 1 to 5 are handed to l9.b_2.x.
        while (parcel.dataPosition() < end) {
            int header = l9.b_2.r(parcel);
            switch (l9.b_2.l(header)) {
                default: {
                    l9.b_2.x(parcel, header);
                    break;
                }
                case 5: {
                    forLinking = l9.b_2.m(parcel, header);
                    break;
                }
                case 4: {
                    cachedState = l9.b_2.f(parcel, header);
                    break;
                }
                case 3: {
                    link = l9.b_2.f(parcel, header);
                    break;
                }
                case 2: {
                    password = l9.b_2.f(parcel, header);
                    break;
                }
                case 1: {
                    email = l9.b_2.f(parcel, header);
                }
            }
        }
        l9.b_2.k(parcel, end);
        // Argument order follows field numbers 1 to 5: email, password, link, cached state and the
        // linking flag.
        return new EmailAuthCredential(email, password, link, cachedState, forLinking);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EmailAuthCredential[size];
    }
}
