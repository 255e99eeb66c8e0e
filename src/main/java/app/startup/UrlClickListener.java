/*
 * Opens a URL from a click by sending an ACTION_VIEW intent through a chooser.
 */
package app.startup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class UrlClickListener implements View.OnClickListener {

    public final String url;
    public final Context context;

    public UrlClickListener(Context context, String url) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // createChooser shows the app picker every time, even when a default handler is set.
        Intent chooser = Intent.createChooser(new Intent(
                Intent.ACTION_VIEW, Uri.parse(url)), "Choose one item to continue");
        context.startActivity(chooser);
    }
}
