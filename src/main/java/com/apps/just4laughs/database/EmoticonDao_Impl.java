package com.apps.just4laughs.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.apps.just4laughs.models.Emoticon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class EmoticonDao_Impl implements EmoticonDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Emoticon> __insertionAdapterOfEmoticon;

    public EmoticonDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Statements bind by 1-based position, so the order of columns in this INSERT must match
        // the bind indexes below: uid=1 through sound_url=7.
        this.__insertionAdapterOfEmoticon = new EntityInsertionAdapter<Emoticon>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row whose key clashes with an existing one overwrite that row
                // instead of failing, so inserting the same emoticon twice leaves one row holding
                // the latest values.
                return "INSERT OR REPLACE INTO `emoticon` (`uid`,`name`,`code`,`type`,`short_code`,`image_url`,`sound_url`) VALUES (?,?,?,?,?,?,?)";
            }

            // Each getter that returns null binds SQL NULL. Calling bindString with null would
            // throw, which is why every field has its own null branch.
            @Override
            public void bind(SupportSQLiteStatement stmt, Emoticon value) {
                if (value.getUid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUid());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getCode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCode());
                }
                if (value.getType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getType());
                }
                if (value.getShort_code() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getShort_code());
                }
                if (value.getImage_url() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getImage_url());
                }
                if (value.getSound_url() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSound_url());
                }
            }
        };
    }

    /**
     * The whole varargs batch runs in one transaction. If any row fails, endTransaction runs
     * without setTransactionSuccessful and every row in the batch is rolled back. An empty array
     * commits an empty transaction.
     */
    @Override
    public void insert(final Emoticon... objs) {
        // Room throws here if called from inside a suspending transaction, so this blocking call
        // is not mixed with coroutine transactions.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfEmoticon.insert(objs);
            __db.setTransactionSuccessful();
        } finally {
            // This sits in finally so the transaction always ends, even when insert throws.
            // Without it the database would stay locked in an open transaction.
            __db.endTransaction();
        }
    }

    /**
     * Returns rows in no guaranteed order. An empty table gives an empty list, never null.
     */
    @Override
    public List<Emoticon> getAllEmoticons() {
        final String _sql = "SELECT * FROM emoticon";
        // The statement comes from a shared pool and must be released in finally. The argument 0
        // is the number of bind slots this query needs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop, so rows can be read by
            // index. A column missing from the result throws instead of silently reading the wrong
            // data.
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfShortCode = CursorUtil.getColumnIndexOrThrow(_cursor, "short_code");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
            final int _cursorIndexOfSoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_url");
            // The list is presized to the row count, so adding rows never has to resize the
            // backing array.
            final List<Emoticon> _result = new ArrayList<Emoticon>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Emoticon _item;
                _item = new Emoticon();
                final String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
                _item.setUid(_tmpUid);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                _item.setCode(_tmpCode);
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                _item.setType(_tmpType);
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
                final String _tmpSound_url;
                if (_cursor.isNull(_cursorIndexOfSoundUrl)) {
                    _tmpSound_url = null;
                } else {
                    _tmpSound_url = _cursor.getString(_cursorIndexOfSoundUrl);
                }
                _item.setSound_url(_tmpSound_url);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled statement is released. Both happen even if
            // reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns null when no row matches. A null emoticonId binds NULL, and since `uid = NULL` is
     * never true in SQL, that case also returns null.
     */
    @Override
    public Emoticon getEmoticonwithId(final String emoticonId) {
        final String _sql = "SELECT * FROM emoticon WHERE uid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (emoticonId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, emoticonId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfShortCode = CursorUtil.getColumnIndexOrThrow(_cursor, "short_code");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
            final int _cursorIndexOfSoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_url");
            final Emoticon _result;
            // Only the first matching row is read. Any further rows with the same uid are ignored.
            if(_cursor.moveToFirst()) {
                _result = new Emoticon();
                final String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
                _result.setUid(_tmpUid);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _result.setName(_tmpName);
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                _result.setCode(_tmpCode);
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                _result.setType(_tmpType);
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
                final String _tmpSound_url;
                if (_cursor.isNull(_cursorIndexOfSoundUrl)) {
                    _tmpSound_url = null;
                } else {
                    _tmpSound_url = _cursor.getString(_cursorIndexOfSoundUrl);
                }
                _result.setSound_url(_tmpSound_url);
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
     * This DAO uses no type converters because every column is a plain string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
