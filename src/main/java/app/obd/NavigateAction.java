package app.obd;

import S.d_2;

/**
 * Value object for a navigation request. Equality and hash depend only on query, so identical
 * queries compare equal.
 */
public final class NavigateAction extends Action {
    public final String query;

    public NavigateAction(String query) {
        super();
        d_2.e(query, "query");
        this.query = query;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NavigateAction)) {
            return false;
        }
        NavigateAction navigateAction = (NavigateAction) o;
        if (!d_2.a(this.query, navigateAction.query)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.query.hashCode();
    }

    @Override
    public final String toString() {
        return "Navigate(query=" + this.query + ")";
    }
}
