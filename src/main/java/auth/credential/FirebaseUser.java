/*
 * Abstract user model that declares accessors for identity, provider data and metadata, plus three
 * concrete operations that act on the user through FirebaseAuth. Each operation first passes its
 * argument to a k9.q_2 call. It then looks up the FirebaseAuth instance for this user's getApp()
 * result and hands both itself and the argument on, returning that call's result.
 */
package auth.credential;

import ba.s1_2;

import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public abstract class FirebaseUser extends l9.a_2 implements UserInfo {
    public abstract String getUid();

    public abstract String getEmail();

    public abstract String getDisplayName();

    public abstract String getPhotoUrl();

    public abstract String getProviderId();

    public abstract boolean isAnonymous();

    public abstract List<? extends UserInfo> getProviderData();

    public abstract ob.f_2 getApp();

    public abstract void setProviderInfos(List<JsonConvertible> list);

    public abstract s1_2 getMetadata();

    public abstract FirebaseUser withProviderData(List<? extends UserInfo> list);

    public abstract void setMetadata(s1_2 metadata);

    public abstract ProviderDataHolder getMultiFactor();

    public abstract List<String> getProviderIds();

    public abstract FirebaseUser copyUser();

    public abstract AuthCredentialProvider getAuthCredentialInfo();

    /**
     * getApp() must return a usable app before any of these three calls, because it selects the
     * FirebaseAuth instance.
     */
    public ka.l_2<Object> linkWithCredential(AuthCredential credential) {
        k9.q_2.j(credential);
        return FirebaseAuth.getInstance(this.getApp()).u(this, credential);
    }

    public ka.l_2<Object> reauthenticate(AuthCredential credential) {
        k9.q_2.j(credential);
        return FirebaseAuth.getInstance(this.getApp()).p(this, credential);
    }

    public ka.l_2<Void> unlinkProvider(String provider) {
        k9.q_2.f(provider);
        return FirebaseAuth.getInstance(this.getApp()).t(this, provider);
    }
}
