/*
 * Callback contract for list rows: one method gets the tapped row's text and layout views with its
 * position, the other only the position.
 */
package com.apps.just4laughs.interfaces;

import android.widget.RelativeLayout;
import android.widget.TextView;

public interface RecyclerViewClickListener {
    void onViewClicked(TextView offerText,RelativeLayout offerRel,int position);
    void onRowClicked(int position);
}
