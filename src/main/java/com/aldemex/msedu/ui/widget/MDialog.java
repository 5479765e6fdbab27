/*
 * A DialogFragment whose onCreateDialog only returns the superclass result, so it behaves as a
 * plain DialogFragment.
 */
package com.aldemex.msedu.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public class MDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }
}
