/*
 * Shows the voice catalogue as a swipeable pager with a row of page dots, plus a bottom panel for
 * testing the selected voice with an echo before calling. The voices come from JustForLaughsData
 * into one list that the adapter also holds. updateVoiceList refills that list in place, drops the
 * dots and reruns setupPager, which rebuilds the dots for the new count. The bottom panel reads
 * the chosen voice from AppHelper and has HomeActivity control the screen, tabs and echo. Its
 * start/stop button tells the two states apart only by its own label text. The fragment stores
 * itself in a static field when its view is created, so other code can reach its public methods
 * through getInstance.
 */
package com.apps.just4laughs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.adapter.HomeVoicesAdapter;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.models.Voices;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.List;

import observer.HomeCallback;

public class VoiceFragment extends Fragment {
    private final String TAG = "VoiceFragment::";

    /**
     * Index of the page the user last selected; it is kept across setupPager reruns so
     * setCurrentItem returns to that page after the list is reloaded.
     */
    private int current_index = 0;
    private ViewPager voicesPager;
    /**
     * One dot view per voice; null means the dots must be rebuilt on the next addBottomDots call.
     */
    private ImageView[] iv_dotsIndicator;
    private List<Voices> voicesList;
    private HomeVoicesAdapter voicesAdapter;
    private JustForLaughsData justForLaughsData;
    private HomeCallback mCallback;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    /**
     * Set on every onCreateView and never cleared here, so getInstance returns null before the
     * first view is created and otherwise the latest instance.
     */
    private static VoiceFragment instance;

    //BOTTOM SOUND TEST VIEW
    private LinearLayout uiLlbottomsoundtest;
    private TextView uiTv_bottomtest, uiTv_titlebottom;
    private ImageView uiiv_closebottomview, uiIv_bottomtest, uiGif_echoivTest;

    private Animation fade_in, fade_out;
    private ProgressBar uipb_bottomtest;
    private RecyclerView uiRv_voiceList;
    private LinearLayout uill_dotsindicator;
    private RelativeLayout uiLL_callBottomSheet;


    private void setInstance(VoiceFragment instance) {
        VoiceFragment.instance = instance;
    }

    public static VoiceFragment getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homevoices, container, false);
        setInstance(VoiceFragment.this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();

        voicesPager = view.findViewById(R.id.voices_vp);
        voicesPager.setClipToPadding(false);

        uiTv_bottomtest = view.findViewById(R.id.bottomsheet_bottomtesttv);
        uiTv_titlebottom = view.findViewById(R.id.bottomsheet_title_tv);
        uiLlbottomsoundtest = view.findViewById(R.id.bottomvoicetestlayout);
        uiiv_closebottomview = view.findViewById(R.id.iv_closebottomview);

        uipb_bottomtest = view.findViewById(R.id.bottomsheetBottom_progress);
        uiGif_echoivTest = view.findViewById(R.id.bottomsheet_sound_gif);
        uiIv_bottomtest = view.findViewById(R.id.bottomsheet_bottomtestiv);
        uiLL_callBottomSheet = view.findViewById(R.id.bottomsheetvoice_call_ll);

        // Side padding is an eighth of the screen width and the page gap is half of that. On a
        // 1080 px wide screen, dimen is 270, padding is 135 and the margin is 67 after integer
        // division. With clipping to padding turned off, neighbouring pages show in the padded
        // strips.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        double dimen = screenWidth * 0.25;
        int padding = (int) (dimen / 2);
        voicesPager.setPadding(padding, 0, padding, 0);
        voicesPager.setPageMargin(padding / 2);

        uill_dotsindicator = view.findViewById(R.id.viewPagerCountDots);

        justForLaughsData = JustForLaughsData.instance();
        voicesList = new ArrayList<>();
        voicesList = justForLaughsData.getAllVoices();
        // The adapter keeps this same list object, which is why updateVoiceList changes the list
        // in place instead of replacing it.
        voicesAdapter = new HomeVoicesAdapter(voicesList);

        // setupPager draws the dots once. updateVoiceList then reloads the data, nulls the dots
        // and sets the pager up again, so the dots are built a second time for the reloaded list.
        // The last call colours the first dot.
        setupPager();
        updateVoiceList();
        addBottomDots(0);
        setClickListeners();
        return view;
    }

    private void setClickListeners() {

        // Asks HomeActivity to run its permission check and logs the action with the selected
        // voice name, so a voice must already be selected in AppHelper when the row is tapped.
        uiLL_callBottomSheet.setOnClickListener(v -> {
            HomeActivity.getInstance().checkForAllPermission();
            Branch.getInstance().userCompletedAction("Call_From_Bottom_Dialog::" + AppHelper.getInstance().selectedVoice.getName());
        });
    }


    public void setBottomVisiblityGone(){
        uiLlbottomsoundtest.setVisibility(View.GONE);
    }

    /**
     * true shows the progress spinner in place of the wave animation; false swaps them back and
     * sets the title to the speak prompt.
     */
    public void changeEchoState(boolean state) {
        if (state) {
            uipb_bottomtest.setVisibility(View.VISIBLE);
            uiGif_echoivTest.setVisibility(View.GONE);
        } else {
            uipb_bottomtest.setVisibility(View.GONE);
            uiGif_echoivTest.setVisibility(View.VISIBLE);
            uiTv_titlebottom.setText(getActivity().getString(R.string.speak));
        }
    }

    /**
     * Puts the panel back in its idle state; the test label set here is what makes the next tap on
     * the microphone start the echo rather than stop it.
     */
    public void resetBottomTestView() {

        uiIv_bottomtest.setImageResource(R.drawable.microphone_voice_test1);
        uipb_bottomtest.setVisibility(View.GONE);
        uiTv_bottomtest.setText(getActivity().getString(R.string.test_bottom));
        uiGif_echoivTest.setVisibility(View.GONE);
        if (AppHelper.getInstance().selectedVoice != null) {
            uiTv_titlebottom.setText(AppHelper.getInstance().selectedVoice.getName());
        }

    }

    public void openBottomSoundTestView() {

        // The panel opens only when a voice is selected and its name is not empty; otherwise a
        // generic error toast is shown and nothing else changes.
        if (AppHelper.getInstance().selectedVoice != null && AppHelper.getInstance().selectedVoice.getName() != null && !AppHelper.getInstance().selectedVoice.getName().isEmpty()) {
            HomeActivity.getInstance().keepScreenOn();

            fade_in = AnimationUtils.loadAnimation(HomeActivity.getInstance(), R.anim.fade_in);
            uiLlbottomsoundtest.setAnimation(fade_in);

            HomeActivity.getInstance().disableTabCLick();

            uiLlbottomsoundtest.setVisibility(View.VISIBLE);

            // The panel opens in its running look with the stop label, so the first tap on the
            // microphone takes the stop branch.
            uiIv_bottomtest.setImageResource(R.drawable.microphone_voice_test_stop1);
            uipb_bottomtest.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                uiTv_bottomtest.setText(getActivity().getString(R.string.stop));
            }
            uiGif_echoivTest.setVisibility(View.GONE);

            uiTv_titlebottom.setText(AppHelper.getInstance().selectedVoice.getName());

            tPartyAnalytics.echoTest("voice", AppHelper.getInstance().selectedVoice.getName());
            mFirebaseAnalytics.logEvent("Test::" + AppHelper.getInstance().selectedVoice.getName(), null);

            // Glide loads the wave animation resource into the image view, which stays hidden
            // until changeEchoState(false) shows it.
            Glide.with(this).load(R.raw.waves).into(uiGif_echoivTest);

            // Both listeners are set again on every open, replacing the ones from the previous
            // open.
            uiiv_closebottomview.setOnClickListener(v -> closeBottomSoundTestView());

            uiIv_bottomtest.setOnClickListener(v -> {
                // The label is the only record of whether the echo is running. A case-insensitive
                // match with the stop string stops the echo and resets the panel; any other label
                // starts the echo and switches the panel to the running look.
                if (uiTv_bottomtest.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.stop))) {
                    Branch.getInstance().userCompletedAction("Echo_Test_Stop_By_User::" + AppHelper.getInstance().selectedVoice.getName());
                    HomeActivity.getInstance().stopEcho();
                    resetBottomTestView();
                } else {
                    Branch.getInstance().userCompletedAction("Echo_Test_Start_By_User::" + AppHelper.getInstance().selectedVoice.getName());
                    AppHelper.getInstance().startEcho();
                    setTestView();
                }
            });
        } else {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
        }
    }

    public void closeBottomSoundTestView() {
        // Any exception is printed and swallowed, and the steps after the one that failed are
        // skipped.
        try {
            if (AppHelper.getInstance().selectedVoice != null && AppHelper.getInstance().selectedVoice.getName() != null) {
                appEventAnalytics.echoClose("voice", AppHelper.getInstance().selectedVoice.getName());
                tPartyAnalytics.echoClose("voice", AppHelper.getInstance().selectedVoice.getName());
            }
            // Keeping the screen on and the echo are both released before the panel hides; tab
            // clicks, which were disabled on open, are enabled again.
            HomeActivity.getInstance().keepScreenOff();
            HomeActivity.getInstance().stopEcho();

            fade_out = AnimationUtils.loadAnimation(HomeActivity.getInstance(), R.anim.fade_out);
            uiLlbottomsoundtest.setAnimation(fade_out);
            uiLlbottomsoundtest.setVisibility(View.GONE);

            HomeActivity.getInstance().enableTabCLick();
            // Once the selected voice is cleared, openBottomSoundTestView shows the error toast
            // until another voice is chosen.
            AppHelper.getInstance().setSelectedBackgroundSound(null);
            AppHelper.getInstance().setSelectedVoice(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the panel the same running look that openBottomSoundTestView sets; it is used after
     * the echo is started from the microphone button.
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


    /**
     * Does nothing if the pager is missing. Each run sets the adapter again, returns to
     * current_index and replaces the page listener.
     */
    private void setupPager() {
        if (voicesPager != null) {
            voicesPager.setAdapter(voicesAdapter);
            voicesPager.setCurrentItem(current_index);
            addBottomDots(0);
            voicesPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Saving the index lets a later setupPager restore this page after a reload;
                    // the dots then follow the newly selected page.
                    current_index = position;
                    DebugLogManager.getInstance().logsForDebugging(TAG, "onPageSelected:" + position);
                    addBottomDots(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    DebugLogManager.getInstance().logsForDebugging(TAG, "onPageScrollStateChanged:" + state);
                    if (current_index >= voicesList.size() - 1) {
                    }
                }
            });
        }
    }

    private void addBottomDots(int currentPage) {
        try {
            // The dots are built when none are kept, one per voice at that moment: on the first
            // call and after updateVoiceList. Other calls only recolour them. If currentPage is
            // outside the range, every dot is left inactive.
            if (iv_dotsIndicator == null) {
                iv_dotsIndicator = new ImageView[voicesList.size()];
                uill_dotsindicator.removeAllViews();

                for (int i = 0; i < iv_dotsIndicator.length; i++) {
                    iv_dotsIndicator[i] = new ImageView(getContext());
                    iv_dotsIndicator[i].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.inactive_dot));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins are in pixels, 10 on each side of every dot.
                    params.setMargins(10, 0, 10, 0);
                    uill_dotsindicator.addView(iv_dotsIndicator[i], params);
                }
            }
            for (int i = 0; i < iv_dotsIndicator.length; i++) {
                if (i == currentPage)
                    iv_dotsIndicator[i].setImageDrawable(ContextCompat.getDrawable(MyAppContext.getInstance(), R.drawable.active_dot));
                else
                    iv_dotsIndicator[i].setImageDrawable(ContextCompat.getDrawable(MyAppContext.getInstance(), R.drawable.inactive_dot));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host must implement HomeCallback; a host that does not gets a ClassCastException
            // with a clearer message while attaching.
            mCallback = (HomeCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("HomeActivity must implement HomeCallback");
        }
    }

    /**
     * Refills the shared list from JustForLaughsData and notifies the adapter, then nulls the dots
     * so the setupPager call rebuilds them for the new count. With 5 voices before and 7 after,
     * the indicator goes from five dots to seven.
     */
    public void updateVoiceList() {
        voicesList.clear();
        justForLaughsData = JustForLaughsData.instance();
        voicesList.addAll(justForLaughsData.getAllVoices());
        voicesAdapter.notifyDataSetChanged();
        iv_dotsIndicator = null;
        setupPager();
    }

}
