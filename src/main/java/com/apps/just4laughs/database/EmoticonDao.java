/*
 * Room interface for emoticon rows; the varargs insert stores any number of emoticons in one call.
 */
package com.apps.just4laughs.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.apps.just4laughs.models.Emoticon;

import java.util.List;

/**
 * Emoticon table access; a refresh replaces rows by uid.
 */
@Dao
public interface EmoticonDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Emoticon... emoticons);

    @Query("SELECT * FROM emoticon")
    List<Emoticon> getAllEmoticons();

    /**
     * Yields null when no row matches, as Room does for a single-object query.
     */
    @Query("SELECT * FROM emoticon WHERE uid = :emoticonId")
    Emoticon getEmoticonwithId(String emoticonId);
}
