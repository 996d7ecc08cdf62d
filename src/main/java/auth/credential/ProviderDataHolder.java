/*
 * Abstract class exposing one list of JsonConvertible provider entries.
 */
package auth.credential;

import java.util.List;

public abstract class ProviderDataHolder {
    public abstract List<JsonConvertible> getProviderDataList();
}
