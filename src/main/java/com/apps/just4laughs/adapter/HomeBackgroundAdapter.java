/*
 * Binds a list of Ambiences into RecyclerView rows, each showing a name and an image loaded with
 * Glide. Tapping a row stores that ambience in AppHelper as the selected background sound and
 * clears the selected voice. It then has BackgroundFragment open its sound test view and start its
 * media player. Tapping the first row also asks the HomeCallback to move the pager to page 0. Icon
 * size comes from the screen size once, in the constructor, and each new view holder applies it.
 */
package com.apps.just4laughs.adapter;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.fragment.BackgroundFragment;
import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.DebugLogManager;
import com.bumptech.glide.Glide;

import io.branch.referral.Branch;

import java.util.List;

import observer.HomeCallback;

public class HomeBackgroundAdapter extends RecyclerView.Adapter<HomeBackgroundAdapter.ViewHoldder>{
    public HomeBackgroundAdapter(List<Ambiences> backgroudList, HomeCallback callback) {
        this.backgroudList = backgroudList;
        mCallback=callback;
        logManager = DebugLogManager.getInstance();
        // Must run after logManager is assigned, because setDisplayMetrics logs the computed
        // sizes.
        setDisplayMetrics();
    }
    private final List<Ambiences> backgroudList;
    private final HomeCallback mCallback;
    int width,height;
    private void setDisplayMetrics() {
        DisplayMetrics metrics = HomeActivity.getInstance().getResources().getDisplayMetrics();
        int HEIGHT =  metrics.heightPixels;
        int WIDTH =  metrics.widthPixels;
        // Integer math truncates; for example, a 1080×1920 screen gives width 216 and height 384.
        width =WIDTH * 20 / 100;
        height = HEIGHT * 20 / 100;
        logManager.logsForDebugging(TAG, "width:"+width+"-- height:"+height);
    }
    private final String TAG ="HomeBackgroundAdapter::";
    private final DebugLogManager logManager;

    @NonNull
    @Override
    public ViewHoldder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the HomeActivity instance rather than the parent's context, so that
        // activity must exist.
        View view = LayoutInflater.from(HomeActivity.getInstance()).inflate(R.layout.recycleradapter_homebackground,parent,false);
        return new ViewHoldder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHoldder holder, final int position) {
        final Ambiences background = backgroudList.get(position);
        holder.uiITv_backgroundname.setText(background.getName());
        // Skips the image load when the activity is gone or finishing, since Glide cannot bind to
        // a finished activity.
        if (HomeActivity.getInstance()!=null && !HomeActivity.getInstance().isFinishing()){
            Glide.with(HomeActivity.getInstance()).load(background.getImage_url()).placeholder(R.drawable.image_default_profile).into(holder.uiIv_backgroundicon);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event name carries the ambience name.
                Branch.getInstance().userCompletedAction("BG_Test_Click::"+background.getName());
                // The selection is stored in AppHelper before the fragment opens the test view and
                // starts playback.
                AppHelper.getInstance().setSelectedBackgroundSound(background);
                AppHelper.getInstance().setSelectedVoice(null);
                BackgroundFragment.getInstance().openBottomSoundtestview();
                BackgroundFragment.getInstance().startbgMediaPlayer();
                // Only the first row notifies the callback.
                if (position==0){
                    mCallback.onUpdatePagerAtPos(0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return backgroudList.size();
    }

    class ViewHoldder extends RecyclerView.ViewHolder{
        ImageView uiIv_backgroundicon;
        TextView uiITv_backgroundname;
        public ViewHoldder(@NonNull View itemView) {
            super(itemView);
            uiIv_backgroundicon = itemView.findViewById(R.id.recycler_homebackgroundsoundimage);
            // The icon is a square whose side is the 20%-of-height value, with a 10-pixel top
            // margin. The parent in the layout must accept LinearLayout params.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, height);
            params.gravity = Gravity.CENTER;
            params.topMargin = 10;
            uiIv_backgroundicon.setLayoutParams(params);
            uiITv_backgroundname = itemView.findViewById(R.id.recycler_homebackgroundsoundname);
        }
    }
}
