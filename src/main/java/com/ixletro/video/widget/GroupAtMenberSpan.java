package com.ixletro.video.widget;

import android.text.style.DynamicDrawableSpan;

/**
 * An @-mention in the chat input: the subclass draws the name, and the span carries who is meant,
 * so the sender can read the uid back from the text's spans.
 */
public abstract class GroupAtMenberSpan extends DynamicDrawableSpan {
    public final int uid;
    public final String name;
    public final int type;

    public GroupAtMenberSpan(int uid, String name, int type) {
        super(ALIGN_BASELINE);
        this.uid = uid;
        this.name = name;
        this.type = type;
    }
}
