package breadcrumbs;

/**
 * A listener for breadcrumb events.
 */
public interface BreadcrumbListener {
}
