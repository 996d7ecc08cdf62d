/*
 * Client-side binder proxy for IFirebaseAuthService: each method takes a new Parcel from
 * BaseProxy, writes its arguments in parameter order, writes the AuthCallbacks last, and hands the
 * parcel to transact with an integer code that no other method here uses. Nothing is read back
 * from transact, so results can only arrive through the AuthCallbacks written into the parcel. The
 * receiving side reads a parcel by position, so each method's code and write order together form
 * the contract with the service, and the Java parameter types do not enforce it.
 */
package auth;

import android.os.IBinder;
import android.os.Parcel;

import auth.credential.EmailAuthCredential;
import auth.credential.PhoneAuthCredential;
import auth.credential.ProviderCredential;
import auth.internal.AccountInfoRequest;
import auth.internal.BaseProxy;
import auth.internal.CaptchaRequest;
import auth.internal.CredentialRequest;
import auth.internal.EmailLinkRequest;
import auth.internal.ParcelHelper;
import auth.internal.PasswordResetRequest;
import auth.internal.PhoneRequest;
import auth.internal.ReauthenticateRequest;
import auth.internal.SetAccountInfoRequest;
import auth.internal.TokenRefreshRequest;
import auth.internal.UpdateProfileRequest;

import authmodel.FederatedCredential;
import authmodel.LinkFederatedRequest;
import authmodel.RefreshTokenRequest;

public final class FirebaseAuthServiceProxy extends BaseProxy implements IFirebaseAuthService {
    /**
     * The descriptor is a string literal, so renaming or moving this class or its interface does
     * not change what BaseProxy receives; the constructor is package-private, so only code in
     * package auth can wrap a binder.
     */
    FirebaseAuthServiceProxy(final IBinder binder) { super(binder, "com.google.firebase.auth.api.internal.IFirebaseAuthService"); }

    @Override
    public final void linkFederatedCredential(final LinkFederatedRequest request, final AuthCallbacks authCallbacks) {
        final Parcel data = newParcel();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(112, data);
    }

    @Override
    public final void sendPhoneRequest(final PhoneRequest request, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(107, data);
    }

    @Override
    public final void reauthenticateWithCredential(final ReauthenticateRequest request, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        // ReauthenticateCredentialCall calls this when not linking, passing the whole
        // ReauthenticateRequest rather than the CredentialRequest inside it.
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(103, data);
    }

    @Override
    public final void sendCaptchaRequest(final CaptchaRequest request, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(108, data);
    }

    @Override
    public final void linkWithPhoneCredential(final PhoneAuthCredential credential, final AuthCallbacks authCallbacks){
        // Same layout as linkWithPhoneNumber except for that method's leading phone string; the
        // two are told apart only by their transaction codes.
        final Parcel data = newParcel();
        ParcelHelper.writeParcelable(data, credential);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(23, data);
    }

    @Override
    public final void linkFederatedCredentialWithToken(final String token, final FederatedCredential request, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        // The token is written before the request; because the service reads by position, swapping
        // these two writes would misalign every field after them.
        data.writeString(token);
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(12, data);
    }

    @Override
    public final void signInWithProvider(final String providerId, final ProviderCredential credential, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        // The provider id precedes the credential, the same string-then-parcelable layout as
        // linkFederatedCredentialWithToken.
        data.writeString(providerId);
        ParcelHelper.writeParcelable(data, credential);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(28, data);
    }

    @Override
    public final void sendPasswordResetRequest(final PasswordResetRequest request, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(128, data);
    }

    @Override
    public final void linkWithEmailCredential(final EmailAuthCredential credential, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        // LinkEmailAuthCall and ReauthenticateEmailLinkCall both use this on their linking path,
        // passing the credential taken back out of an EmailLinkRequest.
        ParcelHelper.writeParcelable(data, credential);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(29, data);
    }

    @Override
    public final void sendTokenRefreshRequest(final TokenRefreshRequest request, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(124, data);
    }

    @Override
    public final void linkWithPhoneNumber(final String phoneNumber, final PhoneAuthCredential credential, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        data.writeString(phoneNumber);
        ParcelHelper.writeParcelable(data, credential);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(24, data);
    }

    @Override
    public final void getAccessTokenWithRefreshToken(final String refreshToken, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        // Sends the refresh token as a bare String, while getAccessToken sends a
        // RefreshTokenRequest parcelable under a different code.
        data.writeString(refreshToken);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(1, data);
    }

    @Override
    public final void updateProfileRequest(final UpdateProfileRequest request, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(111, data);
    }

    @Override
    public final void getAccessToken(final RefreshTokenRequest request, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(101, data);
    }

    @Override
    public final void signInWithEmailPassword(final String email, final String password, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        // Identical layout to createUserWithEmailPassword (email, password, callbacks), so only
        // the transaction code decides which operation the service runs; a wrong code would send
        // the same data to the other operation with no error on this side.
        data.writeString(email);
        data.writeString(password);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(7, data);
    }

    @Override
    public final void getAccountInfoRequest(final AccountInfoRequest request, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(106, data);
    }

    @Override
    public final void createUserWithEmailPassword(final String email, final String password, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        data.writeString(email);
        data.writeString(password);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(8, data);
    }

    @Override
    public final void signInWithPhoneVerification(final String phone, final String verificationId, final String verificationCode, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        // All three values are Strings, so swapping phone, verificationId and verificationCode
        // still compiles but delivers each value into the wrong field.
        data.writeString(phone);
        data.writeString(verificationId);
        data.writeString(verificationCode);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(11, data);
    }

    @Override
    public final void reauthenticateWithEmailLink(final EmailLinkRequest request, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        // Both email-link call classes send their whole EmailLinkRequest here when not linking.
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(129, data);
    }

    @Override
    public final void sendPasswordResetEmail(final String email, final String token, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        // Email and token are both Strings; write order is the only thing that tells the service
        // which is which.
        data.writeString(email);
        data.writeString(token);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(6, data);
    }

    @Override
    public final void signInWithCredential(final CredentialRequest request, final AuthCallbacks authCallbacks){
        final Parcel data = newParcel();
        // ReauthenticateCredentialCall uses this on its linking path with the CredentialRequest
        // unwrapped from its ReauthenticateRequest.
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(3, data);
    }

    @Override
    public final void setAccountInfoRequest(final SetAccountInfoRequest request, final AuthCallbacks authCallbacks) {
        final Parcel data = newParcel();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeInterface(data, authCallbacks);
        this.transact(123, data);
    }
}
