/*
 * Persists SavedMedia records in SAVED_MEDIA, keyed by the text M_MD5 column, which sits last in
 * the column order. The table has four NOT NULL numeric columns and four nullable text columns
 * besides the key. Property ordinals, createTable column order, cursor offsets and bind parameter
 * indexes (ordinal plus one) line up, so a change to one must be mirrored in all. Primitive fields
 * are bound unconditionally, while String fields are bound only when non-null. The read methods
 * mirror that: getInt or getLong for numbers, and an isNull check before getString for text.
 */
package galrivio.com.gameppapplication.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import galrivio.com.gameppapplication.greendao.model.SavedMedia;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "SAVED_MEDIA".
*/
public class SavedMediaDao extends AbstractDao<SavedMedia, String> {

    public static final String TABLENAME = "SAVED_MEDIA";

    /**
     * Properties of entity SavedMedia.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only MMd5 carries the primary-key flag, even though it has the highest ordinal, 8.
         */
        public final static Property MType = new Property(0, int.class, "mType", false, "M_TYPE");
        public final static Property MFileName = new Property(1, String.class, "mFileName", false, "M_FILE_NAME");
        /**
         * The field is a Java int stored in an SQL INTEGER column; it is bound through bindLong
         * and read back with getInt.
         */
        public final static Property MFileSize = new Property(2, int.class, "mFileSize", false, "M_FILE_SIZE");
        public final static Property MCreateTime = new Property(3, long.class, "mCreateTime", false, "M_CREATE_TIME");
        public final static Property MCreateDate = new Property(4, String.class, "mCreateDate", false, "M_CREATE_DATE");
        public final static Property MThumbPath = new Property(5, String.class, "mThumbPath", false, "M_THUMB_PATH");
        public final static Property MStorePath = new Property(6, String.class, "mStorePath", false, "M_STORE_PATH");
        public final static Property MDuration = new Property(7, int.class, "mDuration", false, "M_DURATION");
        public final static Property MMd5 = new Property(8, String.class, "mMd5", true, "M_MD5");
    };


    public SavedMediaDao(DaoConfig config) {
        super(config);
    }
    
    public SavedMediaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four INTEGER columns are NOT NULL because they hold primitive fields, and M_MD5 is
        // both primary key and NOT NULL. A unique ascending index on M_MD5 is then created,
        // reusing the same IF NOT EXISTS choice, so with ifNotExists false an existing index makes
        // that second statement fail.
        db.execSQL("CREATE TABLE " + constraint + "\"SAVED_MEDIA\" (" + //
                "\"M_TYPE\" INTEGER NOT NULL ," + // 0: mType
                "\"M_FILE_NAME\" TEXT," + // 1: mFileName
                "\"M_FILE_SIZE\" INTEGER NOT NULL ," + // 2: mFileSize
                "\"M_CREATE_TIME\" INTEGER NOT NULL ," + // 3: mCreateTime
                "\"M_CREATE_DATE\" TEXT," + // 4: mCreateDate
                "\"M_THUMB_PATH\" TEXT," + // 5: mThumbPath
                "\"M_STORE_PATH\" TEXT," + // 6: mStorePath
                "\"M_DURATION\" INTEGER NOT NULL ," + // 7: mDuration
                "\"M_MD5\" TEXT PRIMARY KEY NOT NULL );"); // 8: mMd5
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SAVED_MEDIA_M_MD5 ON \"SAVED_MEDIA\"" +
                " (\"M_MD5\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its M_MD5 index, so no separate drop is issued for it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SAVED_MEDIA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SavedMedia entity) {
        // Cleared first so that a null string field left unbound reads as NULL rather than as a
        // value from an earlier entity.
        stmt.clearBindings();
        // The int getter is widened to long for bindLong; parameter 1 holds ordinal 0.
        stmt.bindLong(1, entity.getMType());
 
        String mFileName = entity.getMFileName();
        if (mFileName != null) {
            stmt.bindString(2, mFileName);
        }
        // Size and create time are primitives and always bound, so a zero is stored as 0, never as
        // NULL.
        stmt.bindLong(3, entity.getMFileSize());
        stmt.bindLong(4, entity.getMCreateTime());
 
        String mCreateDate = entity.getMCreateDate();
        if (mCreateDate != null) {
            stmt.bindString(5, mCreateDate);
        }
 
        String mThumbPath = entity.getMThumbPath();
        if (mThumbPath != null) {
            stmt.bindString(6, mThumbPath);
        }
 
        String mStorePath = entity.getMStorePath();
        if (mStorePath != null) {
            stmt.bindString(7, mStorePath);
        }
        stmt.bindLong(8, entity.getMDuration());
 
        String mMd5 = entity.getMMd5();
        if (mMd5 != null) {
            // A null mMd5 leaves parameter 9 NULL, which the NOT NULL primary key rejects on
            // insert.
            stmt.bindString(9, mMd5);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SavedMedia entity) {
        // Must stay in step with the DatabaseStatement overload above, binding the same values at
        // the same indexes.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMType());
 
        String mFileName = entity.getMFileName();
        if (mFileName != null) {
            stmt.bindString(2, mFileName);
        }
        stmt.bindLong(3, entity.getMFileSize());
        stmt.bindLong(4, entity.getMCreateTime());
 
        String mCreateDate = entity.getMCreateDate();
        if (mCreateDate != null) {
            stmt.bindString(5, mCreateDate);
        }
 
        String mThumbPath = entity.getMThumbPath();
        if (mThumbPath != null) {
            stmt.bindString(6, mThumbPath);
        }
 
        String mStorePath = entity.getMStorePath();
        if (mStorePath != null) {
            stmt.bindString(7, mStorePath);
        }
        stmt.bindLong(8, entity.getMDuration());
 
        String mMd5 = entity.getMMd5();
        if (mMd5 != null) {
            stmt.bindString(9, mMd5);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the ninth column, so with offset 0 it is read from column 8, and with offset
        // 2 from column 10.
        return cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }    

    /** @inheritdoc */
    @Override
    public SavedMedia readEntity(Cursor cursor, int offset) {
        // Numeric columns are read without null checks because the schema forbids NULL there,
        // while text columns map SQL NULL to a null field.
        SavedMedia entity = new SavedMedia( //
            cursor.getInt(offset + 0), // mType
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mFileName
            cursor.getInt(offset + 2), // mFileSize
            cursor.getLong(offset + 3), // mCreateTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mCreateDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mThumbPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mStorePath
            cursor.getInt(offset + 7), // mDuration
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // mMd5
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SavedMedia entity, int offset) {
        // Overwrites every field of the given object from the cursor, using the same offsets as
        // the constructing form.
        entity.setMType(cursor.getInt(offset + 0));
        entity.setMFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMFileSize(cursor.getInt(offset + 2));
        entity.setMCreateTime(cursor.getLong(offset + 3));
        entity.setMCreateDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMThumbPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMStorePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMDuration(cursor.getInt(offset + 7));
        entity.setMMd5(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(SavedMedia entity, long rowId) {
        // The MD5 text key is independent of the rowid, so rowId is discarded and the entity keeps
        // its own key.
        return entity.getMMd5();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SavedMedia entity) {
        if(entity != null) {
            return entity.getMMd5();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SavedMedia entity) {
        // A null mMd5 means the entity has no key; a null entity throws NullPointerException here,
        // unlike in getKey.
        return entity.getMMd5() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
