/*
 * Holds the PC's file list as parsed from JSON: one list whose entries carry a file's name, size,
 * type code and MD5; with no setters or constructors, the fields are filled reflectively by the
 * JSON reader.
 */
package galrivio.com.gameppapplication.bean;

import java.util.List;

/**
 * The PC's file list, read from JSON: {"fileList":[{"fileName","fileSize","fileType","fileMd5"}]}.
 * fileType 256 is an image and 257 a video.
 */
public class FileListEntity {
    /**
     * Stays null if the JSON has no fileList key, so callers must check before iterating.
     */
    private List<FileListBean> fileList;

    public List<FileListBean> getFileList() {
        return fileList;
    }

    public static class FileListBean {
        private String fileName;
        /**
         * fileSize is text here, unlike MediaEntity.mFileSize, so it must be parsed before use as
         * a number.
         */
        private String fileSize;
        private int fileType;
        private String fileMd5;

        public String getFileName() {
            return fileName;
        }

        public String getFileSize() {
            return fileSize;
        }

        public int getFileType() {
            return fileType;
        }

        public String getFileMd5() {
            return fileMd5;
        }
    }
}
