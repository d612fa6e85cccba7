package com.ixletro.joylibrary.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.ixletro.joylibrary.bean.nio.single.ChatMessageBean;

import batprotobuf.Media;
import batprotobuf.Message;

/**
 * Converts a temp chat message to its Message.Msg_record and back. Media messages (image 1,
 * voice 2, video 3, file 6) carry their chat bean JSON as the media content; other messages carry
 * their text in msg.
 */
public class TempMediaMessageProtoBufBuilder {
    private static final String TAG = "TempMediaMessageProtoBufBuilder";
    /**
     * Paths on the sender's phone, dropped from received media JSON.
     */
    private static final String[] LOCAL_KEYS = {"localPath", "localThumbnail", "videoLocalpath", "localVideoThumbnail", "filePath"};

    private static TempMediaMessageProtoBufBuilder builder;
    private Gson gson;

    private TempMediaMessageProtoBufBuilder(Gson gson) {
        this.gson = gson;
    }

    public static TempMediaMessageProtoBufBuilder getInstence(Gson gson) {
        synchronized (TempMediaMessageProtoBufBuilder.class) {
            if (builder == null) {
                builder = new TempMediaMessageProtoBufBuilder(gson);
            }
            return builder;
        }
    }

    public Message.Msg_record buildSingleMsgRecord(ChatMessageBean bean, int msgType) {
        String content = bean.getContent() == null ? "" : bean.getContent();
        Message.Msg_record.Builder record = Message.Msg_record.newBuilder()
                .setFrom(bean.getUid())
                .setTo(bean.getToUid())
                .setMsgType(msgType)
                .setDelSwitch(bean.isIs_burn())
                .setDelAfterSecs(bean.getDeletTime())
                .setMsgFp(bean.getFp() == null ? "" : bean.getFp())
                .setSendTime(bean.getTime());
        int status = bean.getStatus();
        if (status == 1 || status == 2 || status == 3 || status == 6) {
            record.setMedia(Media.Media_record.newBuilder()
                    .setMediaType(status)
                    .setMediaContent(ByteString.copyFromUtf8(content))
                    .setEncrypted(bean.isFileEncry())
                    .build());
        } else {
            record.setMsg(content);
        }
        return record.build();
    }

    /**
     * The chat bean JSON of a received media record, without the sender's local paths, or "-1"
     * when the content is not a media bean.
     */
    public String buildMediaBean(ByteString mediaContent, int mediaType, String thumbnailBase64, int chatType,
                                 boolean isKf, String url, boolean encrypted) {
        try {
            String json = mediaContent.toStringUtf8();
            if (TextUtils.isEmpty(json)) {
                return "";
            }
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject()) {
                return "-1";
            }
            JsonObject object = element.getAsJsonObject();
            for (String key : LOCAL_KEYS) {
                object.remove(key);
            }
            return gson.toJson(object);
        } catch (Exception e) {
            LogUtil.e(TAG, "buildMediaBean::media type " + mediaType + " " + e.getMessage());
            return "-1";
        }
    }
}
