/*
 * Declares the remote auth operations as void methods that all end with an AuthCallbacks
 * parameter, so results are delivered through that callback instead of a return value.
 * FirebaseAuthServiceProxy implements them as binder transactions, and the call classes reach them
 * through client.getService().
 */
package auth;

import android.os.IInterface;

import auth.credential.EmailAuthCredential;
import auth.credential.PhoneAuthCredential;
import auth.credential.ProviderCredential;
import auth.internal.AccountInfoRequest;
import auth.internal.CaptchaRequest;
import auth.internal.CredentialRequest;
import auth.internal.EmailLinkRequest;
import auth.internal.PasswordResetRequest;
import auth.internal.PhoneRequest;
import auth.internal.ReauthenticateRequest;
import auth.internal.SetAccountInfoRequest;
import auth.internal.TokenRefreshRequest;
import auth.internal.UpdateProfileRequest;

import authmodel.FederatedCredential;
import authmodel.LinkFederatedRequest;
import authmodel.RefreshTokenRequest;

/**
 * Firebase authentication service
 */
public interface IFirebaseAuthService extends IInterface {
    void linkFederatedCredential(LinkFederatedRequest request, AuthCallbacks callbacks);

    void sendPhoneRequest(PhoneRequest request, AuthCallbacks callbacks);

    /**
     * Takes the wrapped ReauthenticateRequest; ReauthenticateCredentialCall chooses between this
     * and signInWithCredential, which takes the bare CredentialRequest, by its linking flag.
     */
    void reauthenticateWithCredential(ReauthenticateRequest request, AuthCallbacks callbacks);

    void sendCaptchaRequest(CaptchaRequest request, AuthCallbacks callbacks);

    /**
     * The proxy implements this and every other deprecated method, and the call classes still
     * invoke linkWithEmailCredential and signInWithCredential on their linking paths; the
     * annotation makes the compiler warn at such call sites but changes nothing at runtime.
     */
    @Deprecated
    void linkWithPhoneCredential(PhoneAuthCredential credential, AuthCallbacks callbacks);

    @Deprecated
    void linkFederatedCredentialWithToken(String token, FederatedCredential request, AuthCallbacks callbacks);

    @Deprecated
    void signInWithProvider(String provider, ProviderCredential credential, AuthCallbacks callbacks);

    void sendPasswordResetRequest(PasswordResetRequest request, AuthCallbacks callbacks);

    @Deprecated
    void linkWithEmailCredential(EmailAuthCredential credential, AuthCallbacks callbacks);

    void sendTokenRefreshRequest(TokenRefreshRequest request, AuthCallbacks callbacks);

    @Deprecated
    void linkWithPhoneNumber(String phone, PhoneAuthCredential credential, AuthCallbacks callbacks);

    /**
     * Takes a bare refresh-token String, whereas getAccessToken takes a RefreshTokenRequest.
     */
    @Deprecated
    void getAccessTokenWithRefreshToken(String refreshToken, AuthCallbacks callbacks);

    void updateProfileRequest(UpdateProfileRequest request, AuthCallbacks callbacks);

    void getAccessToken(RefreshTokenRequest request, AuthCallbacks callbacks);

    @Deprecated
    void signInWithEmailPassword(String email, String password, AuthCallbacks callbacks);

    void getAccountInfoRequest(AccountInfoRequest request, AuthCallbacks callbacks);

    @Deprecated
    void createUserWithEmailPassword(String email, String password, AuthCallbacks callbacks);

    /**
     * Three Strings of the same type, so argument order is all that separates phone, verification
     * id and code.
     */
    @Deprecated
    void signInWithPhoneVerification(String phone, String verificationId, String verificationCode, AuthCallbacks callbacks);

    void reauthenticateWithEmailLink(EmailLinkRequest request, AuthCallbacks callbacks);

    @Deprecated
    void sendPasswordResetEmail(String email, String token, AuthCallbacks callbacks);

    @Deprecated
    void signInWithCredential(CredentialRequest request, AuthCallbacks callbacks);

    void setAccountInfoRequest(SetAccountInfoRequest request, AuthCallbacks callbacks);
}
