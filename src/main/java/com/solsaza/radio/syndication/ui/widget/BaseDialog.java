/*
 * Gives every dialog built on it a transparent window and no title bar; doing this in the
 * constructor puts requestFeature before any subclass sets content.
 */
package com.solsaza.radio.syndication.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class BaseDialog extends Dialog {

    public BaseDialog(final Context context) {
        super(context);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

    }

}
