/*
 * Declares the Room schema of four entity tables at version 1 and exposes one abstract DAO
 * accessor per table. Room generates the implementation, which JustForLaughsData builds once.
 */
package com.apps.just4laughs.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.models.Emoticon;
import com.apps.just4laughs.models.Recents;
import com.apps.just4laughs.models.Voices;

/**
 * Changing an entity without raising this version or adding a migration hits the destructive
 * fallback set up in JustForLaughsData.
 */
@Database(entities = {Voices.class, Ambiences.class, Emoticon.class, Recents.class}, version = 1, exportSchema = false)
abstract class MyAppDatabase extends RoomDatabase {
    abstract VoiceDao voiceDao();

    abstract AmbienceDao ambienceDao();

    abstract EmoticonDao emoticonDao();

    abstract RecentsDao recentsDao();
}
