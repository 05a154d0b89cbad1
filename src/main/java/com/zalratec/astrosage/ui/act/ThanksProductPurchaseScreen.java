/*
 * Shows only a thank-you text view built in code. The extras it is started with, such as the
 * signature, are not read here.
 */
package com.zalratec.astrosage.ui.act;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zalratec.astrosage.R;

/** Thanks the user once a plan is bought. */
public class ThanksProductPurchaseScreen extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView thanks = new TextView(this);
        thanks.setText(R.string.thanks_for_purchase);
        setContentView(thanks);
    }
}
