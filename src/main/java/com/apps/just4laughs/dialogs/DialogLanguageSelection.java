/*
 * Everything happens in the constructor: the language list is loaded once and kept in a field, its
 * names feed a single-choice ListView, and the click listener maps the tapped position back to
 * that same list to get the code.
 */
package com.apps.just4laughs.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.LoginActivity;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.models.LanguageCodeModel;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Language picker shown on the login screen. The rows come from the bundled languages.json with
 * the current language checked; tapping a row stores that language, closes the dialog and lets
 * the login screen redraw itself in it.
 */
public class DialogLanguageSelection extends Dialog {

    private final String TAG = "DialogLanguageSelection::";
    private final LoginActivity loginActivity;
    private final List<LanguageCodeModel> languages;

    public DialogLanguageSelection(LoginActivity activity) {
        super(activity);
        this.loginActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_language_selection);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Kept as a field so the click handler can look up the code of the tapped row; the name
        // list is built in the same order, so positions match.
        languages = AppHelper.getInstance().getLanguages("languages.json");
        String currentLanguage = AppHelper.getInstance().getAppLanguageCode();
        List<String> languageNames = new ArrayList<>();
        // Stays -1 when the current language code matches no entry, which leaves every row
        // unchecked.
        int checkedPosition = -1;
        for (int i = 0; i < languages.size(); i++) {
            languageNames.add(languages.get(i).getLanguageName());
            // Case-insensitive compare, so "EN" in the file matches a stored "en"; if several
            // entries match, the last one wins.
            if (languages.get(i).getLanguageCode().equalsIgnoreCase(currentLanguage)) {
                checkedPosition = i;
            }
        }

        ListView uiLv_languages = findViewById(R.id.dlg_language_selection_list);
        // The adapter uses the activity as its context, and each row shows only the language name.
        uiLv_languages.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, languageNames));
        if (checkedPosition != -1) {
            uiLv_languages.setItemChecked(checkedPosition, true);
        }
        uiLv_languages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String languageCode = languages.get(position).getLanguageCode();
                DebugLogManager.getInstance().logsForDebugging(TAG, "language selected::" + languageCode);
                // The choice is persisted first, so it is already stored by the time
                // loginActivity.updateLanguage runs.
                AppSharedPrefs.getInstance().setlanguage(languageCode);
                TPartyAnalytics.getInstance().languageSettings(languageCode);
                dismiss();
                loginActivity.updateLanguage();
            }
        });
    }
}
