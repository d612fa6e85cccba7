/*
 * Holds a text message's content and an optional nested ChatReplyBean on top of ChatBaseBean.
 * Parceling writes the base fields, then the content string, then the reply object. Parcel stores
 * the reply's class name so the constructor can rebuild it, and a null reply is written and read
 * back as null.
 */
package com.ixletro.joylibrary.bean.chatbean.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatTextBean extends ChatBaseBean {
    private String content;
    private ChatReplyBean replyBean;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public ChatReplyBean getReplyBean() {
        return replyBean;
    }

    public void setReplyBean(ChatReplyBean replyBean) {
        this.replyBean = replyBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ChatTextBean{" +
                "content='" + content + '\'' +
                ", replyBean=" + replyBean +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.content);
        // Written after content, so the reply must also be read after content. The write passes 0
        // as flags rather than the flags it received.
        dest.writeParcelable(this.replyBean, 0);
    }

    public ChatTextBean() {
    }

    /**
     * Reading the reply through readParcelable requires ChatReplyBean itself to be Parcelable,
     * with its own matching write and read order.
     */
    protected ChatTextBean(Parcel in) {
        super(in);
        this.content = in.readString();
        // The class name is resolved with the class loader that loaded ChatReplyBean, so reading
        // does not depend on the calling thread's context class loader.
        this.replyBean = in.readParcelable(ChatReplyBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChatTextBean> CREATOR = new Parcelable.Creator<ChatTextBean>() {
        @Override
        public ChatTextBean createFromParcel(Parcel source) {
            return new ChatTextBean(source);
        }

        @Override
        public ChatTextBean[] newArray(int size) {
            return new ChatTextBean[size];
        }
    };
}
