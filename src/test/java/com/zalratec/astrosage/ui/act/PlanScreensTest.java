/*
 * Robolectric tests for the plan purchase screen and the plan-limit alert. A PlayBillingStandIn
 * binder is handed to the application's bound billing connection, and the screen reads product
 * prices and buy intents from it. AsyncTask work runs inline, so product loading has finished
 * before any assertion. Purchase tests click buttons and call onActivityResult directly, then
 * check the stored purchase data, the started thanks screen and whether the screen finishes. Alert
 * tests show the dialog fragment on a plain FragmentActivity and check its limit text and buttons.
 */
package com.zalratec.astrosage.ui.act;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.vending.billing.PlayBillingStandIn;
import com.zalratec.astrosage.R;
import com.zalratec.astrosage.utils.CommonUtils;
import com.zalratec.astrosage.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlanScreensTest {
    /**
     * Products in the JSON form the screen parses. Gold has a fractional price and a one-week free
     * trial. The shown price drops the decimals: "Rs 2,500.50" becomes "Rs 2,500/yr".
     */
    static final String[] PRODUCTS = {
            "{\"productId\":\"silverplan\",\"title\":\"Silver\",\"price\":\"Rs 1,250.00\",\"description\":\"s\",\"type\":\"inapp\"}",
            "{\"productId\":\"goldplan\",\"title\":\"Gold\",\"price\":\"Rs 2,500.50\",\"description\":\"g\",\"type\":\"inapp\",\"freeTrialPeriod\":\"P1W\"}",
            "{\"productId\":\"platinumplan\",\"title\":\"Platinum\",\"price\":\"Rs 5000\",\"description\":\"p\",\"type\":\"inapp\"}"};

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs each AsyncTask on the calling thread, so its work completes within the setup or
        // click that started it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Hands the billing binder to the app's connection, as the store would. */
    void bindBilling(PlayBillingStandIn billing) {
        // Runs pending main-looper work before the recorded connections are read. get(0) takes the
        // first of them, expected to be the billing binding made in the application's onCreate.
        shadowOf(getMainLooper()).idle();
        shadowOf(app).getBoundServiceConnections().get(0).onServiceConnected(new ComponentName("com.android.vending", "Billing"), billing);
    }

    DialogPlanUpgradeNew openPlans(PlayBillingStandIn billing) {
        bindBilling(billing);
        // setup drives the activity through create, start and resume, after billing is already
        // bound, so products load at once.
        return Robolectric.buildActivity(DialogPlanUpgradeNew.class).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCurrentPlanAndEachPrice() {
        DialogPlanUpgradeNew activity = openPlans(new PlayBillingStandIn(PRODUCTS));

        // No plan is stored, so the screen shows the free plan.
        assertEquals("Free plan", text(activity, R.id.tvCurrentPlan));
        assertEquals("Rs 1,250/yr", text(activity, R.id.tvSilverPlanPrice));
        assertEquals("Rs 2,500/yr", text(activity, R.id.tvGoldPlanPrice));
        assertEquals("Rs 5000/yr", text(activity, R.id.tvPlatinumPlanPrice));
    }

    @Test
    public void unpaidBillingRefusesThePurchase() {
        DialogPlanUpgradeNew activity = openPlans(new PlayBillingStandIn(PRODUCTS));

        activity.findViewById(R.id.butBuyGold).performClick();

        // With the default buy-intent answer, the purchase does not go ahead and the failure toast
        // is shown.
        assertEquals("Fail to purchase", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCompletedPurchaseOpensTheThanksScreen() {
        // Returning a PendingIntent under BUY_INTENT lets the buy click proceed to the store flow.
        DialogPlanUpgradeNew activity = openPlans(new PlayBillingStandIn(PRODUCTS) {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Bundle paid = new Bundle();
                paid.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                return paid;
            }
        });
        activity.findViewById(R.id.butBuyGold).performClick();
        // Result data as the store returns it: the purchase JSON and its signature.
        Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"1\"}").putExtra("INAPP_DATA_SIGNATURE", "sig");

        // 20008 is the purchase request code the screen handles; the next test's code 1 only
        // closes the screen.
        shadowOf(activity).callOnActivityResult(20008, Activity.RESULT_OK, data);

        // The purchase JSON is saved under VALUE in the MISC_PUR preferences file.
        assertEquals("{\"orderId\":\"1\"}", app.getSharedPreferences("MISC_PUR", 0).getString("VALUE", null));
        Intent thanks = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThanksProductPurchaseScreen.class.getName(), thanks.getComponent().getClassName());
        assertEquals("sig", thanks.getStringExtra("SIGNATURE"));
        // The free-trial period comes from the gold product's JSON above, not from the result
        // data.
        assertEquals("P1W", thanks.getStringExtra("freetrialperiod"));
        // Only checks that a payload was generated; its content is not fixed.
        assertTrue(thanks.getStringExtra("DEVELOPER_PAYLOAD").length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherResultOrContinuingClosesTheScreen() {
        DialogPlanUpgradeNew activity = openPlans(new PlayBillingStandIn());
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());

        // A second screen checks that the continue link finishes it as well.
        activity = Robolectric.buildActivity(DialogPlanUpgradeNew.class).setup().get();
        activity.findViewById(R.id.tvContinueWithPlan).performClick();
        assertTrue(activity.isFinishing());
    }

    PlanAlertActivity showPlanAlert(FragmentActivity activity) {
        PlanAlertActivity alert = PlanAlertActivity.newInstance(2);
        alert.show(activity.getSupportFragmentManager(), "plan");
        // Idling commits the fragment transaction, so the dialog exists before the alert is
        // returned.
        shadowOf(getMainLooper()).idle();
        return alert;
    }

    @Test
    public void planAlertShowsTheLimitOfThePlan() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With no stored plan the plan type defaults to 1, and the text names a limit of 10.
        assertTrue(text(showPlanAlert(activity).getDialog(), R.id.tvthankstext).contains(" 10 "));

        PreferenceUtils.getPreferences(app).edit().putInt(CommonUtils.USER_PLAN_TYPE, 2).commit();
        // After plan type 2 is stored, a newly shown alert names 500 instead.
        assertTrue(text(showPlanAlert(activity).getDialog(), R.id.tvthankstext).contains(" 500 "));
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void planAlertButtonsDismissIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Dialog dialog = showPlanAlert(activity).getDialog();
        // Buy now dismisses the alert and opens the purchase screen for a result with request code
        // 1006.
        dialog.findViewById(R.id.btnBuyNow).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DialogPlanUpgradeNew.class.getName(), purchase.intent.getComponent().getClassName());
        assertEquals(1006, purchase.requestCode);

        // Proceed and the close cross only dismiss. A new alert is shown for each button, since
        // the previous one is already gone.
        for (int id : new int[]{R.id.btnProceed, R.id.cross_btn_layout}) {
            dialog = showPlanAlert(activity).getDialog();
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
    }
}
