/*
 * Lists the payment option strings of a Packs object as rows. An option equal to "googlepay",
 * ignoring case, hides the plain logo and shows the alternate layout with a Google logo and the
 * pay label. Any other option shows the plain logo view and hides that layout. A null option list
 * is replaced by an empty one, giving zero rows.
 */
package com.apps.just4laughs.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.models.Packs;
import com.apps.just4laughs.utils.DebugLogManager;

import java.util.ArrayList;

public class PaymentOptionsAdapter extends BaseAdapter {

    private final Context context;
    int selectedLang = 0;
    ArrayList<CheckBox> mCheckBoxes = new ArrayList<>();
    private ArrayList<String> paymentOptions;
    DebugLogManager logManager;
    Packs packInfo;


    public PaymentOptionsAdapter(Context mContext, Packs packInfo) {
        this.context = mContext;
        // packInfo must be non-null; a null option list from it is replaced just below.
        paymentOptions = packInfo.getPaymentOptions();
        logManager = DebugLogManager.getInstance();
        this.packInfo = packInfo;
        if (paymentOptions == null) {
            paymentOptions = new ArrayList<String>();
        }
    }

    @Override
    public int getCount() {
        if (paymentOptions != null) {
            return paymentOptions.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return paymentOptions.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;

        if (convertView == null) {
            // The context must be an Activity, or this cast throws.
            LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.payment_item_layout, parent, false);

            holder.payment_logo_container = (LinearLayout) view.findViewById(R.id.paymentOptionsLayout);
            holder.ic_payment_logo = (ImageView) view.findViewById(R.id.paymentLogo);
            holder.ic_row = (ImageView) view.findViewById(R.id.arrowLogo);
            holder.rowClickLayout = (LinearLayout) view.findViewById(R.id.ic_row_layout);
            holder.payment_fortumotxt=(TextView) view.findViewById(R.id.payment_paytxt);
            holder.fortumo_layout=(LinearLayout) view.findViewById(R.id.payment_layout);
            holder.fortumoLogo= (ImageView) view.findViewById(R.id.ic_paymentLogo);

            view.setTag(holder);

        } else {
            // A recycled row reuses the holder stored in its tag.
            holder = (ViewHolder) view.getTag();
        }
        // The match ignores case, so "GooglePay" and "GOOGLEPAY" both take the alternate layout.
        if (paymentOptions.get(position).equalsIgnoreCase("googlepay")) {

            holder.ic_payment_logo.setVisibility(View.GONE);
            holder.fortumoLogo.setImageResource(R.drawable.google_logo);
            holder.fortumo_layout.setVisibility(View.VISIBLE);
            holder.payment_fortumotxt.setText(context.getResources().getString(R.string.pay));

        } else {
            // Both branches set visibility so a recycled row never keeps the other branch's state.
            holder.ic_payment_logo.setVisibility(View.VISIBLE);
            holder.fortumo_layout.setVisibility(View.GONE);
        }

        return view;
    }

    public static class ViewHolder {
        public ImageView ic_payment_logo;
        public ImageView ic_row;
        public LinearLayout rowClickLayout;
        public TextView payment_fortumotxt;
        public LinearLayout payment_logo_container,fortumo_layout;
        public ImageView fortumoLogo ;
    }

}
