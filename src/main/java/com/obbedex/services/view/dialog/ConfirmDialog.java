/*
 * Adds nothing to AlertDialog.Builder; callers set the message and buttons through the builder's
 * own methods.
 */
package com.obbedex.services.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Asks the player to confirm: a message, and positive and negative buttons by string id.
 */
public class ConfirmDialog extends AlertDialog.Builder {

    public ConfirmDialog(Context context) {
        super(context);
    }
}
