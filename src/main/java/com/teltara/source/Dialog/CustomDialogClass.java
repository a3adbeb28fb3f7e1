/*
 * Android dialog built from a context and a notification record. The constructor only stores both,
 * and the dialog acts as its own click listener, closing itself when any click reaches onClick.
 */
package com.teltara.source.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltara.source.model.NotificationDetailsObject;

public class CustomDialogClass extends Dialog implements View.OnClickListener {
    public Context c;
    public Dialog d;
    TextView dialogDescription;
    TextView dialogTitle;
    NotificationDetailsObject notificationModel;
    private Button customButton;

    public CustomDialogClass(Context context, NotificationDetailsObject notificationModel) {
        super(context);
        this.notificationModel = notificationModel;
        this.c = context;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is not checked, so any view wired to this listener closes the dialog.
        dismiss();
    }
}
