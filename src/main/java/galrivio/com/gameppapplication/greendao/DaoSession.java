/*
 * Holds one DAO per entity type for a single unit of work. The constructor copies each DaoConfig
 * from the master's map and gives the copy its own identity scope of the requested type, so cached
 * entity instances are not shared between sessions. Each DAO is then built over its copy with this
 * session, and registered under its entity class so the generic AbstractDaoSession calls such as
 * insert or load can find the right DAO from an entity's class. clear empties those caches without
 * touching the database.
 */
package galrivio.com.gameppapplication.greendao;

import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.bean.VersionInfo;
import galrivio.com.gameppapplication.greendao.model.NewsData;
import galrivio.com.gameppapplication.greendao.model.ReadMark;
import galrivio.com.gameppapplication.greendao.model.SavedMedia;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Kept as fields so clear can reach each DAO's identity scope after construction.
     */
    private final DaoConfig mediaEntityDaoConfig;
    private final DaoConfig versionInfoDaoConfig;
    private final DaoConfig newsDataDaoConfig;
    private final DaoConfig readMarkDaoConfig;
    private final DaoConfig savedMediaDaoConfig;

    /**
     * Created once per session; the getters below always return these same instances.
     */
    private final MediaEntityDao mediaEntityDao;
    private final VersionInfoDao versionInfoDao;
    private final NewsDataDao newsDataDao;
    private final ReadMarkDao readMarkDao;
    private final SavedMediaDao savedMediaDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the master's shared config untouched, so the next
        // session starts with a fresh scope of its own type.
        mediaEntityDaoConfig = daoConfigMap.get(MediaEntityDao.class).clone();
        mediaEntityDaoConfig.initIdentityScope(type);

        versionInfoDaoConfig = daoConfigMap.get(VersionInfoDao.class).clone();
        versionInfoDaoConfig.initIdentityScope(type);

        newsDataDaoConfig = daoConfigMap.get(NewsDataDao.class).clone();
        newsDataDaoConfig.initIdentityScope(type);

        readMarkDaoConfig = daoConfigMap.get(ReadMarkDao.class).clone();
        readMarkDaoConfig.initIdentityScope(type);

        savedMediaDaoConfig = daoConfigMap.get(SavedMediaDao.class).clone();
        savedMediaDaoConfig.initIdentityScope(type);

        // Built only after all five configs have their scopes, because each DAO reads its identity
        // scope from the config it is given.
        mediaEntityDao = new MediaEntityDao(mediaEntityDaoConfig, this);
        versionInfoDao = new VersionInfoDao(versionInfoDaoConfig, this);
        newsDataDao = new NewsDataDao(newsDataDaoConfig, this);
        readMarkDao = new ReadMarkDao(readMarkDaoConfig, this);
        savedMediaDao = new SavedMediaDao(savedMediaDaoConfig, this);

        // The key is the entity class, so a session-level insert of a MediaEntity is routed to
        // mediaEntityDao.
        registerDao(MediaEntity.class, mediaEntityDao);
        registerDao(VersionInfo.class, versionInfoDao);
        registerDao(NewsData.class, newsDataDao);
        registerDao(ReadMark.class, readMarkDao);
        registerDao(SavedMedia.class, savedMediaDao);
    }
    
    /**
     * Drops cached entity instances so later loads read fresh rows; the rows in the database are
     * not changed.
     */
    public void clear() {
        mediaEntityDaoConfig.clearIdentityScope();
        versionInfoDaoConfig.clearIdentityScope();
        newsDataDaoConfig.clearIdentityScope();
        readMarkDaoConfig.clearIdentityScope();
        savedMediaDaoConfig.clearIdentityScope();
    }

    public MediaEntityDao getMediaEntityDao() {
        return mediaEntityDao;
    }

    public VersionInfoDao getVersionInfoDao() {
        return versionInfoDao;
    }

    public NewsDataDao getNewsDataDao() {
        return newsDataDao;
    }

    public ReadMarkDao getReadMarkDao() {
        return readMarkDao;
    }

    public SavedMediaDao getSavedMediaDao() {
        return savedMediaDao;
    }

}
