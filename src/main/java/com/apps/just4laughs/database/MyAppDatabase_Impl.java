package com.apps.just4laughs.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.models.Emoticon;
import com.apps.just4laughs.models.Recents;
import com.apps.just4laughs.models.Voices;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hand-written in the form Room generates for MyAppDatabase: MyAppDatabase carries no @Database and no
 * annotation processor runs in this build. Room.databaseBuilder(...).build() loads this class by name
 * (MyAppDatabase_Impl) and calls createOpenHelper with the builder's configuration. Schema version 1;
 * the identity hash is the MD5 of the CREATE TABLE statements.
 */
@SuppressWarnings("unchecked")
public final class MyAppDatabase_Impl extends MyAppDatabase {
    private volatile VoiceDao _voiceDao;

    private volatile AmbienceDao _ambienceDao;

    private volatile EmoticonDao _emoticonDao;

    private volatile RecentsDao _recentsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `voices` (`uid` TEXT NOT NULL, `code` TEXT, `name` TEXT, `short_code` TEXT, `image_url` TEXT, `priority` TEXT, `description` TEXT, PRIMARY KEY(`uid`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ambiences` (`uid` TEXT NOT NULL, `code` TEXT, `name` TEXT, `short_code` TEXT, `image_url` TEXT, `priority` TEXT, `description` TEXT, `audioUrl` TEXT, `audioSampleUrl` TEXT, PRIMARY KEY(`uid`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `emoticon` (`uid` TEXT NOT NULL, `name` TEXT, `code` TEXT, `type` TEXT, `short_code` TEXT, `image_url` TEXT, `sound_url` TEXT, PRIMARY KEY(`uid`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `recents` (`uid` TEXT NOT NULL, `callLogId` TEXT, `callTime` TEXT, `callType` TEXT, `createdDate` TEXT, `demoCall` INTEGER NOT NULL, `duration` TEXT, `msisdn` TEXT, `timeStamp` TEXT, `userName` TEXT, PRIMARY KEY(`uid`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f208a77890e330f588c1a71b95148111')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `voices`");
                _db.execSQL("DROP TABLE IF EXISTS `ambiences`");
                _db.execSQL("DROP TABLE IF EXISTS `emoticon`");
                _db.execSQL("DROP TABLE IF EXISTS `recents`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsVoices = new HashMap<String, TableInfo.Column>(7);
                _columnsVoices.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVoices.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVoices.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVoices.put("short_code", new TableInfo.Column("short_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVoices.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVoices.put("priority", new TableInfo.Column("priority", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVoices.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVoices = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVoices = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVoices = new TableInfo("voices", _columnsVoices, _foreignKeysVoices, _indicesVoices);
                final TableInfo _existingVoices = TableInfo.read(_db, "voices");
                if (! _infoVoices.equals(_existingVoices)) {
                    return new RoomOpenHelper.ValidationResult(false, "voices(com.apps.just4laughs.models.Voices).\n"
                                    + " Expected:\n" + _infoVoices + "\n"
                                    + " Found:\n" + _existingVoices);
                }
                final HashMap<String, TableInfo.Column> _columnsAmbiences = new HashMap<String, TableInfo.Column>(9);
                _columnsAmbiences.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAmbiences.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAmbiences.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAmbiences.put("short_code", new TableInfo.Column("short_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAmbiences.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAmbiences.put("priority", new TableInfo.Column("priority", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAmbiences.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAmbiences.put("audioUrl", new TableInfo.Column("audioUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAmbiences.put("audioSampleUrl", new TableInfo.Column("audioSampleUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAmbiences = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAmbiences = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAmbiences = new TableInfo("ambiences", _columnsAmbiences, _foreignKeysAmbiences, _indicesAmbiences);
                final TableInfo _existingAmbiences = TableInfo.read(_db, "ambiences");
                if (! _infoAmbiences.equals(_existingAmbiences)) {
                    return new RoomOpenHelper.ValidationResult(false, "ambiences(com.apps.just4laughs.models.Ambiences).\n"
                                    + " Expected:\n" + _infoAmbiences + "\n"
                                    + " Found:\n" + _existingAmbiences);
                }
                final HashMap<String, TableInfo.Column> _columnsEmoticon = new HashMap<String, TableInfo.Column>(7);
                _columnsEmoticon.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEmoticon.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEmoticon.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEmoticon.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEmoticon.put("short_code", new TableInfo.Column("short_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEmoticon.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEmoticon.put("sound_url", new TableInfo.Column("sound_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEmoticon = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEmoticon = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEmoticon = new TableInfo("emoticon", _columnsEmoticon, _foreignKeysEmoticon, _indicesEmoticon);
                final TableInfo _existingEmoticon = TableInfo.read(_db, "emoticon");
                if (! _infoEmoticon.equals(_existingEmoticon)) {
                    return new RoomOpenHelper.ValidationResult(false, "emoticon(com.apps.just4laughs.models.Emoticon).\n"
                                    + " Expected:\n" + _infoEmoticon + "\n"
                                    + " Found:\n" + _existingEmoticon);
                }
                final HashMap<String, TableInfo.Column> _columnsRecents = new HashMap<String, TableInfo.Column>(10);
                _columnsRecents.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecents.put("callLogId", new TableInfo.Column("callLogId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecents.put("callTime", new TableInfo.Column("callTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecents.put("callType", new TableInfo.Column("callType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecents.put("createdDate", new TableInfo.Column("createdDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecents.put("demoCall", new TableInfo.Column("demoCall", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecents.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecents.put("msisdn", new TableInfo.Column("msisdn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecents.put("timeStamp", new TableInfo.Column("timeStamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecents.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecents = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecents = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecents = new TableInfo("recents", _columnsRecents, _foreignKeysRecents, _indicesRecents);
                final TableInfo _existingRecents = TableInfo.read(_db, "recents");
                if (! _infoRecents.equals(_existingRecents)) {
                    return new RoomOpenHelper.ValidationResult(false, "recents(com.apps.just4laughs.models.Recents).\n"
                                    + " Expected:\n" + _infoRecents + "\n"
                                    + " Found:\n" + _existingRecents);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "f208a77890e330f588c1a71b95148111");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "voices","ambiences","emoticon","recents");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `voices`");
            _db.execSQL("DELETE FROM `ambiences`");
            _db.execSQL("DELETE FROM `emoticon`");
            _db.execSQL("DELETE FROM `recents`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(VoiceDao.class, VoiceDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(AmbienceDao.class, AmbienceDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(EmoticonDao.class, EmoticonDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(RecentsDao.class, RecentsDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    VoiceDao voiceDao() {
        if (_voiceDao != null) {
            return _voiceDao;
        } else {
            synchronized(this) {
                if(_voiceDao == null) {
                    _voiceDao = new VoiceDao_Impl(this);
                }
                return _voiceDao;
            }
        }
    }

    @Override
    AmbienceDao ambienceDao() {
        if (_ambienceDao != null) {
            return _ambienceDao;
        } else {
            synchronized(this) {
                if(_ambienceDao == null) {
                    _ambienceDao = new AmbienceDao_Impl(this);
                }
                return _ambienceDao;
            }
        }
    }

    @Override
    EmoticonDao emoticonDao() {
        if (_emoticonDao != null) {
            return _emoticonDao;
        } else {
            synchronized(this) {
                if(_emoticonDao == null) {
                    _emoticonDao = new EmoticonDao_Impl(this);
                }
                return _emoticonDao;
            }
        }
    }

    @Override
    RecentsDao recentsDao() {
        if (_recentsDao != null) {
            return _recentsDao;
        } else {
            synchronized(this) {
                if(_recentsDao == null) {
                    _recentsDao = new RecentsDao_Impl(this);
                }
                return _recentsDao;
            }
        }
    }
}
