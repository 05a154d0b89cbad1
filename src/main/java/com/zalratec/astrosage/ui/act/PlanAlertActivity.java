/*
 * Dialog fragment that warns the user of a plan limit and offers an upgrade. newInstance packs the
 * arguments. onCreate reads them and the language code and sets a transparent no-title style.
 * onCreateView inflates the layout, fills the message for the current plan type and routes all
 * three clicks to this fragment. onStart widens the window. Proceed and the cross only dismiss the
 * dialog, while Buy Now opens the plan purchase first and then dismisses.
 */
package com.zalratec.astrosage.ui.act;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalratec.astrosage.R;
import com.zalratec.astrosage.utils.CommonUtils;

public class PlanAlertActivity extends DialogFragment implements View.OnClickListener {
    Button buyNowButton;
    TextView thanksText;
    TextView upgradeHeading;
    Button proceedButton;
    int languageCode;
    /**
     * Defaults that onCreate overwrites from the arguments. planKey is never changed, so every
     * purchase opened here uses "silver_year".
     */
    int resultId = 2;
    String message;
    String planKey = "silver_year";
    RelativeLayout crossButtonLayout;
    Dialog dialog;

    private void openPlanPurchase() {
        // Passes request code 1006 and the source tag "plan_alert_activity" along with the plan
        // key.
        CommonUtils.openPlanPurchase(getActivity(), languageCode, 1006, planKey, "plan_alert_activity");
    }

    public static PlanAlertActivity newInstance(int resultId) {

        Bundle args = new Bundle();
        args.putInt("resultId", resultId);
        // The message is always empty when the fragment is built through newInstance.
        args.putString("msg", "");
        PlanAlertActivity fragment = new PlanAlertActivity();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field so onClick can dismiss it. Clicks can only arrive after this view
        // exists.
        dialog = getDialog();
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        View rootView = inflater.inflate(R.layout.plan_alert_activity_lay, container);

        buyNowButton = rootView.findViewById(R.id.btnBuyNow);
        proceedButton = rootView.findViewById(R.id.btnProceed);
        thanksText = rootView.findViewById(R.id.tvthankstext);
        crossButtonLayout = rootView.findViewById(R.id.cross_btn_layout);

        upgradeHeading = rootView.findViewById(R.id.tv_upgrade_heading);

        // Plan type 1 puts 10 in place of "#", type 2 puts 500, and any other type keeps the
        // layout's text.
        if(CommonUtils.getUserPlanType(getContext()) == 1){
            thanksText.setText(getResources().getString(R.string.sync_chart_error).replace("#", "10"));
        }else if(CommonUtils.getUserPlanType(getContext()) == 2){
            thanksText.setText(getResources().getString(R.string.sync_chart_error).replace("#", "500"));
        }

        // Relies on onCreate having set languageCode, which the fragment lifecycle guarantees.
        // Language code 2 gets smaller text and tighter padding.
        if(languageCode == 2){
            buyNowButton.setTextSize(14);
            proceedButton.setTextSize(14);

            buyNowButton.setPadding(5,7,5,7);
            proceedButton.setPadding(5,7,5,7);
        }

        crossButtonLayout.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 2 when the key is absent. getArguments() is non-null only when the
        // fragment was built through newInstance or otherwise given arguments.
        resultId = getArguments().getInt("resultId", 2);
        message = getArguments().getString("msg");
        languageCode = ((AstrosageKundliApplication) getActivity().getApplication()).getLanguageCode();
        setStyle(STYLE_NO_TITLE, R.style.transparentdialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        int screensWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Width in pixels is the screen width minus 40; for example, a 1080-pixel screen gives
            // 1040.
            params.width = screensWidth - 40;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        // Proceed and cross fall through to the dismiss below, Buy Now opens the purchase and then
        // dismisses, and any other id returns with the dialog still open.
        switch (v.getId()) {
            case R.id.btnProceed:
            case R.id.cross_btn_layout:
                break;
            case R.id.btnBuyNow:
                openPlanPurchase();
                break;
            default:
                return;
        }
        this.dialog.dismiss();
    }
}
