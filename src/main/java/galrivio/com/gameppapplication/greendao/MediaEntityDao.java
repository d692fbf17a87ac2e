/*
 * Maps MediaEntity objects to the MEDIA_ENTITY table, keyed by the text column M_MD5 rather than a
 * numeric row id. The column order is fixed in one place and repeated in four: the Property
 * ordinals, createTable, the 1-based bind positions in bindValues, and the 0-based cursor offsets
 * in readKey and readEntity. Inserts and updates fill statements through bindValues, reads build
 * or refresh entities through readEntity, and every key method returns mMd5. A column added or
 * reordered must change all of these together.
 */
package galrivio.com.gameppapplication.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import galrivio.com.gameppapplication.bean.MediaEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEDIA_ENTITY".
*/
public class MediaEntityDao extends AbstractDao<MediaEntity, String> {

    /**
     * createTable and dropTable spell the same name literally, so a rename has to change all
     * three.
     */
    public static final String TABLENAME = "MEDIA_ENTITY";

    /**
     * Properties of entity MediaEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal must equal the column's position, and only MMd5 is marked as the key.
         */
        public final static Property MType = new Property(0, int.class, "mType", false, "M_TYPE");
        public final static Property MFileName = new Property(1, String.class, "mFileName", false, "M_FILE_NAME");
        public final static Property MFileSize = new Property(2, int.class, "mFileSize", false, "M_FILE_SIZE");
        public final static Property MCreateTime = new Property(3, long.class, "mCreateTime", false, "M_CREATE_TIME");
        public final static Property MCreateDate = new Property(4, String.class, "mCreateDate", false, "M_CREATE_DATE");
        public final static Property MThumbPath = new Property(5, String.class, "mThumbPath", false, "M_THUMB_PATH");
        public final static Property MStorePath = new Property(6, String.class, "mStorePath", false, "M_STORE_PATH");
        public final static Property MDuration = new Property(7, int.class, "mDuration", false, "M_DURATION");
        public final static Property MMd5 = new Property(8, String.class, "mMd5", true, "M_MD5");
    }


    /**
     * Without a session, session-level features such as registerDao lookup are not available to
     * this DAO.
     */
    public MediaEntityDao(DaoConfig config) {
        super(config);
    }
    
    public MediaEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same choice applies to both the table and its index below.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_ENTITY\" (" +
                "\"M_TYPE\" INTEGER NOT NULL ," + // 0: mType
                "\"M_FILE_NAME\" TEXT," + // 1: mFileName
                "\"M_FILE_SIZE\" INTEGER NOT NULL ," + // 2: mFileSize
                "\"M_CREATE_TIME\" INTEGER NOT NULL ," + // 3: mCreateTime
                "\"M_CREATE_DATE\" TEXT," + // 4: mCreateDate
                "\"M_THUMB_PATH\" TEXT," + // 5: mThumbPath
                "\"M_STORE_PATH\" TEXT," + // 6: mStorePath
                "\"M_DURATION\" INTEGER NOT NULL ," + // 7: mDuration
                "\"M_MD5\" TEXT PRIMARY KEY NOT NULL );"); // 8: mMd5
        // With ifNotExists false, an existing index makes this statement throw even if the table
        // was just created.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MEDIA_ENTITY_M_MD5 ON \"MEDIA_ENTITY\"" +
                " (\"M_MD5\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table in SQLite also removes IDX_MEDIA_ENTITY_M_MD5, so no separate index
        // drop is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaEntity entity) {
        // The statement is reused across entities and null strings are skipped rather than bound,
        // so clearing first makes a skipped slot NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
        // Bind positions are the Property ordinal plus one, for example M_MD5 at ordinal 8 binds
        // at position 9.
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
 
        // A null mMd5 leaves position 9 as NULL, which the NOT NULL primary key rejects on insert.
        String mMd5 = entity.getMMd5();
        if (mMd5 != null) {
            stmt.bindString(9, mMd5);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaEntity entity) {
        // Same binding as above for the platform SQLiteStatement path; the two must stay in step.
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

    /**
     * The SQLite rowId is ignored because the key is the md5 string already set on the entity
     * before insert.
     */
    @Override
    protected final String updateKeyAfterInsert(MediaEntity entity, long rowId) {
        return entity.getMMd5();
    }
    
    /**
     * Returns null for a null entity rather than throwing.
     */
    @Override
    public String getKey(MediaEntity entity) {
        if(entity != null) {
            return entity.getMMd5();
        } else {
            return null;
        }
    }

    /**
     * The entity must not be null here; an entity without an md5 counts as having no key.
     */
    @Override
    public boolean hasKey(MediaEntity entity) {
        return entity.getMMd5() != null;
    }

    /**
     * Returning true lets the base class update existing rows and refresh entities in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * offset is where this entity's columns start in the cursor, so the key is the ninth of them
     * at offset plus 8.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }

    /**
     * The NOT NULL integer columns are read directly while each nullable text column is checked
     * with isNull; the argument order must match MediaEntity's constructor.
     */
    @Override
    public MediaEntity readEntity(Cursor cursor, int offset) {
        MediaEntity entity = new MediaEntity(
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
     
    /**
     * Overwrites an existing instance in place so a cached object keeps its identity while taking
     * the row's current values.
     */
    @Override
    public void readEntity(Cursor cursor, MediaEntity entity, int offset) {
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
    
}
