/*
 * Filter for a cursor adapter. performFiltering runs the adapter's query for the constraint,
 * publishResults swaps the new cursor in, and convertResultToString lets the adapter turn a row
 * into text. The host is held as CursorAdapterHost but cast to CursorAdapter in each method, so it
 * must be a CursorAdapter subclass or a ClassCastException follows.
 */
package ui.search;

import android.database.Cursor;
import android.util.Log;
import android.widget.Filter;

import androidx.cursoradapter.widget.CursorAdapter;

public final class SuggestionsFilter extends Filter {
    public final CursorAdapterHost host;

    /**
     * Marker interface with no methods. Only the casts below give it meaning.
     */
    public interface CursorAdapterHost {}

    public SuggestionsFilter(CursorAdapterHost cursorAdapter) {
        host = cursorAdapter;
    }

    @Override
    public final CharSequence convertResultToString(Object resultValue) {
        Cursor cursor = (Cursor) resultValue;
        CursorAdapter adapter = (CursorAdapter) host;
        return adapter.convertToString(cursor);
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        CursorAdapter adapter = (CursorAdapter) host;
        Cursor cursorQ;
        // A null constraint is queried as an empty string.
        String constraintStr = constraint == null ? "" : constraint.toString();
        try {
            cursorQ = adapter.runQueryOnBackgroundThread(constraintStr);
            if (cursorQ != null) {
                // getCount is called inside the try, so a query that fails while counting is
                // caught as well.
                cursorQ.getCount();
            }
        } catch (RuntimeException e) {
            Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
            // A failed query is logged and treated as an empty result.
            cursorQ = null;
        }
        FilterResults filterResults = new FilterResults();
        if (cursorQ != null) {
            filterResults.count = cursorQ.getCount();
            filterResults.values = cursorQ;
        } else {
            filterResults.count = 0;
            filterResults.values = null;
        }
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        CursorAdapterHost cursorAdapterHost = host;
        Cursor cursor = ((CursorAdapter) cursorAdapterHost).getCursor();
        Object values = results.values;
        // Skips a null result and the cursor already in place. changeCursor closes the old cursor
        // when it swaps in the new one.
        if (values != null && values != cursor) {
            ((CursorAdapter) cursorAdapterHost).changeCursor((Cursor) values);
        }
    }
}
