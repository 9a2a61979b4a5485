/*
 * Binds a list of Recents call entries to the rows of a RecyclerView. Each row shows a lettered
 * tile, the name, the number, the duration, the date and the time, and has two tap targets that
 * start a call. Tile colors come from a resource string array and are handed out by a counter that
 * every binding shares, so a row's color depends on the order rows are bound, not on the row's
 * position. Taps log a Branch action, then pass the entry's number and name to
 * checkAndInitiateCall on the ContactActivity instance.
 */
package com.apps.just4laughs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.ContactActivity;
import com.apps.just4laughs.models.Recents;
import com.apps.just4laughs.utils.DebugLogManager;

import io.branch.referral.Branch;

import java.util.List;

public class RecentsAdapter extends RecyclerView.Adapter<RecentsAdapter.CallHistoryViewHolder> {
    private static final String TAG = "RecentsAdapter::";
    private final Context context;
    private final List<Recents> recentsArrayList;
    private final DebugLogManager logManager;
    /**
     * Hex color strings from R.array.letter_tile_colors, parsed with Color.parseColor when a row
     * is bound; the field stays null when the adapter is built with a null context.
     */
    String[] recentColors;
    /**
     * Next index into recentColors. It is shared by all bindings and moves forward once per bound
     * row, so a row that is scrolled away and bound again usually gets a different color.
     */
    private int colorIndex = 0;

    public RecentsAdapter(Context context, List<Recents> recentsArrayList) {
        this.context = context;
        this.recentsArrayList = recentsArrayList;
        if (context != null) {
            recentColors = context.getResources().getStringArray(R.array.letter_tile_colors);
        }
        logManager = DebugLogManager.getInstance();
    }

    @Override
    public CallHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleradapter_recents, parent, false);
        return new CallHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CallHistoryViewHolder holder, int position) {
        // When the list is null or empty, or the entry at this position is null, the holder is
        // left exactly as an earlier binding set it, including its click listeners.
        if (this.recentsArrayList != null && this.recentsArrayList.size() > 0 && this.recentsArrayList.get(position) != null) {
            final Recents recents = this.recentsArrayList.get(position);
            // The index goes back to 0 once it reaches the last slot of the array, so with five
            // colors the tiles cycle through indices 0 to 3.
            if (colorIndex >= recentColors.length - 1) {
                colorIndex = 0;
            }

            //background color of title contact icon
            GradientDrawable colorBg = (GradientDrawable) holder.contactTitle.getBackground();
            String randomColor = recentColors[colorIndex++];
            colorBg.setColor(Color.parseColor(randomColor));

            // The tile letter stays '#' when the name is null or empty.
            String firstLetter = "#";

            if (recents.getUserName() != null && !recents.getUserName().isEmpty()) {
                holder.contactName.setText(recents.getUserName());
                // Only the first char is taken, then upper-cased, so the name 'ravi' gives 'R'.
                firstLetter = String.valueOf(recents.getUserName().charAt(0));
                if (!firstLetter.isEmpty()) {
                    firstLetter = firstLetter.toUpperCase();
                }
            } else {
                holder.contactName.setText("");
            }


            if (recents.getMsisdn() != null) {
                holder.contactNumber.setText(recents.getMsisdn());
            } else {
                holder.contactNumber.setText("");
            }

            // A null duration leaves callLog untouched. The text 'null' in any case, or '0',
            // clears it, and any other value is shown as stored.
            if (recents.getDuration() != null) {
                logManager.logsForDebugging(TAG, ":" + recents.getDuration());
                if (recents.getDuration() == null && recents.getDuration().isEmpty() && recents.getDuration().equalsIgnoreCase("null")) {
                    holder.callLog.setText("");
                } else if (recents.getDuration().equalsIgnoreCase("null")) {
                    holder.callLog.setText("");
                } else if (recents.getDuration().equalsIgnoreCase("0")) {
                    holder.callLog.setText("");
                } else {
                    holder.callLog.setText(recents.getDuration());
                }
            }

            // A null date or a null call time leaves the previous text in place on a recycled row.
            if (recents.getCreatedDate() != null) {
                holder.callDate.setText(recents.getCreatedDate());
            }

            if (recents.getCallTime() != null) {
                if (recents.getCallTime() == null && recents.getCallTime().isEmpty() && recents.getCallTime().equalsIgnoreCase("null")) {
                    holder.callTimeStamp.setText("");
                } else if ("0".equals(recents.getCallTime())) {
                    holder.callTimeStamp.setText("");
                } else {
                    holder.callTimeStamp.setText(recents.getCallTime());
                }
            }

            // A first character that is a digit or a plus sign is replaced with '#', so the names
            // '9876' and '+1' both show '#' on the tile.
            if (firstLetter.matches("[0-9]+") || firstLetter.equalsIgnoreCase("+")) {
                firstLetter = "#";
                holder.contactTitle.setText(firstLetter);
            } else {
                holder.contactTitle.setText(firstLetter);
            }


            // The call icon and the whole row run the same action. Each listener captures the
            // recents entry of this binding, and ContactActivity.getInstance() must return an
            // instance when the tap happens.
            holder.callIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Branch.getInstance().userCompletedAction("Call_via_Recent_list");
                    ContactActivity.getInstance().checkAndInitiateCall(recents.getMsisdn(), recents.getUserName());
                }
            });

            holder.recentLogLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Branch.getInstance().userCompletedAction("Call_via_Recent_list");
                    ContactActivity.getInstance().checkAndInitiateCall(recents.getMsisdn(), recents.getUserName());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (this.recentsArrayList != null && this.recentsArrayList.size() > 0) {
            return this.recentsArrayList.size();
        } else {
            return 0;
        }
    }


    /**
     * Looks up the row's child views once per inflated row, so onBindViewHolder can reuse them
     * without calling findViewById on every bind.
     */
    public class CallHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView contactTitle;
        TextView contactName;
        TextView contactNumber;
        TextView callLog;
        TextView callDate;
        TextView callTimeStamp;
        ImageView callIcon;
        LinearLayout recentLogLayout;

        public CallHistoryViewHolder(View itemView) {
            super(itemView);
            contactTitle = itemView.findViewById(R.id.titleContact);
            contactName = itemView.findViewById(R.id.text_contact_name);
            contactNumber = itemView.findViewById(R.id.text_contact_no);
            callLog = itemView.findViewById(R.id.text_call_log);
            callDate = itemView.findViewById(R.id.text_call_date);
            callTimeStamp = itemView.findViewById(R.id.text_call_timestamp);
            callIcon = itemView.findViewById(R.id.call_icon);
            recentLogLayout = itemView.findViewById(R.id.recentLogLayout);

        }
    }
}
