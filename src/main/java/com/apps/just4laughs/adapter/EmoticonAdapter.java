/*
 * Shows emoticons in pairs during a call, each row holding a top icon and a bottom icon, and plays
 * an emoticon's sound when its icon is tapped. Row p takes items 2p and 2p+1 from a private copy
 * of the list, so the row count is half the items rounded up. Taps do nothing while
 * CallingActivity.isPaused is set. Sounds are played from files looked up under
 * ".just4laughs/Sounds" by the last path segment of each sound URL.
 */
package com.apps.just4laughs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.CallingActivity;
import com.apps.just4laughs.models.Emoticon;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmoticonAdapter extends RecyclerView.Adapter<EmoticonAdapter.EmoticonInfoHolder> {

    private int selectedPos;
    private boolean isEmoticonsEnabled = false;
    private final DebugLogManager logManager;
    private final Context ctx;
    private ArrayList<Emoticon> emoticonDataList;
    private final String TAG = "EmoticonAdapter::";
    private final AppSharedPrefs appSharedPreferences;
    /**
     * Set on the first successful playback; until then a tap plays the sound twice.
     */
    private boolean isBgAppliedFirstTime = false;
    private Drawable downloadedDrawable;

    public EmoticonAdapter(Context context, List<Emoticon> emoticons) {
        this.ctx = context;
        // Copied into a new ArrayList, so later changes to the caller's list do not reach this
        // adapter.
        this.emoticonDataList = new ArrayList<>(emoticons);
        appSharedPreferences = AppSharedPrefs.getInstance();
        logManager = DebugLogManager.getInstance();

    }

    /**
     * The value passed in is stored as the enabled flag, and clicks play sounds only when it is
     * true. A change binds the rows again, which gives back listeners that a tap while disabled
     * detached.
     */
    public void setEmoticonsEnabled(boolean enabled) {
        if (this.isEmoticonsEnabled != enabled) {
            this.isEmoticonsEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    public void setSelected(int pos) {
        selectedPos = pos;
    }

    @Override
    public EmoticonInfoHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // inflating the layout
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.emoticon_adapter_layout, viewGroup, false);
        return new EmoticonInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(final EmoticonInfoHolder holder, final int position) {

        if (emoticonDataList != null) {
            // The top icon is item 2p. For example, with 5 items, row 2 binds item 4 on top and
            // finds no item 5, so its bottom icon keeps the layout's image.
            if (emoticonDataList.size() > (position * 2)) {
                final Emoticon emotionModel = emoticonDataList.get(position * 2);
                if (emotionModel != null) {
                    //getting image url

                    if ((emotionModel.getImage_url() != null) && !emotionModel.getImage_url().contentEquals("")) {
                        Glide.with(ctx).load(emotionModel.getImage_url())
                                .placeholder(R.drawable.image_default_profile).into(holder.callo_calling_emoticon_icon);
                    } else {
                        // A null or empty image URL loads the default picture directly instead of
                        // a URL.
                        Glide.with(ctx)
                                .load(R.drawable.image_default_profile)
                                .into(holder.callo_calling_emoticon_icon);
                    }
                }
            }
            if (emoticonDataList.size() > (position * 2) + 1) {
                final Emoticon emotionModel = emoticonDataList.get((position * 2) + 1);
                if (emotionModel != null) {
                    //getting image url
                    if ((emotionModel.getImage_url() != null) && !emotionModel.getImage_url().contentEquals("")) {
                        Glide.with(ctx).load(emotionModel.getImage_url())
                                .placeholder(R.drawable.image_default_profile).into(holder.callo_calling_emoticon_iconbottom);
                    } else {
                        Glide.with(ctx)
                                .load(R.drawable.image_default_profile)
                                .into(holder.callo_calling_emoticon_iconbottom);
                    }
                }
            }
        }

        // Reads item 2p outside the null check above, so the list must hold that index;
        // getItemCount keeps every row's top index in range. The path is cut from the last slash
        // with the slash included, so "a/b/laugh.mp3" gives "/laugh.mp3".
        String localUrl, downloadLink = emoticonDataList.get(position * 2).getSound_url();

        if (downloadLink != null) {
            localUrl = downloadLink.substring(downloadLink.lastIndexOf("/"));
            AppHelper.getInstance().isFileExist(localUrl, ".just4laughs/Sounds");
        }

        holder.callo_calling_emoticon_iconbottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pause and enabled flags are read at tap time, not at bind time, so they take
                // effect without rebinding. The size check below guards the bottom icon of the
                // last row when the list has an odd size.
                if (!CallingActivity.isPaused) {
                    if (isEmoticonsEnabled) {


                        final Emoticon emotion;
                        if (emoticonDataList.size() > ((position * 2) + 1)) {
                            emotion = emoticonDataList.get((position * 2) + 1);

                            //code for auto updating selected image in recyclerview
                            AppHelper.getInstance().animateIcon(holder.callo_calling_emoticon_iconbottom, ctx);
                            //getting sounds and playing it
                            changeSoundEffect(emotion);
                        }

                    } else {
                        holder.callo_calling_emoticon_icon.setOnClickListener(null);
                        holder.callo_calling_emoticon_iconbottom.setOnClickListener(null);
                    }
                }
            }
        });
        holder.callo_calling_emoticon_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!CallingActivity.isPaused) {
                    if (isEmoticonsEnabled) {

                        final Emoticon emotion;
                        if (emoticonDataList.size() > (position * 2)) {
                            emotion = emoticonDataList.get(position * 2);

                            //code for auto updating selected image in recyclerview
                            AppHelper.getInstance().animateIcon(holder.callo_calling_emoticon_icon, ctx);
                            //getting sounds and playing it
                            changeSoundEffect(emotion);
                        }

                    } else {
                        holder.callo_calling_emoticon_icon.setOnClickListener(null);
                        holder.callo_calling_emoticon_iconbottom.setOnClickListener(null);
                    }
                }
            }
        });
    }

    /**
     * changeSoundEffect to change the sounds according to user requirement
     */
    private void changeSoundEffect(Emoticon emotion) {

        // Emoticons with a null or empty sound URL are ignored. The file name is the URL's last
        // segment with its leading slash, looked up in ".just4laughs/Sounds", and a null result
        // plays nothing.
        if ((emotion != null && emotion.getSound_url() != null) && !emotion.getSound_url().contentEquals("")) {

            //creating local url for download sound
            String localUrl, downloadLink = emotion.getSound_url();

            //making local url from download url
            localUrl = downloadLink.substring(downloadLink.lastIndexOf("/"));
            if ((emotion != null && emotion.getSound_url() != null) && !emotion.getSound_url().contentEquals("")) {
                //getting sound from local storage

                File audioFile = AppHelper.getInstance().isFileExist(localUrl, ".just4laughs/Sounds");


                if (audioFile != null) {

                    // The first playback through this adapter instance calls playEmoticon twice
                    // with the same path and offset 0; every later playback calls it once.
                    if (!isBgAppliedFirstTime) {
                        isBgAppliedFirstTime = true;
                        AppHelper.getInstance().playEmoticon(audioFile.getAbsolutePath(), 0);
                    }

                    AppHelper.getInstance().playEmoticon(audioFile.getAbsolutePath(), 0);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Rounds up: 5 items give 2 + 1 = 3 rows, and 4 items give 2 + 0 = 2.
        int size = (emoticonDataList.size() / 2) + (emoticonDataList.size() % 2);
        // String concatenation writes the two parts side by side, so 5 items log "::::21" rather
        // than 3.
        logManager.logsForDebugging(TAG, "::::" + emoticonDataList.size() / 2 + emoticonDataList.size() % 2);
        return size;
    }


    public class EmoticonInfoHolder extends RecyclerView.ViewHolder {

        ImageView callo_calling_emoticon_icon;
        ImageView callo_calling_emoticon_iconbottom;

        public EmoticonInfoHolder(final View view) {
            super(view);
            callo_calling_emoticon_icon = view.findViewById(R.id.emoticon_icon);
            callo_calling_emoticon_iconbottom = view.findViewById(R.id.emoticon_bottomicon);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position as the view type, so each row has its own type and RecyclerView
        // never gives one row's holder to another row.
        return position;

    }


}
