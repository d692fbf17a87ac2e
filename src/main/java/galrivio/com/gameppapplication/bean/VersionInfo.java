/*
 * Describes a release by display version, integer versionCode, description, name and MD5. The
 * no-arg constructor and setters serve readers that fill fields one by one, while the full
 * constructor takes versionCode first, the order VersionInfoDao.readEntity uses. toString
 * serializes the non-null fields to JSON with Gson.
 */
package galrivio.com.gameppapplication.bean;

import com.google.gson.Gson;

/**
 * The newest release as the update server describes it (version.json). Stored in VersionInfoDao,
 * keyed by versionCode, when the user ignores that version.
 */
public class VersionInfo {
    private String version;
    /**
     * versionCode is the primary key in VersionInfoDao, so two stored rows can never share one
     * code.
     */
    private int versionCode;
    private String describe;
    private String name;
    private String md5;

    public VersionInfo() {
    }

    public VersionInfo(int versionCode, String version, String describe, String name, String md5) {
        this.versionCode = versionCode;
        this.version = version;
        this.describe = describe;
        this.name = name;
        this.md5 = md5;
    }

    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public String getDescribe() { return describe; }
    public void setDescribe(String describe) { this.describe = describe; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
