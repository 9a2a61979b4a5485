package com.apps.just4laughs.events;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hand-written in the form Room generates for EventsDao (no annotation processor runs in this
 * build).
 */
@SuppressWarnings("unchecked")
public final class EventsDao_Impl implements EventsDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<EventModel> __insertionAdapterOfEventModel;

    private final SharedSQLiteStatement __preparedStmtOfDeleteEventById;

    public EventsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // nullif(?, 0): an unsaved event (id 0) binds NULL, so SQLite assigns the next id.
        this.__insertionAdapterOfEventModel = new EntityInsertionAdapter<EventModel>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `EventModel` (`id`,`eventType`,`eventData`,`ts`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EventModel value) {
                stmt.bindLong(1, value.getId());
                if (value.getEventType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEventType());
                }
                if (value.getEventData() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEventData());
                }
                stmt.bindLong(4, value.getTs());
            }
        };
        this.__preparedStmtOfDeleteEventById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM EventModel WHERE id = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final EventModel eventModel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfEventModel.insert(eventModel);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteEventById(final int id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEventById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteEventById.release(_stmt);
        }
    }

    /**
     * Oldest event first (ids grow with each insert).
     */
    @Override
    public List<EventModel> getAllEvents() {
        final String _sql = "SELECT * FROM EventModel ORDER BY id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
            final int _cursorIndexOfEventData = CursorUtil.getColumnIndexOrThrow(_cursor, "eventData");
            final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
            final List<EventModel> _result = new ArrayList<EventModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final EventModel _item;
                _item = new EventModel();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpEventType;
                if (_cursor.isNull(_cursorIndexOfEventType)) {
                    _tmpEventType = null;
                } else {
                    _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                }
                _item.setEventType(_tmpEventType);
                final String _tmpEventData;
                if (_cursor.isNull(_cursorIndexOfEventData)) {
                    _tmpEventData = null;
                } else {
                    _tmpEventData = _cursor.getString(_cursorIndexOfEventData);
                }
                _item.setEventData(_tmpEventData);
                final long _tmpTs;
                _tmpTs = _cursor.getLong(_cursorIndexOfTs);
                _item.setTs(_tmpTs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getTotalEventCount() {
        final String _sql = "SELECT COUNT(*) FROM EventModel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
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
