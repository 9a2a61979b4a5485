package com.apps.just4laughs.database;

import androidx.room.RoomDatabase;

/**
 * The Room database class that hands out one DAO per table.
 */
abstract class MyAppDatabase extends RoomDatabase {
    abstract VoiceDao voiceDao();

    abstract AmbienceDao ambienceDao();

    abstract EmoticonDao emoticonDao();

    abstract RecentsDao recentsDao();
}
