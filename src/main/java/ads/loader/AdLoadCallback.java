/*
 * Abstract callback that receives either the loader on success or an error string on failure.
 */
package ads.loader;

public abstract class AdLoadCallback {

    public abstract void onSuccess(AdLoader loader);
    public abstract void onError(String error);

}
