/*
 * Shows the forgot-password layout and adds no behaviour of its own.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.Activity;
import android.os.Bundle;

public class ForgotPassword extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpassword_layout);

    }
}
