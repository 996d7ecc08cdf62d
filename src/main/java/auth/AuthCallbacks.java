/*
 * Declares the callback methods that the remote auth service invokes to deliver results: sign-in
 * and user responses, tokens, phone verification outcomes, email-sent notices and failure
 * statuses. AuthCallbacksStub maps incoming binder transactions onto these methods.
 */
package auth;

import android.os.IInterface;

import auth.credential.PhoneAuthCredential;

import authmodel.AccountResponse;
import authmodel.PhoneCodeSentResponse;
import authmodel.SignInResponse;
import authmodel.TokenResponse;
import authmodel.UserInfoResult;
import authmodel.UserResponse;

import com.google.android.gms.common.api.Status;

public interface AuthCallbacks extends IInterface {
    void onPhoneCredential(PhoneAuthCredential authCredential);

    /**
     * Receives the sign-in data together with the full user response in a single call.
     */
    void onSignInResponse(SignInResponse signInResponse, UserResponse userResponse);

    void onAccountResponse(AccountResponse response);

    /**
     * Carries a failure status together with a phone credential, delivered in one transaction.
     */
    void onStatusAndCredential(Status status, PhoneAuthCredential authCredential);

    void onSuccess();

    void onEmailSent(String string);

    void onTokenReceived(String string);

    void onTokenResponse(TokenResponse tokenResponse);

    void onFailure(Status status);

    void onEmailSignIn(SignInResponse signInResponse);

    void onUserInfo(UserInfoResult infoResponse);

    void onPhoneCodeSent(PhoneCodeSentResponse sentResponse);

    void onTokenRefreshed();

    void onLinkRequired(String string);

    void onComplete();
}
