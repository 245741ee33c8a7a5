/*
 * Holds one parcel as a Room entity of the Job table, keyed by its non-null uid, which the DAO
 * treats as the tracking code. Every other field may be null.
 */
package entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

// A parcel remembered by its tracking code: a row of the table `Job`.
@Entity(tableName = "Job")
public class CheckInRecord {
    @PrimaryKey
    @NonNull
    public String uid;

    public String receiver;

    public String sender;

    public String detail;

    /**
     * Stored in the column named type, which the DAO's insert and lookup both name explicitly.
     */
    @ColumnInfo(name = "type")
    public String jobType;

    public CheckInRecord(@NonNull String uid, String receiver, String sender, String detail, String jobType) {
        this.uid = uid;
        this.receiver = receiver;
        this.sender = sender;
        this.detail = detail;
        this.jobType = jobType;
    }
}
