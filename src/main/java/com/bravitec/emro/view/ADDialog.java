/*
 * A plain Dialog subclass that adds no behaviour of its own; each constructor hands its arguments
 * straight to the matching Dialog constructor.
 */
package com.bravitec.emro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ADDialog extends Dialog {

    public ADDialog(@NonNull Context context) {
        super(context);
    }

    public ADDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    /**
     * Protected, so only subclasses or same-package code can choose cancelability and a cancel
     * listener here.
     */
    protected ADDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
