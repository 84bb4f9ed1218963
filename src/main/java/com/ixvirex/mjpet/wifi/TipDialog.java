/*
 * Shows a two-button confirmation AlertDialog. The negative button only closes it. The positive
 * button closes it and then runs the listener, if given, with a null view. Button colours are set
 * after show, because the dialog's buttons are only available once it has been shown.
 */
package com.ixvirex.mjpet.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

public class TipDialog {

    public static void showTipDialog(Context context, String tip, String content, final View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(tip).setMessage(content)
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(null);
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#191F25"));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#F92833"));
    }
}
