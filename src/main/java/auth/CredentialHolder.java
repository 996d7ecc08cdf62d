/*
 * Keeps an API key, checked by Checks.checkNotEmpty on entry, and wraps it in a fresh AuthOptions
 * on each createOptions call.
 */
package auth;

import common.Checks;

public final class CredentialHolder {
    private String apiKey;

    public CredentialHolder(String apiKey) {
        this.apiKey = Checks.checkNotEmpty(apiKey);
    }

    public final AuthOptions createOptions() {
        return new AuthOptions(apiKey);
    }
}
