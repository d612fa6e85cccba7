package com.ixletro.data.sql.sqlbean;

import com.ixletro.joylibrary.encryption.SqlEncryAndDecryUtils;
import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * One stored 1-to-1 temp chat message (text, media, gift or call record). fid is the peer.
 * The content column is kept encrypted (SqlEncryAndDecryUtils); the entity holds the plain text.
 */
@Entity
public class TempChatMessageBean {
    @Id(autoincrement = true)
    private Long id;
    private String fp;
    private int fid;
    @Convert(converter = TempChatMessageBean.ContentConverter.class, columnType = String.class)
    private String content;
    private int status;
    private int sourceType;
    private int state;
    private long actualTime;
    private boolean isShowTime;
    private double progress;
    private int call_state;
    private String call_time;
    private String localPath;
    private int download_status;
    private boolean timeMsgRead;

    @Generated
    public TempChatMessageBean(Long id, String fp, int fid, String content, int status, int sourceType, int state, long actualTime, boolean isShowTime, double progress, int call_state, String call_time, String localPath, int download_status, boolean timeMsgRead) {
        this.id = id;
        this.fp = fp;
        this.fid = fid;
        this.content = content;
        this.status = status;
        this.sourceType = sourceType;
        this.state = state;
        this.actualTime = actualTime;
        this.isShowTime = isShowTime;
        this.progress = progress;
        this.call_state = call_state;
        this.call_time = call_time;
        this.localPath = localPath;
        this.download_status = download_status;
        this.timeMsgRead = timeMsgRead;
    }

    @Generated
    public TempChatMessageBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFp() {
        return this.fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public int getFid() {
        return this.fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getActualTime() {
        return this.actualTime;
    }

    public void setActualTime(long actualTime) {
        this.actualTime = actualTime;
    }

    public boolean getIsShowTime() {
        return this.isShowTime;
    }

    public void setIsShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }

    public double getProgress() {
        return this.progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public int getCall_state() {
        return this.call_state;
    }

    public void setCall_state(int call_state) {
        this.call_state = call_state;
    }

    public String getCall_time() {
        return this.call_time;
    }

    public void setCall_time(String call_time) {
        this.call_time = call_time;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getDownload_status() {
        return this.download_status;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    public boolean getTimeMsgRead() {
        return this.timeMsgRead;
    }

    public void setTimeMsgRead(boolean timeMsgRead) {
        this.timeMsgRead = timeMsgRead;
    }

    /**
     * Keeps the content column encrypted; plain text that reaches the column already encrypted is
     * stored as it is, and plain content of older rows reads back unchanged.
     */
    public static class ContentConverter implements PropertyConverter<String, String> {
        @Override
        public String convertToEntityProperty(String databaseValue) {
            return SqlEncryAndDecryUtils.getInstence().decry(databaseValue);
        }

        @Override
        public String convertToDatabaseValue(String entityProperty) {
            return SqlEncryAndDecryUtils.getInstence().encry(SqlEncryAndDecryUtils.getInstence().decry(entityProperty));
        }
    }
}
