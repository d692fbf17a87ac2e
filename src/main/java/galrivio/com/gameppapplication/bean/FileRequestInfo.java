/*
 * Carries a request type and file name; toString serializes them with Gson, e.g.
 * {"type":1,"fileName":"a.mp4"}, leaving out fileName when it is null.
 */
package galrivio.com.gameppapplication.bean;

import com.google.gson.Gson;

/**
 * The JSON part of a file request sent to the PC.
 */
public class FileRequestInfo {
    private final int type;
    private final String fileName;

    public FileRequestInfo(int type, String fileName) {
        this.type = type;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
