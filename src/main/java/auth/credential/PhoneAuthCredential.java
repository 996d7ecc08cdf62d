/*
 * Phone sign-in credential under the fixed id "phone". It holds an SMS code with session info, a
 * temporary proof with a phone number, or an instant-verification proof. The constructor tests
 * that at least one such combination is present, clone rebuilds through that constructor, and
 * writeToParcel stores the six fields as numbers 1 to 6.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PhoneAuthCredential extends AuthCredential implements Cloneable {
    public static final Parcelable.Creator<PhoneAuthCredential> CREATOR = new PhoneAuthCredentialCreator();
    private String smsCode;
    private String sessionInfo;
    private boolean instantVerification;
    private String temporaryProof;
    private boolean verificationProof;
    private String phoneNumber;

    PhoneAuthCredential(String smsCode, String sessionInfo, boolean instantVerification, String temporaryProof, boolean verificationProof, String phoneNumber) {
        // && binds before ||, so the check is true in three cases: instantVerification is set with
        // a non-empty temporaryProof, smsCode and sessionInfo are both non-empty, or
        // temporaryProof and phoneNumber are both non-empty. For example, smsCode "123456" and
        // sessionInfo "s", with the rest null or false, pass through the second clause.
        k9.q_2.b(instantVerification && !TextUtils.isEmpty(temporaryProof) || !TextUtils.isEmpty(smsCode) && !TextUtils.isEmpty(sessionInfo) || !TextUtils.isEmpty(temporaryProof) && !TextUtils.isEmpty(phoneNumber), "Cannot create PhoneAuthCredential without either verificationProof, sessionInfo, ortemprary proof.");
        this.smsCode = smsCode;
        this.sessionInfo = sessionInfo;
        this.instantVerification = instantVerification;
        this.temporaryProof = temporaryProof;
        this.verificationProof = verificationProof;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String getProvider() {
        return "phone";
    }

    @Override
    public String getSignInMethod() {
        return "phone";
    }

    public String getSessionInfo() {
        return this.sessionInfo;
    }

    // The flag is always cleared; the argument is not used.
    public final PhoneAuthCredential setVerificationProof(boolean value) {
        this.verificationProof = false;
        return this;
    }

    @Override
    public Object clone() {
        // Going through the constructor repeats the argument check and copies the string
        // references unchanged.
        return new PhoneAuthCredential(this.smsCode, this.getSessionInfo(), this.instantVerification, this.temporaryProof, this.verificationProof, this.phoneNumber);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = l9.c_2.a(parcel);
        l9.c_2.q(parcel, 1, this.smsCode, false);
        l9.c_2.q(parcel, 2, this.getSessionInfo(), false);
        l9.c_2.c(parcel, 3, this.instantVerification);
        l9.c_2.q(parcel, 4, this.temporaryProof, false);
        l9.c_2.c(parcel, 5, this.verificationProof);
        l9.c_2.q(parcel, 6, this.phoneNumber, false);
        l9.c_2.b(parcel, headerPosition);
    }
}
