/*
 * Room database whose only data access object is JobDao, returned by jobDao.
 */
package messenger.argo.com.argomessenger.data;

import androidx.room.RoomDatabase;

import dao.JobDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract JobDao jobDao();
}
