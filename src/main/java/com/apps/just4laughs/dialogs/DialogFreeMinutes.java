/*
 * Sets up the popup entirely in the constructor: an untitled window with a transparent background,
 * then title, message and buttons filled by one of two branches from AppSharedPrefs values.
 */
package com.apps.just4laughs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.utils.AppSharedPrefs;

/**
 * Free-minutes popup on the home screen. With freeMinutesUsed false it welcomes the user with the
 * gift minutes and the server's user message; with true it says the free minutes are used up and
 * offers the recharge screen.
 */
public class DialogFreeMinutes extends Dialog {

    public DialogFreeMinutes(Context context, boolean freeMinutesUsed) {
        super(context);
        // Window features must be requested before setContentView, otherwise Android throws, so
        // this order is fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_free_minutes);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView uiTv_title = findViewById(R.id.dlg_free_minutes_title);
        TextView uiTv_message = findViewById(R.id.dlg_free_minutes_message);
        TextView uiBtn_ok = findViewById(R.id.dlg_free_minutes_btn_ok);
        TextView uiBtn_later = findViewById(R.id.dlg_free_minutes_btn_later);

        if (freeMinutesUsed) {
            uiTv_title.setText(R.string.dlg_free_minutes_used_title);
            uiTv_message.setText(R.string.dlg_free_minutes_used_message);
            uiBtn_ok.setText(R.string.dlg_free_minutes_recharge);
            // The later button shows only in this branch; the gift branch hides it.
            uiBtn_later.setVisibility(View.VISIBLE);
            uiBtn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first, then asks the HomeActivity instance held by its static
                    // getter to open the recharge screen, so the popup is gone when that screen
                    // opens.
                    dismiss();
                    HomeActivity.getInstance().openRechargeScreen(false);
                }
            });
        } else {
            // The string resource receives the gift minute count as its format argument; for
            // example, a stored count of 30 fills its placeholder with 30.
            uiTv_title.setText(context.getString(R.string.dlg_free_minutes_gift_title, AppSharedPrefs.getInstance().getGiftMinutes()));
            String userMessage = AppSharedPrefs.getInstance().getUserMessage();
            // An empty server message falls back to the built-in gift text.
            if (userMessage.isEmpty()) {
                uiTv_message.setText(R.string.dlg_free_minutes_gift_message);
            } else {
                uiTv_message.setText(userMessage);
            }
            uiBtn_ok.setText(R.string.dlg_free_minutes_ok);
            uiBtn_later.setVisibility(View.GONE);
            uiBtn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        // Set in both branches, though the button can only be tapped when the used-up branch has
        // made it visible.
        uiBtn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
