/*
 * Room's concrete AppDatabase for one Job table at schema version 1. createOpenHelper supplies an
 * SQLite open helper whose delegate creates, drops, opens and validates the schema.
 * createInvalidationTracker watches Job for change notifications, and jobDao lazily builds one
 * JobDaoImpl that all callers share. Room calls these hooks itself when it builds and first opens
 * the database.
 */
package messenger.argo.com.argomessenger.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import dao.JobDao;
import dao.JobDaoImpl;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile so that other threads on the lock-free fast path in jobDao see the DAO only after it
   * is fully constructed.
   */
  private volatile JobDao _jobDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version; RoomOpenHelper compares the trailing identity hash strings with the
    // row kept in room_master_table to detect a stored schema that differs from this code.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // uid is the non-null text primary key, and the other four columns allow null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Job` (`uid` TEXT NOT NULL, `receiver` TEXT, `sender` TEXT, `detail` TEXT, `type` TEXT, PRIMARY KEY(`uid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash, so later opens can check it against the first hash
        // passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '78fb3da8817004194c83d86003fdea27')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs during destructive migration; registered callbacks are notified only after the
        // table has been dropped.
        _db.execSQL("DROP TABLE IF EXISTS `Job`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and the invalidation tracker are set up before the user onOpen callbacks
        // run, so those callbacks see an initialised database.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text-search sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsJob = new HashMap<String, TableInfo.Column>(5);
        // The arguments are column name, SQL type, not-null flag, primary-key position (1 for uid,
        // 0 for columns outside the key), default value and origin.
        _columnsJob.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJob.put("receiver", new TableInfo.Column("receiver", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJob.put("sender", new TableInfo.Column("sender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJob.put("detail", new TableInfo.Column("detail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJob.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJob = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJob = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJob = new TableInfo("Job", _columnsJob, _foreignKeysJob, _indicesJob);
        // Reads the table actually on disk. Any difference from the expected columns, foreign keys
        // or indices fails validation, and the message shows both the expected and the found
        // version.
        final TableInfo _existingJob = TableInfo.read(_db, "Job");
        if (! _infoJob.equals(_existingJob)) {
          return new RoomOpenHelper.ValidationResult(false, "Job(messenger.argo.com.argomessenger.data.Job).\n"
                  + " Expected:\n" + _infoJob + "\n"
                  + " Found:\n" + _existingJob);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "78fb3da8817004194c83d86003fdea27", "0b74a1c68387aa59d37609cb9b693bdf");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the Job table is tracked; there are no FTS shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Job");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the DELETE throws, the transaction is never marked successful, and endTransaction in
      // finally rolls it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Job`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations exist, so the list is empty.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // JobDaoImpl reports the type converters it needs, so Room can check they were supplied when
    // the database was built.
    _typeConvertersMap.put(JobDao.class, JobDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public JobDao jobDao() {
    // Double-checked locking: the first check skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from both creating one.
    if (_jobDao != null) {
      return _jobDao;
    } else {
      synchronized(this) {
        if(_jobDao == null) {
          _jobDao = new JobDaoImpl(this);
        }
        return _jobDao;
      }
    }
  }
}
