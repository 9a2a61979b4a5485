package com.apps.just4laughs.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.apps.just4laughs.models.Ambiences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hand-written in the form Room generates for AmbienceDao (no annotation processor runs in this build).
 */
@SuppressWarnings("unchecked")
public final class AmbienceDao_Impl implements AmbienceDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Ambiences> __insertionAdapterOfAmbiences;

    public AmbienceDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // OR REPLACE: a refresh of the catalogue overwrites the row with the same uid.
        this.__insertionAdapterOfAmbiences = new EntityInsertionAdapter<Ambiences>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ambiences` (`uid`,`code`,`name`,`short_code`,`image_url`,`priority`,`description`,`audioUrl`,`audioSampleUrl`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Ambiences value) {
                if (value.getUid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUid());
                }
                if (value.getCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCode());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getShort_code() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getShort_code());
                }
                if (value.getImage_url() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImage_url());
                }
                if (value.getPriority() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPriority());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDescription());
                }
                if (value.getAudioUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAudioUrl());
                }
                if (value.getAudioSampleUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getAudioSampleUrl());
                }
            }
        };
    }

    @Override
    public void insert(final Ambiences ambiences) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfAmbiences.insert(ambiences);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns null when no row has this uid.
     */
    @Override
    public Ambiences getAmbiencewithId(final String ambienceId) {
        final String _sql = "SELECT * FROM ambiences WHERE uid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (ambienceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, ambienceId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfShortCode = CursorUtil.getColumnIndexOrThrow(_cursor, "short_code");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audioUrl");
            final int _cursorIndexOfAudioSampleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audioSampleUrl");
            final Ambiences _result;
            if(_cursor.moveToFirst()) {
                _result = new Ambiences();
                final String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
                _result.setUid(_tmpUid);
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                _result.setCode(_tmpCode);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _result.setName(_tmpName);
                final String _tmpShort_code;
                if (_cursor.isNull(_cursorIndexOfShortCode)) {
                    _tmpShort_code = null;
                } else {
                    _tmpShort_code = _cursor.getString(_cursorIndexOfShortCode);
                }
                _result.setShort_code(_tmpShort_code);
                final String _tmpImage_url;
                if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                    _tmpImage_url = null;
                } else {
                    _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
                }
                _result.setImage_url(_tmpImage_url);
                final String _tmpPriority;
                if (_cursor.isNull(_cursorIndexOfPriority)) {
                    _tmpPriority = null;
                } else {
                    _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
                }
                _result.setPriority(_tmpPriority);
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                _result.setDescription(_tmpDescription);
                final String _tmpAudioUrl;
                if (_cursor.isNull(_cursorIndexOfAudioUrl)) {
                    _tmpAudioUrl = null;
                } else {
                    _tmpAudioUrl = _cursor.getString(_cursorIndexOfAudioUrl);
                }
                _result.setAudioUrl(_tmpAudioUrl);
                final String _tmpAudioSampleUrl;
                if (_cursor.isNull(_cursorIndexOfAudioSampleUrl)) {
                    _tmpAudioSampleUrl = null;
                } else {
                    _tmpAudioSampleUrl = _cursor.getString(_cursorIndexOfAudioSampleUrl);
                }
                _result.setAudioSampleUrl(_tmpAudioSampleUrl);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Rows in table order; an empty table gives an empty list.
     */
    @Override
    public List<Ambiences> getAllAmbiences() {
        final String _sql = "SELECT * FROM ambiences";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfShortCode = CursorUtil.getColumnIndexOrThrow(_cursor, "short_code");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audioUrl");
            final int _cursorIndexOfAudioSampleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audioSampleUrl");
            final List<Ambiences> _result = new ArrayList<Ambiences>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Ambiences _item;
                _item = new Ambiences();
                final String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
                _item.setUid(_tmpUid);
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                _item.setCode(_tmpCode);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpShort_code;
                if (_cursor.isNull(_cursorIndexOfShortCode)) {
                    _tmpShort_code = null;
                } else {
                    _tmpShort_code = _cursor.getString(_cursorIndexOfShortCode);
                }
                _item.setShort_code(_tmpShort_code);
                final String _tmpImage_url;
                if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                    _tmpImage_url = null;
                } else {
                    _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
                }
                _item.setImage_url(_tmpImage_url);
                final String _tmpPriority;
                if (_cursor.isNull(_cursorIndexOfPriority)) {
                    _tmpPriority = null;
                } else {
                    _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
                }
                _item.setPriority(_tmpPriority);
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                _item.setDescription(_tmpDescription);
                final String _tmpAudioUrl;
                if (_cursor.isNull(_cursorIndexOfAudioUrl)) {
                    _tmpAudioUrl = null;
                } else {
                    _tmpAudioUrl = _cursor.getString(_cursorIndexOfAudioUrl);
                }
                _item.setAudioUrl(_tmpAudioUrl);
                final String _tmpAudioSampleUrl;
                if (_cursor.isNull(_cursorIndexOfAudioSampleUrl)) {
                    _tmpAudioSampleUrl = null;
                } else {
                    _tmpAudioSampleUrl = _cursor.getString(_cursorIndexOfAudioSampleUrl);
                }
                _item.setAudioSampleUrl(_tmpAudioSampleUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
