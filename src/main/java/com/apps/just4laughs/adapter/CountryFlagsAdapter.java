/*
 * Backs a country spinner. The open drop-down lists each country with its name, code and flag,
 * while the closed spinner shows only the selected country's flag. Both views inflate a fresh row
 * from the same layout on every call, without reusing the recycled view. The flag is loaded from
 * the app's assets by ISO code.
 */
package com.apps.just4laughs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.models.Country;
import com.apps.just4laughs.utils.DebugLogManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CountryFlagsAdapter extends ArrayAdapter<Country> {
    /**
     * The same list given to the ArrayAdapter superclass, used directly for lookups by position.
     */
    ArrayList<Country> objs;
    Context mContext;
    private final DebugLogManager logManager;

    public CountryFlagsAdapter(Context context, int textViewResourceId, ArrayList<Country> objects) {
        super(context, textViewResourceId, objects);
        objs = objects;
        mContext = context;
        logManager = DebugLogManager.getInstance();
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomDropDownView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt);
    }

    /**
     * Builds a row for the open list. The ISO code must be non-null, and an empty code skips the
     * flag. For example, "GB" loads "flags/gb.png"; a missing file prints the IOException and
     * leaves the icon empty.
     */
    public View getCustomDropDownView(int position, View convertView,
                                      ViewGroup parent) {

        String countryCode = objs.get(position).getCountryIsoCode();

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mySpinner = inflater
                .inflate(R.layout.country_spinner_row, parent, false);
        TextView main_text = (TextView) mySpinner
                .findViewById(R.id.flagCountry);
        main_text.setText(objs.get(position).getCountry_name());


        TextView textCountry_code = (TextView) mySpinner.findViewById(R.id.spinnercountrycode);
        textCountry_code.setText(objs.get(position).getCountry_code());

        ImageView left_icon = (ImageView) mySpinner
                .findViewById(R.id.flagIcon);
        if (!countryCode.equalsIgnoreCase("")) {
            try {
                InputStream is = mContext.getAssets().open("flags/" + countryCode.toLowerCase() + ".png");
                Drawable d = Drawable.createFromStream(is, null);
                is.close();
                left_icon.setImageDrawable(d);


            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mySpinner;
    }

    /**
     * Builds the view for the closed spinner. Both text views end up hidden, so only the flag icon
     * is visible whatever text they hold. The flag lookup follows the same rules as the drop-down
     * row.
     */
    public View getCustomView(int position, View convertView,
                              ViewGroup parent) {

        String countryCode = objs.get(position).getCountryIsoCode();
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mySpinner = inflater
                .inflate(R.layout.country_spinner_row, parent, false);

        TextView main_text = (TextView) mySpinner
                .findViewById(R.id.flagCountry);
        main_text.setText(objs.get(position).getCountry_name());
        main_text.setVisibility(View.GONE);


        TextView textCountry_code = (TextView) mySpinner.findViewById(R.id.spinnercountrycode);
        main_text.setText(objs.get(position).getCountry_code());
        textCountry_code.setVisibility(View.GONE);
        main_text.setVisibility(View.GONE);

        ImageView left_icon = (ImageView) mySpinner
                .findViewById(R.id.flagIcon);
        if (!countryCode.equalsIgnoreCase("")) {
            try {
                InputStream is = mContext.getAssets().open("flags/" + countryCode.toLowerCase() + ".png");
                Drawable d = Drawable.createFromStream(is, null);
                is.close();
                left_icon.setImageDrawable(d);


            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mySpinner;
    }
}
