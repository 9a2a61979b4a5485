/*
 * Shows a two-column grid of ambience entries loaded from JustForLaughsData, plus a bottom panel
 * that previews the background sound currently held in AppHelper's selectedbgsound.
 * openBottomSoundtestview shows the panel and wires its buttons, startbgMediaPlayer picks a local
 * file or the remote URL, and initializeMediaPlayer prepares a player asynchronously whose
 * prepared callback calls playMedia. One static MediaPlayer is shared: it is replaced on each
 * start and released by stopMedia. The close, error, completion and IOException paths call
 * stopMedia before resetBottomTestView returns the panel to its idle "test" state.
 */
package com.apps.just4laughs.fragment;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.adapter.HomeBackgroundAdapter;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.DownloadSoundFile;
import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;

import io.branch.referral.Branch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import observer.HomeCallback;

public class BackgroundFragment extends Fragment {
    private final String TAG = "BackgroundFragment::";
    /**
     * Set only in onCreateView, so getInstance returns null until a view has been created, and
     * afterwards returns the most recently created fragment; nothing clears it.
     */
    private static BackgroundFragment instance;
    private RecyclerView uiRv_backgroundList;
    private HomeBackgroundAdapter adapter;
    private HomeCallback mCallback;
    private List<Ambiences> backgroundlist;

    private LinearLayout uiLlbottomsoundtest;
    private ProgressBar uipb_bottomtest;
    private TextView uiTv_bottomtest, uiTv_titlebottom;
    private ImageView uiIv_bottomtest, uiiv_closebottomview, uiGif_echoivTest;
    private RelativeLayout uiLL_callBottomSheet;


    /**
     * Static, so it is shared by every instance of this fragment. It is null whenever no preview
     * is loaded, and stopMedia is the only place that releases and nulls it.
     */
    private static MediaPlayer bgmediaPlayer;

    /**
     * Loaded again each time the panel opens or closes rather than once.
     */
    private Animation fade_in, fade_out;

    private DebugLogManager logManager;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;

    private void setInstance(BackgroundFragment instance) {
        BackgroundFragment.instance = instance;
    }

    public static BackgroundFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homebackground, container, false);
        // Published before the views are looked up, so getInstance can return this fragment while
        // the rest of this method is still running.
        setInstance(this);
        logManager = DebugLogManager.getInstance();
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        uiLlbottomsoundtest = view.findViewById(R.id.bottombgtestlayout);
        uiiv_closebottomview = view.findViewById(R.id.iv_closebottomview);
        uipb_bottomtest = view.findViewById(R.id.bottomsheetBottom_progress);
        uiGif_echoivTest = view.findViewById(R.id.bottomsheet_sound_gif);
        uiIv_bottomtest = view.findViewById(R.id.bottomsheet_bottomtestiv);
        uiTv_bottomtest = view.findViewById(R.id.bottomsheet_bottomtesttv);
        uiLL_callBottomSheet = view.findViewById(R.id.bottomsheetvoice_call_ll);
        uiTv_titlebottom = view.findViewById(R.id.bottomsheet_title_tv);
        backgroundlist = new ArrayList<>();
        // onAttach runs before onCreateView, so mCallback is already assigned here. The adapter
        // keeps this same list object, which lets updateBackgroundList refill it in place.
        adapter = new HomeBackgroundAdapter(backgroundlist, mCallback);
        uiRv_backgroundList = view.findViewById(R.id.fragment_backDashBoardRv_list);
        uiRv_backgroundList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        uiRv_backgroundList.setAdapter(adapter);
        updateBackgroundList();
        setClickListeners();
        return view;
    }

    private void setClickListeners() {
        uiLL_callBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview is stopped before the permission check, and the panel is hidden
                // directly instead of through closeBottomSoundTestView. That leaves
                // selectedbgsound set, and the Branch event name read below depends on it being
                // non-null.
                stopMedia();
                HomeActivity.getInstance().checkForAllPermission();
                uiLlbottomsoundtest.setVisibility(View.GONE);
                Branch branch = Branch.getInstance(FacebookSdk.getApplicationContext());
                branch.userCompletedAction("Call_From_Bottom_Dialog::" + AppHelper.getInstance().selectedbgsound.getName());
            }
        });
    }

    /**
     * Only hides the panel; it does not stop playback, clear the selection or re-enable tab
     * clicks.
     */
    public void setBottomVisiblityGone() {
        uiLlbottomsoundtest.setVisibility(View.GONE);
    }

    /**
     * Method to configure and start Media Player
     */
    private void initializeMediaPlayer(String dataSource) {
        // Releasing the previous player first matters because the field is overwritten next;
        // otherwise the old player would keep playing with no reference left to stop it.
        stopMedia();
        bgmediaPlayer = new MediaPlayer();

        bgmediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playMedia();
            }
        });

        bgmediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Any playback error is handled the same way as completion: the player is released
                // and the panel goes back to idle.
                logManager.logsForDebugging(TAG, "on media player error-" + what + "extra--" + extra);
                stopMedia();
                resetBottomTestView();
                return false;
            }
        });

        bgmediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                logManager.logsForDebugging(TAG, "on media completed-");
                stopMedia();
                resetBottomTestView();
            }
        });

        bgmediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            bgmediaPlayer.reset();
            bgmediaPlayer.setDataSource(dataSource);
        } catch (IOException e) {
            e.printStackTrace();
            //If problem occurs in bgmediaPlayer it will release the player and reset the sheet
            stopMedia();
            resetBottomTestView();
            return;
        }
        // Returns at once; playback starts later in onPrepared through playMedia. Until then the
        // panel shows the progress bar set by openBottomSoundtestview or setTestView.
        bgmediaPlayer.prepareAsync();
    }

    /**
     * Needs selectedbgsound to be non-null, because its name is read right away. It logs the test
     * to analytics, fades the panel in, disables tab clicks and puts the panel in its "stop"
     * loading state. It does not start playback itself.
     */
    public void openBottomSoundtestview() {
        HomeActivity.getInstance().keepScreenOn();
        /**
         * for GA testing events
         */
        HomeActivity.getInstance().mFirebaseAnalytics.logEvent("BG_Test::" + AppHelper.getInstance().selectedbgsound.getName(), null);

        /**
         * For appEvent analytics
         */
        appEventAnalytics.echoTest("bg", AppHelper.getInstance().selectedbgsound.getName());
        tPartyAnalytics.echoTest("bg", AppHelper.getInstance().selectedbgsound.getName());

        /**
         * for Branch testing events
         */
        Branch branch = Branch.getInstance();
        branch.userCompletedAction("BG_Test::" + AppHelper.getInstance().selectedbgsound.getName());

        fade_in = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        uiLlbottomsoundtest.setAnimation(fade_in);
        HomeActivity.getInstance().disableTabCLick();
        uiLlbottomsoundtest.setVisibility(View.VISIBLE);

        uiIv_bottomtest.setImageResource(R.drawable.microphone_voice_test_stop1);
        uipb_bottomtest.setVisibility(View.VISIBLE);
        uiTv_bottomtest.setText(getResources().getString(R.string.stop));
        // The wave animation stays hidden until playMedia sees the player actually playing.
        uiGif_echoivTest.setVisibility(View.GONE);
        uiTv_titlebottom.setText(AppHelper.getInstance().selectedbgsound.getName());

        // The animation is loaded now so that it is ready when playMedia makes the view visible.
        Glide.with(this).load(R.raw.waves).into(uiGif_echoivTest);
        uiiv_closebottomview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopMedia();
                closeBottomSoundTestView();
            }
        });

        uiIv_bottomtest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label is the toggle state. The "stop" text means a preview is loading
                // or playing, so the tap stops it. Any other text, such as the test_bottom label
                // that resetBottomTestView sets after completion, starts a new preview.
                if (uiTv_bottomtest.getText().toString().equalsIgnoreCase(getString(R.string.stop))) {
                    Branch branch = Branch.getInstance();
                    branch.userCompletedAction("BG_Test_Stop_By_User::" + AppHelper.getInstance().selectedbgsound.getName());
                    stopMedia();
                    resetBottomTestView();
                } else {
                    Branch branch = Branch.getInstance();
                    branch.userCompletedAction("BG_Test_Start_By_User::" + AppHelper.getInstance().selectedbgsound.getName());
                    startbgMediaPlayer();
                    setTestView();
                }
            }
        });
    }


    /**
     * Looks for the name under ".just4laughs/Sounds". It returns false when the helper returns
     * null or when the returned file does not exist.
     */
    public boolean isFilePresent(String filename) {
        File file = AppHelper.getInstance().isFileExist(filename, ".just4laughs/Sounds");
        logManager.logsForDebugging(TAG, "isFilePresent()    " + file);
        if (file != null) {
            logManager.logsForDebugging(TAG, "file Not Null");
            return file.exists();
        }
        return false;
    }

    /**
     * Plays an asset synchronously through a local player that is not stored; it is released when
     * playback completes or opening the asset fails. The toast is shown even when opening the asset
     * fails.
     */
    public void Play(String filename) {
        MediaPlayer player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        try {
            AssetFileDescriptor descriptor = getContext().getAssets().openFd(filename);
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
        }

        Toast.makeText(getContext(), "Playing audio from Asset directory", Toast.LENGTH_SHORT).show();
    }

    /**
     * The cache file name is the last path segment of the URL; for example, a URL ending in
     * "/sounds/rain.mp3" gives "rain.mp3".
     */
    public void startbgMediaPlayer() {
        if (AppHelper.getInstance().selectedbgsound != null && AppHelper.getInstance().selectedbgsound.getAudioUrl() != null &&
                !AppHelper.getInstance().selectedbgsound.getAudioUrl().isEmpty()) {
            String audioUrl = AppHelper.getInstance().selectedbgsound.getAudioUrl();
            DebugLogManager.getInstance().logsForDebugging(TAG, "startbgMediaPlayer()   " + audioUrl);
            String filename = audioUrl.substring(audioUrl.lastIndexOf('/') + 1);
            File file = AppHelper.getInstance().getSoundFile(filename);

            // A local copy is preferred. When online, the URL is streamed and downloaded at the
            // same time. When offline, only a toast is shown.
            if (file.exists()) {
                initializeMediaPlayer(file.getPath());
            } else if (AppHelper.getInstance().isInternetOn()) {
                initializeMediaPlayer(audioUrl);
                downloadFileFromServer(audioUrl);
            } else {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A missing selection or an empty URL shows a generic error and returns the panel to
            // idle.
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
            resetBottomTestView();
        }
    }

    private void downloadFileFromServer(String url) {
        DownloadSoundFile downloadSoundFile = new DownloadSoundFile();
        // The URL is passed to DownloadSoundFile; where the file is saved is decided there, not
        // here.
        downloadSoundFile.execute(new String[]{url});
    }

    /**
     * Only stops a playing player and keeps it in the field; stopMedia is what releases it and
     * clears the field.
     */
    private void openMediaPlayerView() {
        if (bgmediaPlayer != null && bgmediaPlayer.isPlaying()) {
            bgmediaPlayer.stop();
        }
    }

    public void stopMedia() {
        // Every non-null player is released, playing or still preparing, and the field is
        // cleared, so no callback of a stopped player reaches playMedia().
        if (bgmediaPlayer != null) {
            if (bgmediaPlayer.isPlaying()) {
                logManager.logsForDebugging(TAG, "stop played media called");
                bgmediaPlayer.stop();
            }
            bgmediaPlayer.release();//Release Player
            logManager.logsForDebugging(TAG, "stop media called");
            bgmediaPlayer = null;
        }
    }

    public void playMedia() {
        // Only the player in the field can report prepared, because stopMedia() releases any
        // player it drops. If nothing ends up playing, the sheet falls back to its idle "test"
        // state.
        if (bgmediaPlayer != null && !bgmediaPlayer.isPlaying()) {
            bgmediaPlayer.start();
        }
        if (bgmediaPlayer != null && bgmediaPlayer.isPlaying()) {
            uipb_bottomtest.setVisibility(View.GONE);
            uiGif_echoivTest.setVisibility(View.VISIBLE);
        } else {
            resetBottomTestView();
        }
    }

    public void resetBottomTestView() {
        // Player callbacks can arrive after the fragment is detached. At that point getActivity()
        // would be null, so the views are only touched while the fragment is added.
        if (isAdded()) {
            stopMedia();
            uiIv_bottomtest.setImageResource(R.drawable.microphone_voice_test1);
            uipb_bottomtest.setVisibility(View.GONE);
            uiTv_bottomtest.setText(getActivity().getString(R.string.test_bottom));
            uiGif_echoivTest.setVisibility(View.GONE);
        }
    }

    /**
     * stopMedia sits outside the try block so that playback stops even if the analytics or
     * HomeActivity calls below throw. The catch-all keeps those failures from propagating, but any
     * step after a failing one is skipped.
     */
    public void closeBottomSoundTestView() {
        stopMedia();
        try {
            if (AppHelper.getInstance().selectedbgsound != null) {
                appEventAnalytics.echoClose("bg", AppHelper.getInstance().selectedbgsound.getName());
                tPartyAnalytics.echoClose("bg", AppHelper.getInstance().selectedbgsound.getName());
            }
            HomeActivity.getInstance().keepScreenOff();
            fade_out = AnimationUtils.loadAnimation(HomeActivity.getInstance(), R.anim.fade_out);
            uiLlbottomsoundtest.setAnimation(fade_out);
            HomeActivity.getInstance().enableTabCLick();
            uiLlbottomsoundtest.setVisibility(View.GONE);
            // The background and voice selections are both cleared, so a later open or start needs
            // a new selection.
            AppHelper.getInstance().setSelectedBackgroundSound(null);
            AppHelper.getInstance().setSelectedVoice(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loading look, the same as the state openBottomSoundtestview starts in; playMedia later
     * swaps the progress bar for the wave animation.
     */
    public void setTestView() {
        uiIv_bottomtest.setImageResource(R.drawable.microphone_voice_test_stop1);
        uipb_bottomtest.setVisibility(View.VISIBLE);
        uiTv_bottomtest.setText(getActivity().getString(R.string.stop));
        uiGif_echoivTest.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement HomeCallback; otherwise attaching fails with a
            // ClassCastException that names the context.
            mCallback = (HomeCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement HomeCallback");
        }
    }

    /**
     * Refills the list the adapter already holds and redraws the whole grid. It relies on
     * onCreateView having created backgroundlist and adapter first.
     */
    public void updateBackgroundList() {
        backgroundlist.clear();
        backgroundlist.addAll(JustForLaughsData.instance().getAllAmbiences());
        adapter.notifyDataSetChanged();
    }
}
