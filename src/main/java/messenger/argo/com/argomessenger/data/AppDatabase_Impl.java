package messenger.argo.com.argomessenger.data;

import d1.o_2;
import d1.w_2;

import dao.JobDao;
import dao.JobDaoImpl;

import h1.j_2;
import h1.k;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  private volatile JobDao _jobDao;

  @Override
  protected k h(d1.f_2 configuration) {
    final w_2 _openCallback = new w_2(configuration, new w_2.b_2(1) {
      @Override
      public void a(j_2 _db) {
        _db.v("CREATE TABLE IF NOT EXISTS `Job` (`uid` TEXT NOT NULL, `receiver` TEXT, `sender` TEXT, `detail` TEXT, `type` TEXT, PRIMARY KEY(`uid`))");
        _db.v("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.v("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '78fb3da8817004194c83d86003fdea27')");
      }

      @Override
      public void b(j_2 _db) {
        _db.v("DROP TABLE IF EXISTS `Job`");
        if (h_4 != null) {
          for (int _i = 0, _size = h_4.size(); _i < _size; _i++) {
            h_4.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(j_2 _db) {
        if (h_4 != null) {
          for (int _i = 0, _size = h_4.size(); _i < _size; _i++) {
            h_4.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(j_2 _db) {
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.u(_db);
        if (h_4 != null) {
          for (int _i = 0, _size = h_4.size(); _i < _size; _i++) {
            h_4.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(j_2 _db) {
      }

      @Override
      public void f(j_2 _db) {
        f1.b_2.a(_db);
      }

      @Override
      public w_2.c_2 g(j_2 _db) {
        final HashMap<String, f1.d_2.a_2> _columnsJob = new HashMap<String, f1.d_2.a_2>(5);
        _columnsJob.put("uid", new f1.d_2.a_2("uid", "TEXT", true, 1, null, 1));
        _columnsJob.put("receiver", new f1.d_2.a_2("receiver", "TEXT", false, 0, null, 1));
        _columnsJob.put("sender", new f1.d_2.a_2("sender", "TEXT", false, 0, null, 1));
        _columnsJob.put("detail", new f1.d_2.a_2("detail", "TEXT", false, 0, null, 1));
        _columnsJob.put("type", new f1.d_2.a_2("type", "TEXT", false, 0, null, 1));
        final HashSet<f1.d_2.c_2> _foreignKeysJob = new HashSet<f1.d_2.c_2>(0);
        final HashSet<f1.d_2.e_2> _indicesJob = new HashSet<f1.d_2.e_2>(0);
        final f1.d_2 _infoJob = new f1.d_2("Job", _columnsJob, _foreignKeysJob, _indicesJob);
        final f1.d_2 _existingJob = f1.d_2.a(_db, "Job");
        if (! _infoJob.equals(_existingJob)) {
          return new w_2.c_2(false, "Job(messenger.argo.com.argomessenger.data.Job).\n"
                  + " Expected:\n" + _infoJob + "\n"
                  + " Found:\n" + _existingJob);
        }
        return new w_2.c_2(true, null);
      }
    }, "78fb3da8817004194c83d86003fdea27", "0b74a1c68387aa59d37609cb9b693bdf");
    final k.b_2 _sqliteConfig = k.b_2.a(configuration.a)
        .c(configuration.b)
        .b(_openCallback)
        .a();
    final k _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected o_2 g() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new o_2(this, _shadowTablesMap, _viewTables, "Job");
  }

  @Override
  public List<e1.a_2> j(Map<Class<Object>, Object> autoMigrationSpecs) {
    return Arrays.asList(new e1.a_2[0]);
  }

  @Override
  public Set<Class<Object>> o() {
    return new HashSet<Class<Object>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> p() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(JobDao.class, JobDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public JobDao jobDao() {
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
