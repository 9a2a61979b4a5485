/*
 * Renders navigation drawer rows, each with an icon and a name from a DrawerItem, and acts on a
 * tap by row position. Position 0 opens About Us and position 1 opens the FAQ web view, each only
 * when online. Position 2 shares the app link and logs an invite event to Branch and Firebase
 * Analytics, and position 3 opens the language screen. Every tap closes the drawer first. Because
 * each row has its own view type, a recycled view and the click listener fixed to it stay with the
 * same position.
 */
package com.apps.just4laughs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.AboutUsActivity;
import com.apps.just4laughs.activities.FAQWebViewActivity;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.LanguageActivity;
import com.apps.just4laughs.models.DrawerItem;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.DebugLogManager;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<DrawerItem> {

    Context mContext;
    List<DrawerItem> drawerItemList;
    int layoutResID;

    private final DebugLogManager logManager;

    public NavigationDrawerAdapter(Context context, int layoutResourceID,
                                   List<DrawerItem> listItems) {
        super(context, layoutResourceID, listItems);
        mContext = context;
        drawerItemList = new ArrayList<DrawerItem>();
        drawerItemList = listItems;
        this.layoutResID = layoutResourceID;
        logManager = DebugLogManager.getInstance();
    }


    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The type equals the position, which stays below getViewTypeCount for positions 0 to
        // count - 1.
        return position;
    }

    // One view type per row, so a scrolled list never hands a row the view (and the click
    // listener bound to its position) of another row.
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final DrawerItemHolder drawerHolder;

        if (convertView == null) {
            // The context must be an Activity, or this cast throws.
            LayoutInflater inflater = ((Activity) mContext)
                    .getLayoutInflater();
            drawerHolder = new DrawerItemHolder();

            view = inflater.inflate(layoutResID, parent, false);
            drawerHolder.rowBackground = (RelativeLayout) view
                    .findViewById(R.id.navRowBg);
            drawerHolder.ItemName = (TextView) view
                    .findViewById(R.id.item_text);
            drawerHolder.uiIvrefer = (ImageView) view
                    .findViewById(R.id.nav_drawer_ivrefer);
            drawerHolder.icon = (ImageView) view
                    .findViewById(R.id.row_icon);
            view.setTag(drawerHolder);
            view.setClickable(true);
            // The listener is attached only when a view is first inflated, capturing that position
            // and holder for the life of the view.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The drawer closes before any action runs, including when the action ends in
                    // a no-connection toast.
                    HomeActivity.getInstance().closeDrawer();
                    if (position == 0) {

                        // Hides the refer indicator on the tapped row.
                        drawerHolder.uiIvrefer.setVisibility(View.GONE);
                        if (AppHelper.getInstance().isInternetOn()) {
                            mContext.startActivity(new Intent(mContext, AboutUsActivity.class));
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (position == 1) {

                        drawerHolder.uiIvrefer.setVisibility(View.GONE);
                        if (AppHelper.getInstance().isInternetOn()) {
                            // The row background turns white only when a connection is present,
                            // just before the FAQ screen opens.
                            drawerHolder.rowBackground.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));

                            mContext.startActivity(new Intent(mContext, FAQWebViewActivity.class));

                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (position == 2) {

                        drawerHolder.uiIvrefer.setVisibility(View.GONE);
                        drawerHolder.rowBackground.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));

                        // Sharing and analytics go through HomeActivity, whose public
                        // mFirebaseAnalytics field is used directly below.
                        HomeActivity.getInstance().shareAppLink();

                        Branch.getInstance().userCompletedAction("Invite_friends_clicked");
                        HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Invite_friends_clicked", null);
                    }

                    if (position == 3) {

                        drawerHolder.uiIvrefer.setVisibility(View.GONE);
                        drawerHolder.rowBackground.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));

                        mContext.startActivity(new Intent(mContext, LanguageActivity.class));
                    }

                }
            });
        } else {
            // A recycled view already carries its holder tag and its position's click listener.
            drawerHolder = (DrawerItemHolder) view.getTag();
        }

        // Icon and text are rebound on every call from the current item at this position.
        DrawerItem dItem = drawerItemList.get(position);

        drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(
                dItem.getImgResID()));
        drawerHolder.ItemName.setText(dItem.getItemName());

        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    private static class DrawerItemHolder {
        TextView ItemName;
        ImageView icon,uiIvrefer;
        RelativeLayout rowBackground;
    }

}
