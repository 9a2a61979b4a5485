/*
 * Room interface for voice rows: single inserts, and reads of one voice by uid or of every voice.
 */
package com.apps.just4laughs.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.apps.just4laughs.models.Voices;

import java.util.List;

/**
 * Voices table access; a refresh replaces rows by uid.
 */
@Dao
public interface VoiceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Voices voice);

    /**
     * Yields null when no row has that uid.
     */
    @Query("SELECT * FROM voices WHERE uid = :voiceId")
    Voices getVoicewithId(String voiceId);

    @Query("SELECT * FROM voices")
    List<Voices> getAllVoices();
}
