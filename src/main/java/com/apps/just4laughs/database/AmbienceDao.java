/*
 * Room interface whose queries Room generates; callers store single ambiences and read one or all
 * of them back.
 */
package com.apps.just4laughs.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.apps.just4laughs.models.Ambiences;

import java.util.List;

/**
 * Ambiences table access; a refresh replaces rows by uid.
 */
@Dao
public interface AmbienceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Ambiences ambience);

    /**
     * Yields null when no row matches, as Room does for a single-object query.
     */
    @Query("SELECT * FROM ambiences WHERE uid = :ambienceId")
    Ambiences getAmbiencewithId(String ambienceId);

    @Query("SELECT * FROM ambiences")
    List<Ambiences> getAllAmbiences();
}
