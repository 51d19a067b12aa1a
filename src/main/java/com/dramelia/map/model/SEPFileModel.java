package com.dramelia.map.model;

import java.io.Serializable;

/**
 * A file to be decrypted by the SEP portal: its name, where it came from, its Base64 content and
 * its times. It travels as an Intent extra, so it is Serializable.
 */
public class SEPFileModel implements Serializable {
    private String fileName;
    private String fileUrl;
    private String size;
    private String data;
    private String creationTime;
    private String lastModifiedTime;
    private String lastAccessTime;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The file's original path or the URL it was downloaded from. */
    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getLastAccessTime() {
        return lastAccessTime;
    }

    public void setLastAccessTime(String lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    @Override
    public String toString() {
        return fileName + " (" + size + " bytes) from " + fileUrl;
    }
}
