/*
 * Defines the SQLite schema for five entity tables and hands out DaoSession objects over one
 * database. createAllTables and dropAllTables run each DAO's table statements in the same fixed
 * order. The constructor registers those same five DAO classes so the greenDAO base class builds a
 * DaoConfig for each, and newSession passes that config map to every session. OpenHelper creates
 * all tables when a database file is first made. DevOpenHelper handles any version change by
 * dropping every table and recreating it, so all stored rows are lost.
 */
package galrivio.com.gameppapplication.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed both to the base DaoMaster and to the open helpers; raising it makes an existing
     * database go through onUpgrade, which in DevOpenHelper wipes all five tables.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table or index that already exists makes its CREATE statement
        // throw and stops the remaining tables from being created.
        MediaEntityDao.createTable(db, ifNotExists);
        VersionInfoDao.createTable(db, ifNotExists);
        NewsDataDao.createTable(db, ifNotExists);
        ReadMarkDao.createTable(db, ifNotExists);
        SavedMediaDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // ifExists true lets a drop succeed even when a table was never created in an older
        // schema.
        MediaEntityDao.dropTable(db, ifExists);
        VersionInfoDao.dropTable(db, ifExists);
        NewsDataDao.dropTable(db, ifExists);
        ReadMarkDao.dropTable(db, ifExists);
        SavedMediaDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade before the
        // DaoMaster sees it.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database so the single Database-based constructor does the
        // registration.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each class registered here must also be looked up by DaoSession's constructor, which
        // calls clone on the map entry and so fails on a class that is missing here.
        registerDaoClass(MediaEntityDao.class);
        registerDaoClass(VersionInfoDao.class);
        registerDaoClass(NewsDataDao.class);
        registerDaoClass(ReadMarkDao.class);
        registerDaoClass(SavedMediaDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default Session scope caches loaded entities by key, so one session returns the same
        // instance for the same row.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates all tables when the database is first created. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is passed because onCreate runs only for a freshly created database.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops regardless of oldVersion, then reuses onCreate so the new tables match
            // SCHEMA_VERSION.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
