/*
 * Shows the recent-call history from JustForLaughsData in a vertical RecyclerView, or an
 * empty-history layout when there is none. setHistoryList reloads the list and builds a new
 * adapter each time, and a left swipe deletes the swiped entry from the database and reloads
 * through the same method. While a row is being swiped, a red background with a delete icon is
 * drawn in the space the row uncovers. The fragment registers itself in a static instance exposed
 * through getInstance().
 */
package com.apps.just4laughs.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.adapter.RecentsAdapter;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.models.Recents;
import com.apps.just4laughs.utils.DebugLogManager;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.List;

public class RecentsFragment extends Fragment
{
    private static RecentsFragment instance;
    private final String TAG = "RecentsFragment::";
    private RecentsAdapter adapter;
    private RecyclerView ui_rvrecents;
    /**
     * Replaced on every setHistoryList; swipe positions index into it, so it must be the list the
     * current adapter was built from.
     */
    private List<Recents> recentList = new ArrayList<>();
    private LinearLayout ui_llnohistory;
    private final Paint paint = new Paint();
    private DebugLogManager logManager;
    private ProgressDialog progressDialog;
    private ItemTouchHelper touchHelper;

    public RecentsFragment()
    {
        DebugLogManager.getInstance().logsForDebugging(TAG, "RecentsFragment const");
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        DebugLogManager.getInstance().logsForDebugging(TAG, "onAttach");

    }

    private void setInstance(RecentsFragment instance)
    {
        RecentsFragment.instance = instance;
    }

    public static RecentsFragment getInstance()
    {
        return instance;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_recents, container, false);
        logManager = DebugLogManager.getInstance();
        setInstance(this);
        uiInitalize(view);
        // The analytics action is logged only when getUserVisibleHint reports the fragment as
        // visible at the time its view is created.
        if (getUserVisibleHint())
        {
            Branch branch = Branch.getInstance();
            branch.userCompletedAction("Recent_List_Opened");
        }
        return view;
    }

    private void uiInitalize(final View view)
    {
        ui_rvrecents = view.findViewById(R.id.recent_recyclerview);
        ui_llnohistory = view.findViewById(R.id.fragment_recents_llnorecents);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        ui_rvrecents.setLayoutManager(mLayoutManager);

        // Tells RecyclerView that changes to its items do not change its own size.
        ui_rvrecents.setHasFixedSize(true);


        setHistoryList();
    }

    /**
     * Reads all recent calls again; a non-empty result shows the list with a new adapter, and an
     * empty or null result hides the list and shows the empty-history layout.
     */
    public void setHistoryList()
    {
        recentList = JustForLaughsData.instance().getRecentCalls();

        adapter = new RecentsAdapter(getContext(), recentList);
        if (recentList != null && recentList.size() > 0)
        {
            ui_llnohistory.setVisibility(View.GONE);
            ui_rvrecents.setVisibility(View.VISIBLE);
            ui_rvrecents.setAdapter(adapter);
            // Each non-empty refresh attaches the fragment's one ItemTouchHelper, which stays as it
            // is when it is already attached to this RecyclerView.
            initSwipe();
        }
        else
        {

            if (ui_rvrecents != null)
            {
                ui_rvrecents.setVisibility(View.GONE);
            }
            ui_llnohistory.setVisibility(View.VISIBLE);
        }
    }

    private void initSwipe()
    {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT)
        {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
            {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
            {
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT)
                {
                    // The adapter position indexes recentList, which matches the adapter from the
                    // last setHistoryList; after the delete the list is reloaded and a fresh
                    // adapter set.
                    JustForLaughsData.instance().deleteRecentLog(recentList.get(position));
                    setHistoryList();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
            {

                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
                {
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon is a square one third of the row height, one icon-width in from the
                    // right and centred vertically: a 90 px row gives width 30, so the icon spans
                    // right-60 to right-30 and top+30 to bottom-30.
                    float width = height / 3;

                    paint.setColor(Color.parseColor("#D32F2F"));
                    // dX is negative during a left swipe, so right + dX to right covers the strip
                    // the row has moved away from; dX of -200 fills the last 200 px.
                    RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                    c.drawRect(background, paint);
                    // Draw the delete icon over the revealed background
                    Bitmap deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white);
                    RectF deleteIconDest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                    c.drawBitmap(deleteIcon, null, deleteIconDest, paint);
                }
                // super draws the row itself, translated by dX.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        if (touchHelper == null)
            touchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        touchHelper.attachToRecyclerView(ui_rvrecents);
    }
}
