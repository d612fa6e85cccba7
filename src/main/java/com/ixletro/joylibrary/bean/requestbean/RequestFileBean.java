/*
 * Describes one piece of a chunked file transfer: the message fp and whole-file hash, the chunk's
 * index within a total count, and its length, hash and raw bytes. It also holds a request code and
 * type, a temporary hash slot, a download-complete flag, an SD file path and a voice-file flag.
 * Fields are set independently with no cross-checks, except that setFileTotal logs a total of
 * zero. It is Java-serializable, and its toString dumps every field including the chunk bytes.
 */
package com.ixletro.joylibrary.bean.requestbean;

import com.ixletro.joylibrary.utils.LogUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure, and any change
 * to the members alters it.
 */
public class RequestFileBean implements Serializable {

    private String msgFp;  //消息唯一标识

    private String loadHash;  //文件hash

    private int fileIndex;  //文件分片的当前index

    private int fileTotal;  //文件分片总数

    private int perLength;  //当前请求的分片文件大小

    private String perHash;  //当前请求的单片hash 用于合并单片用

    /**
     * getData and setData pass this array by reference, so a caller that changes the array after
     * setData changes the bytes held here.
     */
    private byte[] data;   //当前请求的单片文件的二进制流

    private int requestCode;  //请求服务器是否同意发送文件或者弹出发送超过500M的弹窗等需要确定发送的指令代码

    private int requestType;  //请求的类型 0为正常请求 1为发送文件时的确认指令

    private String tempLoadHash;  //用于存放发送文件时的loadHash

    private boolean downLoadComplete;  //SD卡文件下载时标志文件是否下载完成 完成之后更新历史消息记录

    private String filepath;  //SD文件的路径

    private boolean isVoiceFile;  //本地文件是否是音频 用于文件转音频

    public String getMsgFp() {
        return msgFp;
    }

    public void setMsgFp(String msgFp) {
        this.msgFp = msgFp;
    }

    public String getLoadHash() {
        return loadHash;
    }

    public void setLoadHash(String loadHash) {
        this.loadHash = loadHash;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    public int getFileTotal() {
        return fileTotal;
    }

    /**
     * fileName is used only in the log message. A total of 0 logs an error under the FILE_ENTITY
     * tag but is still stored, and negative totals pass with no log.
     */
    public void setFileTotal(String fileName, int fileTotal) {
        if (fileTotal == 0){
            LogUtil.e("FILE_ENTITY","file total is error for: " + fileName);
        }
        this.fileTotal = fileTotal;
    }

    public String getPerHash() {
        return perHash;
    }

    public void setPerHash(String perHash) {
        this.perHash = perHash;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getTempLoadHash() {
        return tempLoadHash;
    }

    public void setTempLoadHash(String tempLoadHash) {
        this.tempLoadHash = tempLoadHash;
    }

    public int getPerLength() {
        return perLength;
    }

    public void setPerLength(int perLength) {
        this.perLength = perLength;
    }

    public boolean isDownLoadComplete() {
        return downLoadComplete;
    }

    public void setDownLoadComplete(boolean downLoadComplete) {
        this.downLoadComplete = downLoadComplete;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public boolean isVoiceFile() {
        return isVoiceFile;
    }

    public void setVoiceFile(boolean voiceFile) {
        isVoiceFile = voiceFile;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each byte, so data {1, -2} gives data=[1, -2], and a full chunk
        // gives a very long string. A null array prints as null.
        return "RequestFileBean{" +
                "msgFp='" + msgFp + '\'' +
                ", loadHash='" + loadHash + '\'' +
                ", fileIndex=" + fileIndex +
                ", fileTotal=" + fileTotal +
                ", perLength=" + perLength +
                ", perHash='" + perHash + '\'' +
                ", data=" + Arrays.toString(data) +
                ", requestCode=" + requestCode +
                ", requestType=" + requestType +
                ", tempLoadHash='" + tempLoadHash + '\'' +
                ", downLoadComplete=" + downLoadComplete +
                ", filepath='" + filepath + '\'' +
                ", isVoiceFile=" + isVoiceFile +
                '}';
    }
}
