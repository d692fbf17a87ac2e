/*
 * Maps VersionInfo to the VERSION_INFO table for greenDAO: versionCode is stored as the integer
 * primary key _id and the four strings as nullable TEXT columns. bindValues writes an entity into
 * an insert or update statement, readEntity builds or refills one from a cursor row starting at a
 * column offset, and getKey and readKey give versionCode as a Long key. Column order 0 to 4 must
 * match across Properties, createTable, bindValues and readEntity, or values land in the wrong
 * fields.
 */
package galrivio.com.gameppapplication.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import galrivio.com.gameppapplication.bean.VersionInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VERSION_INFO": the versions the user chose to ignore.
 */
public class VersionInfoDao extends AbstractDao<VersionInfo, Long> {

    public static final String TABLENAME = "VERSION_INFO";

    /**
     * Properties of entity VersionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals match the cursor offsets in readEntity; the true flag marks
         * versionCode as the primary key, stored under the _id column.
         */
        public final static Property VersionCode = new Property(0, int.class, "versionCode", true, "_id");
        public final static Property Version = new Property(1, String.class, "version", false, "VERSION");
        public final static Property Describe = new Property(2, String.class, "describe", false, "DESCRIBE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Md5 = new Property(4, String.class, "md5", false, "MD5");
    }


    public VersionInfoDao(DaoConfig config) {
        super(config);
    }

    public VersionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the CREATE leaves an existing table untouched instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VERSION_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: versionCode
                "\"VERSION\" TEXT," + // 1: version
                "\"DESCRIBE\" TEXT," + // 2: describe
                "\"NAME\" TEXT," + // 3: name
                "\"MD5\" TEXT);"); // 4: md5
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERSION_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VersionInfo entity) {
        // A reused statement keeps earlier bindings, so without clearing, a column skipped below
        // for being null would carry the previous entity's value; cleared parameters bind as SQL
        // NULL.
        stmt.clearBindings();
        // Bind indexes are one-based, so column 0 versionCode binds at 1 and column 4 md5 at 5.
        stmt.bindLong(1, entity.getVersionCode());
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(2, version);
        }
 
        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(3, describe);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(5, md5);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VersionInfo entity) {
        // Wraps the raw Android statement in greenDAO's interface so both paths share one binding
        // routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this row be read when its columns follow others in the same cursor.
        return cursor.getLong(offset + 0);
    }

    @Override
    public VersionInfo readEntity(Cursor cursor, int offset) {
        // Argument order here must match the constructor's parameter order: versionCode, version,
        // describe, name, md5.
        return new VersionInfo(
            cursor.getInt(offset + 0), // versionCode
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // version
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // describe
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // md5
        );
    }

    @Override
    public void readEntity(Cursor cursor, VersionInfo entity, int offset) {
        // Refills an existing entity in place instead of allocating, overwriting every field in
        // the same column order.
        entity.setVersionCode(cursor.getInt(offset + 0));
        entity.setVersion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescribe(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMd5(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(VersionInfo entity, long rowId) {
        // The key is versionCode, already bound as _id, and an INTEGER PRIMARY KEY column is the
        // SQLite row id, so rowId equals that code and the entity needs no change.
        return rowId;
    }

    @Override
    public Long getKey(VersionInfo entity) {
        if(entity != null) {
            // The int is widened to long, so code 12 becomes key 12L; a null entity yields a null
            // key.
            return (long) entity.getVersionCode();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VersionInfo entity) {
        // Always true because versionCode is a primitive int and so always present; a code that
        // was never set is 0 and keys row 0.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows rows to be updated in place by their key.
        return true;
    }

}
