/*
 * Activity, styled as a transparent dialog, that offers silver, gold and platinum plans through an
 * in-app billing service. onResume starts PlanDetailsLoader, which asks the billing service for
 * details of the three SKUs off the UI thread. parsePlanDetails copies each JSON entry into one
 * per-plan list, read by the *Index fields, and onPostExecute writes the prices into the views. A
 * buy handler reads its SKU from that list, builds a timestamp payload and starts the purchase
 * flow with request code 20007 (silver), 20008 (gold) or 20009 (platinum). onActivityResult maps
 * the code back to a plan, picks its free-trial period and hands the result to the thanks screen.
 */
package com.zalratec.astrosage.ui.act;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.astrosage.R;
import com.zalratec.astrosage.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class DialogPlanUpgradeNew extends Activity {
    private TextView continueWithPlanText, currentPlanText;
    Typeface typeface;

    /**
     * Positions in each plan list, matching the order in which parsePlanDetails appends fields;
     * position 5 exists only when the entry had a freeTrialPeriod.
     */
    int productIdIndex = 0;
    int titleIndex = 1;
    int priceIndex = 2;
    int descriptionIndex = 3;
    int typeIndex = 4;
    int freeTrialIndex = 5;

    /**
     * 5 is only the starting capacity; a plan with a free trial holds 6 entries. The lists are
     * never cleared, so a later load appends after the first one and the fixed indices keep
     * reading the first load's values.
     */
    ArrayList<String> silverPlanDetails = new ArrayList<>(5);
    ArrayList<String> goldPlanDetails = new ArrayList<>(5);
    ArrayList<String> platinumPlanDetails = new ArrayList<>(5);
    /**
     * Set by the latest buy tap and forwarded to the thanks screen; signature and purchaseData are
     * filled from the billing result.
     */
    String developerPayload = "";
    String purchaseData = "";
    String signature = "";

    /**
     * Plan types are 1-based, so type 2 shows cloud_plans[1].
     */
    private void showCurrentPlan() {
        int planType = CommonUtils.getUserPlanType(this);
        String[] chatPlanArray = getResources().getStringArray(R.array.cloud_plans);
        currentPlanText
                .setText(chatPlanArray[planType - 1]);
    }

    /**
     * The purchase data is saved under "VALUE" in the private "MISC_PUR" preferences with commit,
     * which writes before the thanks screen starts. finish() then closes this screen, so Back does
     * not return to it.
     */
    private void launchThanksScreen(Intent data, String freetrialperiod) {

        signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        SharedPreferences miscpurshared = getSharedPreferences("MISC_PUR",
                Activity.MODE_PRIVATE);
        miscpurshared.edit().putString("VALUE", purchaseData).commit();
        Intent i = new Intent(getApplicationContext(),
                ThanksProductPurchaseScreen.class);
        i.putExtra("SIGNATURE", signature);
        i.putExtra("PURCHASE_DATA", purchaseData);
        i.putExtra("DEVELOPER_PAYLOAD", developerPayload);
        i.putExtra("freetrialperiod", freetrialperiod);

        startActivity(i);
        this.finish();
    }

    /**
     * Called only from PlanDetailsLoader's background thread, because getSkuDetails is a blocking
     * remote call. Only RESPONSE_CODE 0 leads to parsing; any other code leaves the lists as they
     * were. A RemoteException propagates to the loader, which then skips the price update.
     */
    private void fetchPlanDetails() throws RemoteException {
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("silverplan");
        skuList.add("goldplan");
        skuList.add("platinumplan");
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        Bundle skuDetails = AstrosageKundliApplication.billingService.getSkuDetails(3, getPackageName(), "inapp", querySkus);


        int response = skuDetails.getInt("RESPONSE_CODE");



        if (response == 0) {
            ArrayList<String> responseList
                    = skuDetails.getStringArrayList("DETAILS_LIST");

            for (String thisResponse : responseList) {

                parsePlanDetails(thisResponse);

            }
        }

    }

    /**
     * Each entry goes to at most one list, chosen by a case-insensitive productId match. The five
     * fixed fields are appended in index order, then the optional trial period. If a field is
     * missing, getString throws part-way through; the catch ends parsing of that entry, and the
     * fields appended so far stay in the list.
     */
    private void parsePlanDetails(String planString){
        try{
            JSONObject json = new JSONObject(planString);

            if(json.getString("productId").equalsIgnoreCase("goldplan")){

                goldPlanDetails.add(json.getString("productId"));
                goldPlanDetails.add(json.getString("title"));
                goldPlanDetails.add(json.getString("price"));
                goldPlanDetails.add(json.getString("description"));
                goldPlanDetails.add(json.getString("type"));
                if (json.has("freeTrialPeriod")) {
                    goldPlanDetails.add(json.getString("freeTrialPeriod"));
                }

            }
            if(json.getString("productId").equalsIgnoreCase("silverplan")){

                silverPlanDetails.add(json.getString("productId"));
                silverPlanDetails.add(json.getString("title"));
                silverPlanDetails.add(json.getString("price"));
                silverPlanDetails.add(json.getString("description"));
                silverPlanDetails.add(json.getString("type"));
                if (json.has("freeTrialPeriod")) {
                    silverPlanDetails.add(json.getString("freeTrialPeriod"));
                }

            }
            if(json.getString("productId").equalsIgnoreCase("platinumplan")){

                platinumPlanDetails.add(json.getString("productId"));
                platinumPlanDetails.add(json.getString("title"));
                platinumPlanDetails.add(json.getString("price"));
                platinumPlanDetails.add(json.getString("description"));
                platinumPlanDetails.add(json.getString("type"));
                if (json.has("freeTrialPeriod")) {
                    platinumPlanDetails.add(json.getString("freeTrialPeriod"));
                }

            }
        }catch(Exception e){
            System.out.print(e.getMessage());
        }


    }

    /**
     * Joins the SKU and the current epoch time in milliseconds; for example, "goldplan" at time
     * 12345 gives "goldplan12345". The buy handlers then pass the result through
     * CommonUtils.encodePayload.
     */
    private String buildDeveloperPayload(String sku) {
        String developerPayload = null;
        Calendar currentDate = Calendar.getInstance();
        Date time = currentDate.getTime();

        developerPayload = sku + String.valueOf(time.getTime());
        return developerPayload;
    }



    /**
     * Runs on the UI thread from onPostExecute. A plan whose list is still empty keeps the price
     * text from the layout.
     */
    private void updatePlanPrices(){

        if(silverPlanDetails.size() >0) {
            TextView silverPlanTextview =  findViewById(R.id.tvSilverPlanPrice);
            String planPriceString = silverPlanDetails.get(priceIndex);
            String priceDotString = stripDecimals(planPriceString);
            silverPlanTextview.setText(priceDotString + "/yr");
        }
        if(goldPlanDetails.size()>0){
            TextView goldPlanTextview =  findViewById(R.id.tvGoldPlanPrice);
            String planPriceString = goldPlanDetails.get(priceIndex);
            String priceDotString = stripDecimals(planPriceString);
            goldPlanTextview.setText(priceDotString + "/yr");
        }
        if(platinumPlanDetails.size()>0){
            TextView platinumPlanTextview =  findViewById(R.id.tvPlatinumPlanPrice);
            String planPriceString = platinumPlanDetails.get(priceIndex);
            String priceDotString = stripDecimals(planPriceString);
            platinumPlanTextview.setText(priceDotString + "/yr");
        }

    }

    /**
     * Truncates rather than rounds, cutting at the last dot: "$4.99" becomes "$4" and "1,499.00"
     * becomes "1,499".
     */
    public String stripDecimals(String number) {

        int dotPosition = number.lastIndexOf(".");

        // Prices without a decimal part are returned unchanged
        if (dotPosition < 0) {
            return number;
        }

        return number.substring(0, dotPosition);
    }

    /**
     * If the details have not loaded, the list is empty and get(0) throws. The empty catch then
     * swallows that exception, like any other failure here, and the tap does nothing.
     */
    public void gotBuyGoldPlan(View v){
        try{
            String goldPlanSku = goldPlanDetails.get(productIdIndex);
            String receivedPlanId = "goldplan";
            developerPayload = buildDeveloperPayload(receivedPlanId);
            developerPayload = CommonUtils.encodePayload(developerPayload);
            // The arguments are billing API version 3, the package, the SKU, the "inapp" product
            // type and the encoded payload. Only RESPONSE_CODE 0 starts the flow.
            Bundle buyIntentBundle =  AstrosageKundliApplication.billingService.getBuyIntent(3, getPackageName(), goldPlanSku, "inapp", developerPayload);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");

            if (responseCode == 0) {
                // Request code 20008 is how onActivityResult links the result back to the gold
                // plan. The fill-in Intent is empty and all flag values are 0.
                startIntentSenderForResult(pendingIntent.getIntentSender(), 20008, new Intent(), 0, 0, 0);
            }else{
                Toast.makeText(this, "Fail to purchase", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){

        }
    }

    /**
     * Same flow as gotBuyGoldPlan, for the platinum SKU with request code 20009.
     */
    public void gotBuyPlatinumPlan(View v){
        try{
            String platinumPlanSku = platinumPlanDetails.get(productIdIndex);
            String receivedPlanId = "platinumplan";
            developerPayload = buildDeveloperPayload(receivedPlanId);
            developerPayload = CommonUtils.encodePayload(developerPayload);
            Bundle buyIntentBundle =  AstrosageKundliApplication.billingService.getBuyIntent(3, getPackageName(), platinumPlanSku, "inapp", developerPayload);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");

            if (responseCode == 0) {
                startIntentSenderForResult(pendingIntent.getIntentSender(), 20009, new Intent(), 0, 0, 0);
            }else{
                Toast.makeText(this, "Fail to purchase", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){

        }
    }

    /**
     * Same flow as gotBuyGoldPlan, for the silver SKU with request code 20007.
     */
    public void gotBuySilverPlan(View v){
        try{
            String silverPlanSku = silverPlanDetails.get(productIdIndex);
            String receivedPlanId = "silverplan";
            developerPayload = buildDeveloperPayload(receivedPlanId);
            developerPayload = CommonUtils.encodePayload(developerPayload);
            Bundle buyIntentBundle =  AstrosageKundliApplication.billingService.getBuyIntent(3, getPackageName(), silverPlanSku, "inapp", developerPayload);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");

            if (responseCode == 0) {
                startIntentSenderForResult(pendingIntent.getIntentSender(), 20007, new Intent(), 0, 0, 0);
            }else{
                Toast.makeText(this, "Fail to purchase", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result for any other request code closes the activity without being processed.
        if (requestCode != 20008 && requestCode != 20007 && requestCode != 20009) {
            this.finish();
            return;
        }

        // A cancelled or failed purchase with one of the three codes leaves this screen open.
        if (resultCode == RESULT_OK) {
            // Stays empty when the plan's entry had no freeTrialPeriod, because its list then has
            // only 5 elements.
            String freeTrialPeriod = "";
            if(requestCode == 20007){
                if(silverPlanDetails.size() > freeTrialIndex)
                freeTrialPeriod = silverPlanDetails.get(freeTrialIndex);
            } else if (requestCode == 20008){
                if(goldPlanDetails.size() > freeTrialIndex)
                freeTrialPeriod = goldPlanDetails.get(freeTrialIndex);
            }else if(requestCode == 20009){
                if(platinumPlanDetails.size() > freeTrialIndex)
                freeTrialPeriod = platinumPlanDetails.get(freeTrialIndex);
            }
            launchThanksScreen(data, freeTrialPeriod);
        }
    }

    public void onCallUsCancel(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android throws if it is called
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The font comes from the application's language code, with the "Regular" weight.
        typeface = CommonUtils.getTypeface(getApplicationContext(), ((AstrosageKundliApplication) getApplication()).getLanguageCode(), "Regular");
        setContentView(R.layout.lay_upgrade_plan_new);

        continueWithPlanText = findViewById(R.id.tvContinueWithPlan);
        currentPlanText = findViewById(R.id.tvCurrentPlan);

        continueWithPlanText.setText(getResources().getString(R.string.continue_with_plan));

        continueWithPlanText.setTypeface(typeface);
        TextView tvSilverPlanHeading = findViewById(R.id.tvSilverPlanHeading);
        tvSilverPlanHeading.setTypeface(typeface);
        TextView tvSilverPlanDescriptions =
                findViewById(R.id.tvSilverPlanDescriptions);
        tvSilverPlanDescriptions.setTypeface(typeface);

        TextView tvGoldPlanHeading = findViewById(R.id.tvGoldPlanHeading);
        tvGoldPlanHeading.setTypeface(typeface);
        TextView tvGoldPlanDescriptions = findViewById(R.id.tvGoldPlanDescriptions);
        tvGoldPlanDescriptions.setTypeface(typeface);

        TextView tvCurrentPlanHeading = findViewById(R.id.tvCurrentPlanHeading);
        tvCurrentPlanHeading.setTypeface(typeface);
        currentPlanText.setTypeface(typeface);

        Button butBuySilver = findViewById(R.id.butBuySilver);
        butBuySilver.setTypeface(typeface);

        Button butBuyGold = findViewById(R.id.butBuyGold);
        butBuyGold.setTypeface(typeface);

        setTitle("");

        // Must come after currentPlanText is looked up, since showCurrentPlan writes into it.
        showCurrentPlan();

        continueWithPlanText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogPlanUpgradeNew.this.finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the purchase flow, so each resume issues
        // a new billing query.
        new PlanDetailsLoader().execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * loadSucceeded starts true and turns false only when fetchPlanDetails throws. A non-zero
     * RESPONSE_CODE still counts as success; updatePlanPrices then just finds empty lists.
     */
    class PlanDetailsLoader extends AsyncTask<String, Void, Void> {

        boolean loadSucceeded;

        public PlanDetailsLoader() {
            loadSucceeded = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                fetchPlanDetails();

            } catch (Exception e) {
                loadSucceeded = false;

            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void loadingResult) {
            super.onPostExecute(loadingResult);
            if (loadSucceeded) {
                updatePlanPrices();
            }
        }


    }

}
