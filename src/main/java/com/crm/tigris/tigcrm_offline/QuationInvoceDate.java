/*
 * Screen that only sets activity_quation_invoce_date as its content view and has no behaviour of
 * its own.
 */
package com.crm.tigris.tigcrm_offline;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class QuationInvoceDate extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quation_invoce_date);
    }
}
