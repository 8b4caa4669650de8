/*
 * Action that holds a non-null search query and compares by value. Two instances with equal
 * queries are equal and share a hashCode, and toString prints the query.
 */
package app.obd;

import kotlin.jvm.internal.Intrinsics;

public final class NavigateAction extends Action {
    public final String query;

    public NavigateAction(String query) {
        super();
        // A null query fails here, so hashCode's query.hashCode() can never hit null.
        Intrinsics.checkNotNullParameter(query, "query");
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
        if (!Intrinsics.areEqual(this.query, navigateAction.query)) {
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
