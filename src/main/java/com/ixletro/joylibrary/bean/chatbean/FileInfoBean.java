/*
 * Plain mutable holder with no logic of its own: each field starts at the Java default (null, 0 or
 * false) and keeps whatever the last setter wrote, while callers read back only the hash, time,
 * status, content, thumbnail and selection flag.
 */
package com.ixletro.joylibrary.bean.chatbean;

/**
 * A file, image (status 1) or video (status 3) sent in a chat, as listed by the media picker.
 * content is the decrypted JSON of its chat bean.
 */
public class FileInfoBean {
    private String fileName;
    private String fileSuffix;
    /**
     * A long, so sizes past the int range fit; it is 0 until setFileSize runs.
     */
    private long fileSize;
    private String loadHash;
    private String from;
    /**
     * Stored and returned exactly as given, with no unit conversion.
     */
    private long time;
    private int status;
    private String content;
    private boolean encry;
    private String filePath;
    private String imageThumbnail;
    /**
     * Starts false; isSelected reads it, and no method in this class changes it.
     */
    private boolean selected;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getLoadHash() {
        return loadHash;
    }

    public void setLoadHash(String loadHash) {
        this.loadHash = loadHash;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    /**
     * Stores the string as given; this class neither decrypts nor parses it.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setEncry(boolean encry) {
        this.encry = encry;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Returns null until setImageThumbnail stores a value.
     */
    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public void setImageThumbnail(String imageThumbnail) {
        this.imageThumbnail = imageThumbnail;
    }

    public boolean isSelected() {
        return selected;
    }
}
