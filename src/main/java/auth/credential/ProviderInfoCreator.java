/*
 * Rebuilds a ProviderInfo from a parcel, taking field 1 as the provider id and field 2 as its
 * data, in either order.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

public final class ProviderInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = l9.b_2.y(parcel);
        String providerId = null;
        String providerData = null;
        while (parcel.dataPosition() < end) {
            int header = l9.b_2.r(parcel);
            // Other field numbers go to l9.b_2.x; a missing field leaves its local null when the
            // constructor is called.
            switch (l9.b_2.l(header)) {
                default: {
                    l9.b_2.x(parcel, header);
                    break;
                }
                case 2: {
                    providerData = l9.b_2.f(parcel, header);
                    break;
                }
                case 1: {
                    providerId = l9.b_2.f(parcel, header);
                }
            }
        }
        l9.b_2.k(parcel, end);
        // Arguments follow field order: field 1 first, then field 2.
        return new ProviderInfo(providerId, providerData);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProviderInfo[size];
    }
}
