/*
 * Turns each public auth request into an AuthOperation subclass, sets it up through chained with*
 * setters (app, user, listener, callback), starts it and returns the chained task. Starting goes
 * through startOperation, or startAuthCall for token fetching. continueWithResult then appends a
 * ResultContinuation built from this instance and the operation. Construction submits a
 * ModuleLoader to an executor, and the resulting future is cached and reused. createUserInfo is
 * the shared converter that operations call from runOperation to build a FirebaseUserImpl out of a
 * UserResponse.
 */
package auth;

import android.content.Context;

import auth.ActionCodeSettings;
import auth.AuthCredential;
import auth.EmailAuthCredential;
import auth.credential.FirebaseUser;
import auth.GetTokenResult;
import auth.credential.PhoneAuthCredential;

import authimpl.AuthCallback;
import authimpl.AuthListener;
import authimpl.FirebaseUserImpl;
import authimpl.ProviderInfoUtils;
import authimpl.ProviderUserInfo;
import authimpl.UserMetadata;

import authmodel.ActionCodeType;
import authmodel.ExecutorFactory;
import authmodel.ExecutorProvider;
import authmodel.UserInfoResponse;
import authmodel.UserResponse;

import com.google.android.gms.common.api.Status;

import common.Preconditions;

import firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import tasks.Task;
import tasks.Tasks;

public final class AuthApiRequests extends AuthApiBase {
     /**
      * Application context, used only when building the ModuleLoader.
      */
     private final Context context;
     /**
      * Client options passed to ModuleLoader; despite the field name this is an AuthClientOptions,
      * not a user.
      */
     private final AuthClientOptions firebaseUser;
     /**
      * Cached result of the module-loading job, so the loader is submitted at most once per
      * instance.
      */
     private final Future<ModuleLoadResult<AuthClientOptions>> moduleFuture;

    AuthApiRequests(Context context, AuthClientOptions firebaseUser) {
        this.context = context;
        this.firebaseUser = firebaseUser;
        // loadModules runs while moduleFuture is still null, so this call always submits a new
        // ModuleLoader. Every later call returns the stored future.
        this.moduleFuture = this.loadModules();
    }

    /**
     * Appends a ResultContinuation to the started task. The task handed back to callers is the
     * continued one, not the raw task from startOperation.
     */
    private final <ResultT> Task<ResultT> continueWithResult(Task<ResultT> task, AuthCall<AuthApiClient, ResultT> operation) {
        return task.continueWithTask(new ResultContinuation(this, operation));
    }

    /**
     * Builds the user from a service response. The first provider entry is the response itself
     * under provider id "firebase", followed by one ProviderUserInfo per user-info entry. For
     * example, a response with two user-info entries yields three entries, with "firebase" first.
     * Null app or response is rejected up front.
     */
    static FirebaseUserImpl createUserInfo(FirebaseApp firebaseApp, UserResponse response) {
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(response);
        List<ProviderUserInfo> list = new ArrayList<>();
        list.add(new ProviderUserInfo(response, "firebase"));
        List<UserInfoResponse> list2 = response.getUserInfoList();
        // A null or empty user-info list leaves only the "firebase" entry.
        if (list2 != null && !list2.isEmpty()) {
            for (int i = 0; i < list2.size(); i++) {
                list.add(new ProviderUserInfo(list2.get(i)));
            }
        }
        FirebaseUserImpl user = new FirebaseUserImpl(firebaseApp, list);
        // Metadata, anonymity, multi-factor info and raw provider data are copied onto the user
        // after construction, so they are not part of the provider list.
        user.setMetadata(new UserMetadata(response.getCreationTimestamp(), response.getLastSignInTimestamp()));
        user.setAnonymous(response.isAnonymous());
        user.setMultiFactorInfo(response.getMultiFactorInfo());
        user.setProviderInfos(ProviderInfoUtils.toProviderInfos(response.getRawProviderData()));
        return user;
    }

    @Override
    final Future<ModuleLoadResult<AuthClientOptions>> loadModules() {
        Future<ModuleLoadResult<AuthClientOptions>> future = this.moduleFuture;
        if (future != null) {
            return future;
        }
        // Reads the fields into locals before handing them to the loader that runs on the executor
        // thread.
        Context context = this.context;
        AuthClientOptions firebaseUser = this.firebaseUser;
        ModuleLoader loader = new ModuleLoader(firebaseUser, context);
        // Runs the ModuleLoader on ExecutorProvider.EXECUTOR and returns its Future without
        // waiting for it.
        return ExecutorFactory.getInstance().withExecutor(ExecutorProvider.EXECUTOR).submit(loader);
    }

    public final Task<Object> createUserWithEmailAndPassword(FirebaseApp firebaseApp, String email, String password, String tenant, AuthListener authListener) {
        // The email and password are validated in the CreateUserOperation constructor, so empty
        // values fail here before any task starts.
        CreateUserOperation operation = (CreateUserOperation) new CreateUserOperation(email, password, tenant).withFirebaseApp(firebaseApp).withListener(authListener);
        return continueWithResult(startOperation(operation), operation);
    }

    public final Task<Void> sendPasswordResetEmail(FirebaseApp firebaseApp, String email, ActionCodeSettings settings, String locale) {
        // Mutates the caller's settings object in place to mark it as a password reset; a null
        // settings argument throws here.
        settings.setActionCodeType(ActionCodeType.PASSWORD_RESET);
        SendPasswordResetOperation operation = (SendPasswordResetOperation) new SendPasswordResetOperation(email, settings, locale, "sendPasswordResetEmail").withFirebaseApp(firebaseApp);
        return continueWithResult(startOperation(operation), operation);
    }

    public final Task<Object> signInWithCredential(FirebaseApp firebaseApp, AuthCredential credential, String tenant, AuthListener authListener) {
        SignInWithCredentialOperation operation = (SignInWithCredentialOperation) new SignInWithCredentialOperation(credential, tenant).withFirebaseApp(firebaseApp).withListener(authListener);
        return continueWithResult(startOperation(operation), operation);
    }

    public final Task<Object> sendSignInLinkToEmail(FirebaseApp firebaseApp, EmailAuthCredential credential, AuthListener authListener) {
        SendSignInLinkOperation operation = (SendSignInLinkOperation) new SendSignInLinkOperation(credential).withFirebaseApp(firebaseApp).withListener(authListener);
        return continueWithResult(startOperation(operation), operation);
    }

    public final Task<GetTokenResult> getAccessToken(FirebaseApp firebaseApp, FirebaseUser firebaseUser, String refreshToken, AuthCallback authCallback) {
        GetAccessTokenOperation operation = (GetAccessTokenOperation) new GetAccessTokenOperation(refreshToken).withFirebaseApp(firebaseApp).withUser(firebaseUser).withListener(authCallback).withCallback(authCallback);
        // Unlike the other requests, this one is started through startAuthCall. The same
        // AuthCallback serves as both listener and callback.
        return continueWithResult(startAuthCall(operation), operation);
    }

    /**
     * Chooses a link operation by credential type, in this order: email/password, email link,
     * phone, then any other type as federated.
     */
    public final Task<Object> linkWithCredential(FirebaseApp firebaseApp, FirebaseUser firebaseUser, AuthCredential credential, AuthCallback authCallback) {
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(credential);
        Preconditions.checkNotNull(firebaseUser);
        Preconditions.checkNotNull(authCallback);
        // If the user already lists the credential's provider id, the method returns an
        // already-failed task built from status 17015, and no operation is started. For example, a
        // user whose ids include "phone" linking a phone credential gets this failure.
        List<String> list = firebaseUser.getProviderIds();
        if (list != null && list.contains(credential.getProvider())) {
            return Tasks.forException(AuthExceptions.fromStatus(new Status(17015)));
        }
        if (credential instanceof EmailAuthCredential) {
            EmailAuthCredential emailAuthCredential = (EmailAuthCredential) credential;
            // Email credentials that are not sign-in links go to the email/password link
            // operation.
            if (!emailAuthCredential.isEmailLink()) {
                LinkEmailPasswordOperation operation = (LinkEmailPasswordOperation) new LinkEmailPasswordOperation(emailAuthCredential).withFirebaseApp(firebaseApp).withUser(firebaseUser).withListener(authCallback).withCallback(authCallback);
                return continueWithResult(startOperation(operation), operation);
            }

            // Email-link credentials use LinkEmailAuthCall, the same operation that
            // linkEmailCredential builds.
            LinkEmailAuthCall operation = (LinkEmailAuthCall) new LinkEmailAuthCall(emailAuthCredential).withFirebaseApp(firebaseApp).withUser(firebaseUser).withListener(authCallback).withCallback(authCallback);
            return continueWithResult(startOperation(operation), operation);
        }
        if (credential instanceof PhoneAuthCredential) {
            // Phone credentials are linked without a country code, unlike linkPhoneCredential.
            PhoneAuthCredential authCredential = (PhoneAuthCredential) credential;
            LinkPhoneAuthOperation operation = (LinkPhoneAuthOperation) new LinkPhoneAuthOperation(authCredential).withFirebaseApp(firebaseApp).withUser(firebaseUser).withListener(authCallback).withCallback(authCallback);
            return continueWithResult(startOperation(operation), operation);
        }

        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(credential);
        Preconditions.checkNotNull(firebaseUser);
        Preconditions.checkNotNull(authCallback);
        // Any credential that is neither email nor phone is converted to a federated credential by
        // LinkFederatedCredentialOperation.
        LinkFederatedCredentialOperation operation = (LinkFederatedCredentialOperation) new LinkFederatedCredentialOperation(credential).withFirebaseApp(firebaseApp).withUser(firebaseUser).withListener(authCallback).withCallback(authCallback);
        return continueWithResult(startOperation(operation), operation);
    }

    public final Task<Object> signInWithPhoneNumber(FirebaseApp firebaseApp, PhoneAuthCredential credential, String countryCode, AuthListener authListener) {
        // countryCode is passed into PhoneSignInRequest as its state value.
        SignInWithPhoneOperation operation = (SignInWithPhoneOperation) new SignInWithPhoneOperation(credential, countryCode).withFirebaseApp(firebaseApp).withListener(authListener);
        return continueWithResult(startOperation(operation), operation);
    }

    public final Task<Object> signInWithEmailAndPassword(FirebaseApp firebaseApp, String email, String password, String token, AuthListener authListener) {
        SignInWithEmailPasswordOperation operation = (SignInWithEmailPasswordOperation) new SignInWithEmailPasswordOperation(email, password, token).withFirebaseApp(firebaseApp).withListener(authListener);
        return continueWithResult(startOperation(operation), operation);
    }

    public final Task<Object> linkWithEmailAndPassword(FirebaseApp firebaseApp, FirebaseUser firebaseUser, String email, String password, String refreshToken, AuthCallback authCallback) {
        // Links an email/password pair directly, without building an AuthCredential first.
        LinkEmailAndPasswordOperation operation = (LinkEmailAndPasswordOperation) new LinkEmailAndPasswordOperation(email, password, refreshToken).withFirebaseApp(firebaseApp).withUser(firebaseUser).withListener(authCallback).withCallback(authCallback);
        return continueWithResult(startOperation(operation), operation);
    }

    public final Task<Object> reauthenticateWithCredential(FirebaseApp firebaseApp, FirebaseUser firebaseUser, AuthCredential credential, String tenant, AuthCallback authCallback) {
        // Reauthentication carries the tenant through to the operation.
        ReauthenticateCredentialCall operation = (ReauthenticateCredentialCall) new ReauthenticateCredentialCall(credential, tenant).withFirebaseApp(firebaseApp).withUser(firebaseUser).withListener(authCallback).withCallback(authCallback);
        return continueWithResult(startOperation(operation), operation);
    }

    public final Task<Object> linkEmailCredential(FirebaseApp firebaseApp, FirebaseUser firebaseUser, EmailAuthCredential credential, AuthCallback authCallback) {
        LinkEmailAuthCall operation = (LinkEmailAuthCall) new LinkEmailAuthCall(credential).withFirebaseApp(firebaseApp).withUser(firebaseUser).withListener(authCallback).withCallback(authCallback);
        return continueWithResult(startOperation(operation), operation);
    }

    public final Task<Object> linkPhoneCredential(FirebaseApp firebaseApp, FirebaseUser firebaseUser, PhoneAuthCredential credential, String countryCode, AuthCallback authCallback) {
        // Unlike the phone branch of linkWithCredential, this path passes a country code.
        LinkPhoneNumberOperation operation = (LinkPhoneNumberOperation) new LinkPhoneNumberOperation(credential, countryCode).withFirebaseApp(firebaseApp).withUser(firebaseUser).withListener(authCallback).withCallback(authCallback);
        return continueWithResult(startOperation(operation), operation);
    }

    public final Task<Void> updatePassword(FirebaseApp firebaseApp, FirebaseUser firebaseUser, String password, AuthCallback authCallback) {
        // The result type is Void; UpdatePasswordOperation refreshes the user through the callback
        // and completes with null.
        UpdatePasswordOperation operation = (UpdatePasswordOperation) new UpdatePasswordOperation(password).withFirebaseApp(firebaseApp).withUser(firebaseUser).withListener(authCallback).withCallback(authCallback);
        return continueWithResult(startOperation(operation), operation);
    }
}
