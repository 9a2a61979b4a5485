/*
 * Stores voices, ambiences, emoticons and recent calls in a local Room database behind one lazily
 * created shared object. instance() builds the database and caches its four DAOs in static fields,
 * and every other method reads those fields, so instance() must run first. The voice, ambience and
 * emoticon insert methods copy fields into a fresh entity before passing it to a DAO. Lookups copy
 * a stored row into a new object, and the list methods return DAO results after logging their
 * size.
 */
package com.apps.just4laughs.database;

import androidx.room.Room;

import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.models.Emoticon;
import com.apps.just4laughs.models.Recents;
import com.apps.just4laughs.models.Voices;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.google.gson.Gson;

import java.util.List;

public class JustForLaughsData {
    /**
     * Set by the first instance() call and returned unchanged by every later call.
     */
    public static JustForLaughsData instance;
    public static String TAG = "JustForLaughsData";
    private static final Gson gson = new Gson();
    /**
     * These DAO references stay null until instance() has run, so calling a data method on an
     * object made with the public constructor first would throw a NullPointerException.
     */
    private static VoiceDao voiceDao;
    private static AmbienceDao ambienceDao;
    private static EmoticonDao emoticonDao;
    private static RecentsDao recentsDao;

    public static JustForLaughsData instance() {
        if (instance == null) {
            instance = new JustForLaughsData();
            // allowMainThreadQueries lets every DAO call below run on the calling thread,
            // including the UI thread. fallbackToDestructiveMigration makes Room drop and recreate
            // the tables when the stored schema version differs and no migration exists, which
            // erases saved rows.
            MyAppDatabase database = Room.databaseBuilder(MyAppContext.getInstance(), MyAppDatabase.class, "Just4Laughs - itemsdatabase")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();

            voiceDao = database.voiceDao();
            ambienceDao = database.ambienceDao();
            emoticonDao = database.emoticonDao();
            recentsDao = database.recentsDao();
        }
        return instance;
    }

    /**
     * A null voice throws at the first getter, because unlike setAmbiences this method has no null
     * check; seven fields are copied.
     */
    public void setVoices(Voices voice) {
        Voices newVoice = new Voices();
        newVoice.setUid(voice.getUid());
        newVoice.setCode(voice.getCode());
        newVoice.setName(voice.getName());
        newVoice.setShort_code(voice.getShort_code());
        newVoice.setImage_url(voice.getImage_url());
        newVoice.setPriority(voice.getPriority());
        newVoice.setDescription(voice.getDescription());
        voiceDao.insert(newVoice);
    }

    /**
     * Always returns a new object, never null. When no row matches voiceId, the fields stay at
     * their defaults, so a null check cannot detect a missing voice.
     */
    public Voices getVoice(String voiceId) {
        Voices voice = new Voices();
        Voices voiceObject = voiceDao.getVoicewithId(voiceId);
        if (voiceObject != null) {
            voice.setUid(voiceObject.getUid());
            voice.setName(voiceObject.getName());
            voice.setImage_url(voiceObject.getImage_url());
            voice.setShort_code(voiceObject.getShort_code());
            voice.setCode(voiceObject.getCode());
            voice.setPriority(voiceObject.getPriority());
            voice.setDescription(voiceObject.getDescription());
        }
        return voice;
    }

    /**
     * Room returns an empty list when there are no rows, so the logged count is then 0.
     */
    public List<Voices> getAllVoices() {
        List<Voices> voices = voiceDao.getAllVoices();
        DebugLogManager.getInstance().logsForDebugging(TAG, "getAllVoices() totalCount-> " + voices.size());
        return voices;
    }

    /**
     * A null model is skipped silently and nothing is inserted; the nine copied fields include
     * both audio URLs.
     */
    public void setAmbiences(Ambiences model) {
        Ambiences ambiences = new Ambiences();
        if (model != null) {
            ambiences.setUid(model.getUid());
            ambiences.setCode(model.getCode());
            ambiences.setName(model.getName());
            ambiences.setShort_code(model.getShort_code());
            ambiences.setImage_url(model.getImage_url());
            ambiences.setPriority(model.getPriority());
            ambiences.setDescription(model.getDescription());
            ambiences.setAudioUrl(model.getAudioUrl());
            ambiences.setAudioSampleUrl(model.getAudioSampleUrl());
            ambienceDao.insert(ambiences);
        }
    }

    /**
     * As with getVoice, a missing id yields an empty Ambiences object rather than null.
     */
    public Ambiences getAmbience(String ambienceId) {
        Ambiences ambiences = new Ambiences();
        Ambiences ambiencesObject = ambienceDao.getAmbiencewithId(ambienceId);
        if (ambiencesObject != null) {
            ambiences.setUid(ambiencesObject.getUid());
            ambiences.setName(ambiencesObject.getName());
            ambiences.setImage_url(ambiencesObject.getImage_url());
            ambiences.setAudioUrl(ambiencesObject.getAudioUrl());
            ambiences.setAudioSampleUrl(ambiencesObject.getAudioSampleUrl());
            ambiences.setShort_code(ambiencesObject.getShort_code());
            ambiences.setCode(ambiencesObject.getCode());
            ambiences.setPriority(ambiencesObject.getPriority());
            ambiences.setDescription(ambiencesObject.getDescription());
        }
        return ambiences;
    }


    public List<Ambiences> getAllAmbiences() {
        List<Ambiences> ambiences = ambienceDao.getAllAmbiences();
        DebugLogManager.getInstance().logsForDebugging(TAG, "getAllAmbiences() totalCount-> " + ambiences.size());
        return ambiences;
    }

    /**
     * Null input is ignored; the type and sound URL are copied along with the display fields.
     */
    public void setEmoticon(Emoticon model) {
        Emoticon emoticon = new Emoticon();
        if (model != null) {
            emoticon.setUid(model.getUid());
            emoticon.setName(model.getName());
            emoticon.setImage_url(model.getImage_url());
            emoticon.setShort_code(model.getShort_code());
            emoticon.setCode(model.getCode());
            emoticon.setType(model.getType());
            emoticon.setSound_url(model.getSound_url());
            emoticonDao.insert(emoticon);
        }
    }

    /**
     * Only uid, name, image URL, short code and code are copied, so type and sound URL keep their
     * defaults in the returned object even when the row exists.
     */
    public Emoticon getEmoticon(String emoticonId) {
        Emoticon emoticon = new Emoticon();
        Emoticon emoticonObject = emoticonDao.getEmoticonwithId(emoticonId);
        if (emoticonObject != null) {
            emoticon.setUid(emoticonObject.getUid());
            emoticon.setName(emoticonObject.getName());
            emoticon.setImage_url(emoticonObject.getImage_url());
            emoticon.setShort_code(emoticonObject.getShort_code());
            emoticon.setCode(emoticonObject.getCode());
        }
        return emoticon;
    }


    public List<Emoticon> getEmoticons() {
        List<Emoticon> emoticons = emoticonDao.getAllEmoticons();
        DebugLogManager.getInstance().logsForDebugging(TAG, "getEmoticons() totalCount-> " + emoticons.size());
        return emoticons;
    }

    /**
     * A null recent throws at getCallLogId because there is no guard here.
     */
    public void setRecent(Recents recent) {
        Recents newRecent = new Recents();
        newRecent.setCallLogId(recent.getCallLogId());
        newRecent.setCallTime(recent.getCallTime());
        newRecent.setCallType(recent.getCallType());
        newRecent.setCreatedDate(recent.getCreatedDate());
        newRecent.setDemoCall(recent.isDemoCall());
        newRecent.setDuration(recent.getDuration());
        newRecent.setMsisdn(recent.getMsisdn());
        newRecent.setTimeStamp(recent.getTimeStamp());
        newRecent.setUserName(recent.getUserName());
        recentsDao.insert(recent);
    }

    /**
     * A null argument is ignored instead of reaching the DAO.
     */
    public void deleteRecentLog(Recents recents) {
        if (recents != null)
            recentsDao.deleteRecentLog(recents);
    }

    /**
     * Clears recent-call history through RecentsDao.delete(), with no filtering in this method.
     */
    public void deleteAllRecentLog() {
        recentsDao.delete();
    }

    /**
     * Returned in whatever order the DAO query produces.
     */
    public List<Recents> getRecentCalls() {
        List<Recents> recents = recentsDao.getRecents();
        DebugLogManager.getInstance().logsForDebugging(TAG, "getRecentCalls() totalCount-> " + recents.size());
        return recents;
    }
}
