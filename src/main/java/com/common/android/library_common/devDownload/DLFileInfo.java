/*
 * Holds one download's settings: DownloadHelper checks and creates filePath, and DownloadTask
 * requests fileUrl and writes fileName inside filePath, going through a .tmp file first.
 */
package com.common.android.library_common.devDownload;

/**
 * One file to download: fileUrl is saved as new File(filePath, fileName).
 */
public class DLFileInfo {
    private String filePath;
    private String fileUrl;
    private String fileType;
    private String fileName;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
