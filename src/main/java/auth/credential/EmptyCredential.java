/*
 * Fieldless class constructed through the static create() factory.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

public class EmptyCredential extends l9.a_2 {
    public static final Parcelable.Creator<EmptyCredential> CREATOR = new EmptyCredentialCreator();

    EmptyCredential() {
    }

    public static EmptyCredential create() {
        return new EmptyCredential();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Nothing is written between l9.c_2.a and l9.c_2.b, so the parcel carries no fields.
        l9.c_2.b(parcel, l9.c_2.a(parcel));
    }
}
