/*
 * Supplies the swipeable pages of a calling screen, each page one character image taken from
 * either the voice list or the ambience list held by JustForLaughsData. The constructor picks the
 * list once from vocState and fixes the page count from its size. In voice mode, building the page
 * of the currently selected voice tells CallingActivity to update its icons for that position.
 * Each page's view doubles as its key object: it is added to the container on creation and removed
 * on destruction.
 */
package com.apps.just4laughs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.CallingActivity;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.models.Voices;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.bumptech.glide.Glide;

import java.util.List;

public class CallingAdapter extends PagerAdapter {
    List<Voices> voiceList;
    List<Ambiences> ambienceList;
    List<Voices> mCalloVoiceData;
    List<Ambiences> mCalloAmbienceData;
    ViewGroup viewGroup;
    Drawable selectedDrawable;
    String packageName;
    /**
     * The number of pages, fixed in the constructor; notifyDataSetChanged alone does not change
     * it.
     */
    int count = 0;
    String TAG = "CallingAdapter::";
    AppSharedPrefs appSharedPreferences;
    private final Context mContext;
    private String callType = "";
    private final DebugLogManager logManager;

    /**
     * vocState must be non-null. "voice" in any letter case selects voices, and any other value
     * selects ambiences. Both lists are fetched, but only the chosen one sets count.
     */
    public CallingAdapter(Context context, String vocState) {
        this.mContext = context;

        packageName = mContext.getPackageName();
        voiceList = JustForLaughsData.instance().getAllVoices();
        ambienceList = JustForLaughsData.instance().getAllAmbiences();

        logManager = DebugLogManager.getInstance();
        callType = vocState;
        if (callType.equalsIgnoreCase("voice")) {
            count = voiceList.size();
        } else {
            count = ambienceList.size();
        }
        appSharedPreferences = AppSharedPrefs.getInstance();

    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged. All
        // pages are then destroyed and rebuilt through instantiateItem, which reruns the
        // selected-voice check.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the inflated layout itself as
        // the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        // Inflated with no parent and added to the container at the end of this method, so it is
        // attached by the time the pager gets it back.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.calling_voices_layout, null);
        viewGroup = container;
        ImageView voicesImage = layout.findViewById(R.id.voice_image);
        Voices voice;
        Ambiences ambiences;

        if (callType.equalsIgnoreCase("voice")) {
            if (voiceList != null) {
                voice = voiceList.get(position);
                if (voice != null) {
                    //for accessing selected voice details
                    Voices selectedVoiceObj = AppHelper.getInstance().selectedVoice;

                    //condition for updating selected voice image
                    if (selectedVoiceObj != null && (selectedVoiceObj.getName() != null)
                            && !selectedVoiceObj.getName().isEmpty()
                            && voice.getName().equalsIgnoreCase(selectedVoiceObj.getName())) {

                        // Runs only when this page's voice name equals the selected voice's name,
                        // ignoring case. For example, a selected "Robot" matches a page named
                        // "robot" at position 3, so updateIcons(3) runs. Because it fires while
                        // pages are built, it can run again on every rebuild.
                        CallingActivity.getInstance().updateIcons(position);
                    }

                    //getting image url
                    String voice_image = voice.getImage_url();


                    // Loading is skipped when the URL is null, empty or the literal text "null",
                    // or when the hosting activity is finishing; the page then keeps the layout's
                    // default image. The cast means voice mode needs a CallingActivity context.
                    if ((voice_image != null) && !voice_image.equalsIgnoreCase("null") &&
                            !voice_image.contentEquals("") && !((CallingActivity) mContext).isFinishing()) {
                        //loading image from utl
                        Glide.with(mContext).load(voice.getImage_url())
                                .placeholder(R.drawable.placeholder_character)
                                .into(voicesImage);

                    }

                }
            }
        } else {
            if (ambienceList != null) {
                ambiences = ambienceList.get(position);
                if (ambiences != null) {
                    //getting image url
                    String voice_image = ambiences.getImage_url();


                    // Ambience pages check only for null and empty, and use a different
                    // placeholder from voice pages.
                    if (voice_image != null && !voice_image.contentEquals("")) {
                        //loading image from utl
                        Glide.with(mContext).load(voice_image)
                                .placeholder(R.drawable.image_default_profile)
                                .into(voicesImage);

                    }

                }
            }
        }
        voicesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, since the key object is that view.
        container.removeView((View) object);
    }
}
