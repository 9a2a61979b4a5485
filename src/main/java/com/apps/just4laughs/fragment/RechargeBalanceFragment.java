/*
 * Shows a recharge-balance popup whose title, subtitle and button text come from a JSON alert
 * stored in AppSharedPrefs and parsed with Gson. What the close icon and button do depends on the
 * hosting activity: in HomeActivity closing logs an analytics event and the button opens the
 * recharge screen before removing the popup, while in any other host both just ask
 * RechargeActivity to remove it. Hosts are reached through their static getInstance(), and the
 * fragment registers itself the same way. A custom progress dialog is created with the view and
 * can be shown or dismissed through public methods.
 */
package com.apps.just4laughs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.models.RechargeBalanceAlert;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.ProgressDialogCustom;
import com.google.gson.Gson;

public class RechargeBalanceFragment extends Fragment
{
    private final String TAG = "RechargeBalanceFragment::";
    private TextView uiTv_title, uiTv_subtitle;
    private ImageView uiIv_closepopup;
    private AppCompatButton uiButton_alert;
    private DebugLogManager logManager;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    private ProgressDialogCustom progressDialogCustom;
    private String countryCode = "";
    private RechargeBalanceAlert rechargeBalanceAlert;
    private static RechargeBalanceFragment instance;

    public RechargeBalanceFragment()
    {
        // Required empty public constructor
    }

    private void setInstance(RechargeBalanceFragment instance)
    {
        RechargeBalanceFragment.instance = instance;
    }

    public static RechargeBalanceFragment getInstance()
    {
        return instance;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recharge_balance, container, false);
        // Adds the blur-behind flag to the host activity's window rather than to a window of the
        // fragment's own.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        setInstance(this);
        logManager = DebugLogManager.getInstance();
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        progressDialogCustom = new ProgressDialogCustom(getContext());
        countryCode = AppSharedPrefs.getInstance().getCallingCode();
        // The calling code is normalised by removing whitespace and one leading plus, so "+ 1 234"
        // becomes "1234"; getCallingCode must return a non-null string or replaceAll throws.
        countryCode = countryCode.replaceAll("\\s", "");
        if (countryCode.startsWith("+"))
            countryCode = countryCode.substring(1);
        logManager.logsForDebugging(TAG, "countryCode::" + countryCode);

        Gson gson = new Gson();
        String json = AppSharedPrefs.getInstance().getRechargeAlert();

        // Gson returns null for null or empty JSON, in which case uiInitialize leaves the layout's
        // default texts in place.
        rechargeBalanceAlert = gson.fromJson(json, RechargeBalanceAlert.class);

        uiInitialize(view);
        return view;
    }

    private void uiInitialize(View view)
    {
        uiTv_title = view.findViewById(R.id.frag_recharge_balance_tv_title);
        uiTv_subtitle = view.findViewById(R.id.frag_recharge_balance_tv_subtext);
        uiButton_alert = view.findViewById(R.id.frag_recharge_balance_button);
        uiIv_closepopup = view.findViewById(R.id.frag_recharge_balance_closepopup);
        // Listeners are set whether or not alert data exists, so the popup can always be closed.
        setClickListeners();
        if (rechargeBalanceAlert != null) {
            loadrechargeBalanceAlertData();
            DebugLogManager.getInstance().logsForDebugging(TAG, "rechargeBalanceFragment::" + rechargeBalanceAlert.getAlerttitle());
        }

    }

    private void loadrechargeBalanceAlertData() {
        uiTv_title.setText(rechargeBalanceAlert.getAlerttitle());
        uiTv_subtitle.setText(rechargeBalanceAlert.getAlertsubtitle());
        uiButton_alert.setText(rechargeBalanceAlert.getAlertbuttontext());
    }

    private void setClickListeners()
    {
        uiIv_closepopup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The host type is checked through getContext(); any host other than HomeActivity
                // is handled as RechargeActivity.
                if (getContext() instanceof HomeActivity) {
                    HomeActivity.getInstance().mFirebaseAnalytics.logEvent("impulse_pop_up_closed", null);
                    HomeActivity.getInstance().removeRechargeFragment();
                } else {
                    RechargeActivity.getInstance().removeRechargeFragment();
                }
            }
        });

        // The button's action is fixed once at setup from the host type.
        if (getContext() instanceof HomeActivity) {
            uiButton_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeActivity.getInstance().openRechargeScreen(false);
                    HomeActivity.getInstance().removeRechargeFragment();
                }
            });
        } else {
            uiButton_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RechargeActivity.getInstance().removeRechargeFragment();
                }
            });
        }

    }

    /**
     * Both progress methods do nothing before onCreateView has created the dialog.
     */
    public void dismiss()
    {
        if (progressDialogCustom != null)
        {
            progressDialogCustom.dismiss();
        }
    }

    public void showProgressDialog()
    {
        if (progressDialogCustom != null)
        {
            logManager.logsForDebugging(TAG, "showProgressDialog()");
            progressDialogCustom.show();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
