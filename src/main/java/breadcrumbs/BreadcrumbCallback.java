package breadcrumbs;

/**
 * Told when a breadcrumb listener could not be registered.
 */
public interface BreadcrumbCallback {
    /**
     * Receives the same listener whose registration did not succeed.
     */
    void onRegistrationFailed(BreadcrumbListener listener);
}
