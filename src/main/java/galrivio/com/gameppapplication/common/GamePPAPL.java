/*
 * Opens the app's database session once when the process starts and exposes it, with the
 * Application instance, through static getters.
 */
package galrivio.com.gameppapplication.common;

import android.app.Application;

import galrivio.com.gameppapplication.greendao.DaoMaster;
import galrivio.com.gameppapplication.greendao.DaoSession;

/**
 * The application: holds itself and the one DAO session every screen and service uses.
 */
public class GamePPAPL extends Application {
    private static final String DB_NAME = "gamepp.db";

    private static GamePPAPL instance;
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics stay null until onCreate runs, so the getters must not be called before the
        // Application is created; getWritableDb opens the database synchronously on the main
        // thread during startup.
        instance = this;
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, DB_NAME).getWritableDb()).newSession();
    }

    public static GamePPAPL getInstance() {
        return instance;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
