/*
 * Declares the Room access to the Job table. An insert replaces any row with the same uid, and a
 * lookup by tracking code returns at most one row.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import entity.CheckInRecord;

@Dao
public interface JobDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CheckInRecord record);

    @Query("SELECT * FROM Job WHERE uid = :trackingCode LIMIT 1")
    CheckInRecord findByTrackingCode(String trackingCode);
}
