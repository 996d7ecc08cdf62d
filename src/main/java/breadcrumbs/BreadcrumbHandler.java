package breadcrumbs;

import logging.Logger;

/**
 * Breadcrumb callback whose only action is to log a fixed message when registering a listener
 * fails.
 */
public class BreadcrumbHandler implements BreadcrumbCallback {
    public BreadcrumbHandler() {
    }

    @Override
    public void onRegistrationFailed(BreadcrumbListener listener) {
        Logger.getInstance().log("Could not register handler for breadcrumbs events.");
    }
}
