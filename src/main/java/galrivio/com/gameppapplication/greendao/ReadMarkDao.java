/*
 * Stores ReadMark objects in READ_MARK, a single-column table whose INTEGER PRIMARY KEY _id holds
 * the entity's long mUid. Binding, reading and key handling all revolve around that one value,
 * which SQLite treats as an alias for the rowid.
 */
package galrivio.com.gameppapplication.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import galrivio.com.gameppapplication.greendao.model.ReadMark;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "READ_MARK".
*/
public class ReadMarkDao extends AbstractDao<ReadMark, Long> {

    public static final String TABLENAME = "READ_MARK";

    /**
     * Properties of entity ReadMark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Java field mUid maps to the column named _id rather than a derived name; ordinal 0
         * is its cursor offset, and ordinal plus one is its parameter index.
         */
        public final static Property MUid = new Property(0, long.class, "mUid", true, "_id");
    };


    public ReadMarkDao(DaoConfig config) {
        super(config);
    }
    
    public ReadMarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This is the only column; declaring it INTEGER PRIMARY KEY makes _id the rowid, so two
        // rows cannot share the same mUid.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_MARK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL );"); // 0: mUid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_MARK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadMark entity) {
        stmt.clearBindings();
        // mUid is a primitive long, so it is always bound and needs no null check; 0 is stored
        // like any other value.
        stmt.bindLong(1, entity.getMUid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadMark entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMUid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is made because the schema declares the column NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReadMark readEntity(Cursor cursor, int offset) {
        ReadMark entity = new ReadMark( //
            cursor.getLong(offset + 0) // mUid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReadMark entity, int offset) {
        entity.setMUid(cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReadMark entity, long rowId) {
        // Because _id aliases the rowid, rowId equals the mUid just bound, so writing it back
        // keeps the entity in step with the stored row.
        entity.setMUid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReadMark entity) {
        if(entity != null) {
            return entity.getMUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ReadMark entity) {
        // The key is a primitive and so is always present; every call throws instead of answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
