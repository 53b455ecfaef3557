package com.cybenia.bakkon.base.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog of the app's screens.
 */
public class ProgressDialogCompat extends ProgressDialog {
    /**
     * Behaves as a plain ProgressDialog for the given context.
     */
    public ProgressDialogCompat(Context context) {
        super(context);
    }
}
