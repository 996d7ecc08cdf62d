/*
 * Abstract l9.a_2 subclass whose implementations must render themselves as a JSONObject.
 */
package auth.credential;

import org.json.JSONObject;

public abstract class JsonConvertible extends l9.a_2 {
    public abstract JSONObject toJson();
}
