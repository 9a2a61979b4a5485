/*
 * Supplies ViewPager pages, one per Voices entry, each showing the voice's name and Glide-loaded
 * image plus a call area and a test area. A call tap stores the voice in AppHelper as the selected
 * voice and asks HomeActivity to check permissions. A test tap, when online, stores the voice,
 * starts the echo through AppHelper and opens VoiceFragment's sound test view; otherwise it shows
 * a no-connection toast. Each page takes 90% of the pager width.
 */
package com.apps.just4laughs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.fragment.VoiceFragment;
import com.apps.just4laughs.models.Voices;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.DebugLogManager;
import com.bumptech.glide.Glide;

import io.branch.referral.Branch;

import java.util.List;

public class HomeVoicesAdapter extends PagerAdapter {


    public HomeVoicesAdapter(List<Voices> voicesList) {
        this.voicesList = voicesList;
        logManager = DebugLogManager.getInstance();
    }

    private final int viewW = 0;
    private final int viewH = 0;

    private final List<Voices> voicesList;
    /**
     * Shared by all pages and overwritten on every instantiateItem and tap, so the listeners
     * re-read voicesList by position instead of trusting it.
     */
    private Voices voice;
    private final String TAG = "HomeVoicesAdapter::";
    private final DebugLogManager logManager;

    @Override
    public int getCount() {
        return voicesList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The key object for a page is the view itself, as returned by instantiateItem.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflated with a null root; the container supplies layout params when the view is added
        // below.
        final View view = LayoutInflater.from(HomeActivity.getInstance()).inflate(R.layout.recycler_homevoiceadapter, null);

        TextView name = (TextView) view.findViewById(R.id.adapter_voiceName);
        ImageView call_Image = (ImageView) view.findViewById(R.id.adapter_voiceimage);
        final RelativeLayout testLayout = (RelativeLayout) view.findViewById(R.id.voice_testll);
        RelativeLayout call_layout = (RelativeLayout) view.findViewById(R.id.voice_call_ll);

        // A blank voice stands in when the list is empty, and name and image are then left unset.
        voice = new Voices();

        if (voicesList != null && voicesList.size() > 0) {
            voice = voicesList.get(position);
            name.setText(voice.getName());

            final String voiceImageUrl = voice.getImage_url();
            logManager.logsForDebugging(TAG, "voiceImageUrl::" + voiceImageUrl);
            Glide.with(HomeActivity.getInstance()).load(voiceImageUrl).placeholder(R.drawable.placeholder_character).into(call_Image);

        }

        call_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logManager.logsForDebugging(TAG, "voice::" + voicesList.get(position).getName());

                voice = voicesList.get(position);

                // The selection is cleared through both the field and the setter before the tapped
                // voice is stored.
                AppHelper.getInstance().selectedVoice = null;
                AppHelper.getInstance().setSelectedVoice(null);

                AppHelper.getInstance().setSelectedVoice(voice);
                HomeActivity.getInstance().checkForAllPermission();
                // The event name reads the voice back through AppHelper.selectedVoice after the
                // setter has run.
                Branch.getInstance().userCompletedAction("Call_Direct_Click::" + AppHelper.getInstance().selectedVoice.getName());

            }
        });

        testLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The echo test needs a connection; without one only a toast is shown.
                if (AppHelper.getInstance().isInternetOn()) {
                    voice = voicesList.get(position);
                    AppHelper.getInstance().setSelectedVoice(voice);

                    Branch.getInstance().userCompletedAction("Echo_Test_Click::" + voice.getName());

                    AppHelper.getInstance().startEcho();
                    if (VoiceFragment.getInstance() != null) {
                        // Any exception from opening the view is caught and printed so the tap
                        // does not crash the pager.
                        try {
                            VoiceFragment.getInstance().openBottomSoundTestView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(HomeActivity.getInstance(), HomeActivity.getInstance().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The page must be added to the container before it is returned; destroyItem removes the
        // same view object.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        // At 0.90 each page fills 90% of the pager width, leaving the edge of the next page
        // visible.
        return 0.90f;
    }
}
