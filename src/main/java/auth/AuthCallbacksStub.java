/*
 * Binder receiving side for AuthCallbacks. The constructor registers the interface descriptor
 * string with ParcelableStub, and dispatchTransaction decodes each transaction id's arguments from
 * the Parcel, in order, before calling the matching AuthCallbacks method. Subclasses supply the
 * actual handling by implementing the callback methods.
 */
package auth;

import android.os.Parcel;

import auth.credential.PhoneAuthCredential;

import authmodel.AccountResponse;
import authmodel.ParcelHelper;
import authmodel.ParcelableStub;
import authmodel.PhoneCodeSentResponse;
import authmodel.SignInResponse;
import authmodel.TokenResponse;
import authmodel.UserInfoResult;
import authmodel.UserResponse;

import com.google.android.gms.common.api.Status;

public abstract class AuthCallbacksStub extends ParcelableStub implements AuthCallbacks {
    public AuthCallbacksStub() {
        // The descriptor passed up must match the string the sending side uses, or transactions
        // will not be routed to this stub.
        super("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int transactionId, Parcel data, Parcel reply, int flags) {
        switch (transactionId) {
            case 1:
                this.onEmailSignIn(ParcelHelper.read(data, SignInResponse.CREATOR));
                break;
            // Arguments must be read in the order the sender wrote them: SignInResponse first,
            // then UserResponse.
            case 2: {
                SignInResponse signInResponse = ParcelHelper.read(data, SignInResponse.CREATOR);
                UserResponse userResponse = ParcelHelper.read(data, UserResponse.CREATOR);
                this.onSignInResponse(signInResponse, userResponse);
                break;
            }
            case 3:
                this.onTokenResponse(ParcelHelper.read(data, TokenResponse.CREATOR));
                break;
            case 4:
                this.onUserInfo(ParcelHelper.read(data, UserInfoResult.CREATOR));
                break;
            case 5:
                this.onFailure(ParcelHelper.read(data, Status.CREATOR));
                break;
            case 6:
                this.onTokenRefreshed();
                break;
            case 7:
                this.onSuccess();
                break;
            case 8:
                // Ids 8, 9 and 11 carry a bare string read with readString instead of a
                // Parcelable.
                this.onLinkRequired(data.readString());
                break;
            case 9:
                this.onEmailSent(data.readString());
                break;
            case 10:
                this.onPhoneCredential(ParcelHelper.read(data, PhoneAuthCredential.CREATOR));
                break;
            case 11:
                this.onTokenReceived(data.readString());
                break;
            case 12:
                // Id 12 reads a Status followed by a PhoneAuthCredential, in that order.
                Status status = ParcelHelper.read(data, Status.CREATOR);
                PhoneAuthCredential authCredential = ParcelHelper.read(data, PhoneAuthCredential.CREATOR);
                this.onStatusAndCredential(status, authCredential);
                break;
            case 13:
                this.onComplete();
                break;
            case 14:
                this.onPhoneCodeSent(ParcelHelper.read(data, PhoneCodeSentResponse.CREATOR));
                break;
            case 15:
                this.onAccountResponse(ParcelHelper.read(data, AccountResponse.CREATOR));
                break;
            default:
                // Unknown ids, such as 0 or 16, return false so the base class can treat the
                // transaction as unhandled.
                return false;
        }
        return true;
    }
}
