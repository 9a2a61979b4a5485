package com.apps.just4laughs.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.apps.just4laughs.models.Recents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hand-written in the form Room generates for RecentsDao (no annotation processor runs in this
 * build).
 */
@SuppressWarnings("unchecked")
public final class RecentsDao_Impl implements RecentsDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Recents> __insertionAdapterOfRecents;

    private final EntityDeletionOrUpdateAdapter<Recents> __deletionAdapterOfRecents;

    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public RecentsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // OR REPLACE: inserting the same call again (same uid) overwrites its row.
        this.__insertionAdapterOfRecents = new EntityInsertionAdapter<Recents>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `recents` (`uid`,`callLogId`,`callTime`,`callType`,`createdDate`,`demoCall`,`duration`,`msisdn`,`timeStamp`,`userName`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Recents value) {
                if (value.getUid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUid());
                }
                if (value.getCallLogId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCallLogId());
                }
                if (value.getCallTime() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCallTime());
                }
                if (value.getCallType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCallType());
                }
                if (value.getCreatedDate() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCreatedDate());
                }
                final int _tmp;
                _tmp = value.isDemoCall() ? 1 : 0;
                stmt.bindLong(6, _tmp);
                if (value.getDuration() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDuration());
                }
                if (value.getMsisdn() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getMsisdn());
                }
                if (value.getTimeStamp() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTimeStamp());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getUserName());
                }
            }
        };
        this.__deletionAdapterOfRecents = new EntityDeletionOrUpdateAdapter<Recents>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `recents` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Recents value) {
                if (value.getUid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUid());
                }
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM recents";
                return _query;
            }
        };
    }

    @Override
    public void insert(final Recents recent) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfRecents.insert(recent);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteRecentLog(final Recents recent) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfRecents.handle(recent);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    /**
     * Newest call first; an empty table gives an empty list.
     */
    @Override
    public List<Recents> getRecents() {
        final String _sql = "SELECT * FROM recents ORDER BY CAST(timeStamp AS INTEGER) DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfCallLogId = CursorUtil.getColumnIndexOrThrow(_cursor, "callLogId");
            final int _cursorIndexOfCallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "callTime");
            final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "callType");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
            final int _cursorIndexOfDemoCall = CursorUtil.getColumnIndexOrThrow(_cursor, "demoCall");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final List<Recents> _result = new ArrayList<Recents>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Recents _item;
                _item = new Recents();
                final String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
                _item.setUid(_tmpUid);
                final String _tmpCallLogId;
                if (_cursor.isNull(_cursorIndexOfCallLogId)) {
                    _tmpCallLogId = null;
                } else {
                    _tmpCallLogId = _cursor.getString(_cursorIndexOfCallLogId);
                }
                _item.setCallLogId(_tmpCallLogId);
                final String _tmpCallTime;
                if (_cursor.isNull(_cursorIndexOfCallTime)) {
                    _tmpCallTime = null;
                } else {
                    _tmpCallTime = _cursor.getString(_cursorIndexOfCallTime);
                }
                _item.setCallTime(_tmpCallTime);
                final String _tmpCallType;
                if (_cursor.isNull(_cursorIndexOfCallType)) {
                    _tmpCallType = null;
                } else {
                    _tmpCallType = _cursor.getString(_cursorIndexOfCallType);
                }
                _item.setCallType(_tmpCallType);
                final String _tmpCreatedDate;
                if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
                    _tmpCreatedDate = null;
                } else {
                    _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
                }
                _item.setCreatedDate(_tmpCreatedDate);
                final boolean _tmpDemoCall;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDemoCall);
                _tmpDemoCall = _tmp != 0;
                _item.setDemoCall(_tmpDemoCall);
                final String _tmpDuration;
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _tmpDuration = null;
                } else {
                    _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                }
                _item.setDuration(_tmpDuration);
                final String _tmpMsisdn;
                if (_cursor.isNull(_cursorIndexOfMsisdn)) {
                    _tmpMsisdn = null;
                } else {
                    _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
                }
                _item.setMsisdn(_tmpMsisdn);
                final String _tmpTimeStamp;
                if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
                    _tmpTimeStamp = null;
                } else {
                    _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
                }
                _item.setTimeStamp(_tmpTimeStamp);
                final String _tmpUserName;
                if (_cursor.isNull(_cursorIndexOfUserName)) {
                    _tmpUserName = null;
                } else {
                    _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                }
                _item.setUserName(_tmpUserName);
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
