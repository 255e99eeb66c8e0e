// Stand-in for an outside dialog library that is not available here; it shows nothing.
package com.liza.dialog;

import android.app.Activity;
import android.util.Log;

public final class cutedialog {

    private cutedialog() {
    }

    /** Only logs, so the onCreate that follows is never interrupted. */
    public static void showDialog(Activity activity) {
        Log.d("cutedialog", "showDialog: stand-in, no dialog shown");
    }
}
