// Small stand-in for the kwapp FastDevelop jar (com.kwapp.net.fastdevelop.utils.FDDialogUtil), written from this project's calls.
package com.kwapp.net.fastdevelop.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class FDDialogUtil {

    /** The style the callers pass: a loading dialog (spinner and message). */
    private static final int STYLE_LOADING = 2;

    private FDDialogUtil() {
    }

    /**
     * Creates and shows a dialog with the message. iconId -1 means no icon; style 2 is a loading spinner, any other
     * style a message with an OK button that calls the listener.
     */
    public static Dialog create(Context context, String message, int iconId, String title,
            DialogInterface.OnClickListener listener, int style) {
        Dialog dialog;
        if (style == STYLE_LOADING) {
            ProgressDialog progress = new ProgressDialog(context);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setMessage(message);
            if (title != null) {
                progress.setTitle(title);
            }
            if (iconId != -1) {
                progress.setIcon(iconId);
            }
            dialog = progress;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                    .setPositiveButton(android.R.string.ok, listener);
            if (title != null) {
                builder.setTitle(title);
            }
            if (iconId != -1) {
                builder.setIcon(iconId);
            }
            dialog = builder.create();
        }
        dialog.show();
        return dialog;
    }
}
