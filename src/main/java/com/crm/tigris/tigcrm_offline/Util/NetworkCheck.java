/*
 * Gates an action on connectivity. checkInternet calls listener.onSuccess when
 * NetworkFunctions.isOnline reports a connection and otherwise shows a no-internet dialog. Retry
 * dismisses the dialog and runs checkInternet again, so the dialog can repeat until the device is
 * online. Cancel only dismisses, and the listener is then never called.
 */
package com.crm.tigris.tigcrm_offline.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.crm.tigris.tigcrm_offline.R;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.OnNetworkCheckListener;

/**
 * Runs the listener when there is a connection; otherwise shows the no-internet dialog, whose
 * retry checks again.
 */
public class NetworkCheck {
    Context context;
    /**
     * The dialog is built on the activity, because a dialog needs an activity window; context is
     * used only for the online check.
     */
    Activity activity;
    OnNetworkCheckListener listener;

    public NetworkCheck(Context context, Activity activity, OnNetworkCheckListener listener) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
    }

    public void checkInternet() {
        if (NetworkFunctions.isOnline(context)) {
            // When online, this runs synchronously on the thread that called checkInternet.
            listener.onSuccess();
        } else {
            showAlert();
        }
    }

    private void showAlert() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and taps outside cannot close the dialog; only retry and cancel can.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_no_internet);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView retry = (TextView) dialog.findViewById(R.id.retry);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                checkInternet();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
