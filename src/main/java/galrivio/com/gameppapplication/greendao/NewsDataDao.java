/*
 * Maps NewsData objects to rows of the NEWS_DATA table, where all thirteen columns are TEXT and
 * the string ID column is the primary key. Properties fixes each field's ordinal. That ordinal is
 * also the column's position in createTable and its cursor offset in the read methods, and it is
 * one less than its statement parameter index in both bindValues overloads, so these places must
 * change together. Writing goes through bindValues, and reading goes through readKey and the two
 * readEntity forms. The key methods all treat the entity's id as its identity.
 */
package galrivio.com.gameppapplication.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import galrivio.com.gameppapplication.greendao.model.NewsData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "NEWS_DATA".
*/
public class NewsDataDao extends AbstractDao<NewsData, String> {

    /**
     * Table name matching the one quoted in the create and drop statements.
     */
    public static final String TABLENAME = "NEWS_DATA";

    /**
     * Properties of entity NewsData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name; only Id has the flag set, matching the PRIMARY KEY column in createTable.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Subtitle = new Property(3, String.class, "subtitle", false, "SUBTITLE");
        public final static Property Img = new Property(4, String.class, "img", false, "IMG");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property Desc = new Property(6, String.class, "desc", false, "DESC");
        public final static Property Channelname = new Property(7, String.class, "channelname", false, "CHANNELNAME");
        public final static Property Classname = new Property(8, String.class, "classname", false, "CLASSNAME");
        public final static Property Isrecommend = new Property(9, String.class, "isrecommend", false, "ISRECOMMEND");
        public final static Property Pubdate = new Property(10, String.class, "pubdate", false, "PUBDATE");
        public final static Property Pub_unix = new Property(11, String.class, "pub_unix", false, "PUB_UNIX");
        public final static Property Update_times = new Property(12, String.class, "update_times", false, "UPDATE_TIMES");
    };


    public NewsDataDao(DaoConfig config) {
        super(config);
    }
    
    public NewsDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the offsets in readEntity; ID
        // is NOT NULL, while the other twelve columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_DATA\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"TITLE\" TEXT," + // 2: title
                "\"SUBTITLE\" TEXT," + // 3: subtitle
                "\"IMG\" TEXT," + // 4: img
                "\"URL\" TEXT," + // 5: url
                "\"DESC\" TEXT," + // 6: desc
                "\"CHANNELNAME\" TEXT," + // 7: channelname
                "\"CLASSNAME\" TEXT," + // 8: classname
                "\"ISRECOMMEND\" TEXT," + // 9: isrecommend
                "\"PUBDATE\" TEXT," + // 10: pubdate
                "\"PUB_UNIX\" TEXT," + // 11: pub_unix
                "\"UPDATE_TIMES\" TEXT);"); // 12: update_times
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the drop does nothing when the table is absent; without it a missing
        // table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsData entity) {
        // Clearing first matters because a statement may be reused across entities: a null field
        // is simply not bound, so it must fall back to NULL rather than keep the previous entity's
        // value.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based, so id with ordinal 0 binds at 1, and update_times with
        // ordinal 12 binds at 13.
        String id = entity.getId();
        if (id != null) {
            // If id is null nothing is bound and the parameter stays NULL, which the NOT NULL
            // primary key rejects on insert.
            stmt.bindString(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(4, subtitle);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(5, img);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }
 
        String channelname = entity.getChannelname();
        if (channelname != null) {
            stmt.bindString(8, channelname);
        }
 
        String classname = entity.getClassname();
        if (classname != null) {
            stmt.bindString(9, classname);
        }
 
        String isrecommend = entity.getIsrecommend();
        if (isrecommend != null) {
            stmt.bindString(10, isrecommend);
        }
 
        String pubdate = entity.getPubdate();
        if (pubdate != null) {
            stmt.bindString(11, pubdate);
        }
 
        String pub_unix = entity.getPub_unix();
        if (pub_unix != null) {
            stmt.bindString(12, pub_unix);
        }
 
        String update_times = entity.getUpdate_times();
        if (update_times != null) {
            stmt.bindString(13, update_times);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsData entity) {
        // Same binding as the DatabaseStatement overload but against the Android SQLiteStatement
        // type; the two must bind the same fields at the same indexes.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(4, subtitle);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(5, img);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }
 
        String channelname = entity.getChannelname();
        if (channelname != null) {
            stmt.bindString(8, channelname);
        }
 
        String classname = entity.getClassname();
        if (classname != null) {
            stmt.bindString(9, classname);
        }
 
        String isrecommend = entity.getIsrecommend();
        if (isrecommend != null) {
            stmt.bindString(10, isrecommend);
        }
 
        String pubdate = entity.getPubdate();
        if (pubdate != null) {
            stmt.bindString(11, pubdate);
        }
 
        String pub_unix = entity.getPub_unix();
        if (pub_unix != null) {
            stmt.bindString(12, pub_unix);
        }
 
        String update_times = entity.getUpdate_times();
        if (update_times != null) {
            stmt.bindString(13, update_times);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0, so it is read at offset itself; offset shifts every read when this
        // entity's columns start later in a cursor, e.g. offset 4 reads the key from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsData readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the thirteen consecutive columns starting at offset, turning
        // SQL NULL into a null field instead of calling getString on it.
        NewsData entity = new NewsData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subtitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // img
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // desc
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // channelname
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // classname
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // isrecommend
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // pubdate
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // pub_unix
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // update_times
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsData entity, int offset) {
        // Refills an existing object in place, with the same offsets and null handling as the
        // constructing form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubtitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChannelname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setClassname(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsrecommend(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPubdate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPub_unix(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUpdate_times(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(NewsData entity, long rowId) {
        // The text key is not the SQLite rowid, so rowId is ignored and the id already on the
        // entity is returned unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(NewsData entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(NewsData entity) {
        // Unlike getKey this dereferences entity directly, so a null argument raises
        // NullPointerException; an entity whose id is null counts as having no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
