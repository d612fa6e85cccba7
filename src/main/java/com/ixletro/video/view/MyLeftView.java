/*
 * A left-side guide bubble whose message depends on a type string: CHAT and CONTACT each pick a
 * string, and any other value keeps the layout's text. A tap on the know view goes to the optional
 * listener. Both constructors need the type, so the view is built in code rather than by layout
 * inflation.
 */
package com.ixletro.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.video.R;

public class MyLeftView extends RelativeLayout {



    public void setListener(MyClickListener listener) {
        this.listener = listener;
    }
    public MyClickListener listener;
    public static final String CHAT="chat";
    /**
     * initView compares against this exact string, so callers must pass the constant itself.
     */
    public static final String CONTACT="conatact";
    public MyLeftView(Context context, String type) {
        super(context);
        initView(type);
    }

    public MyLeftView(Context context, AttributeSet attrs, String type) {
        super(context, attrs);
        initView(type);
    }

    private TextView know;
    private TextView info;

    private void initView( String type) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_left,this);
        know=view.findViewById(R.id.know);
        info=view.findViewById(R.id.info);
        // Calling equals on the constants lets a null or unknown type through without a change.
        if(CHAT.equals(type)){
            info.setText(getContext().getResources().getString(R.string.chat_new_show));
        }else if(CONTACT.equals(type)){
            info.setText(getContext().getResources().getString(R.string.contact_new_show));
        }

        know.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap has no effect.
                if(listener!=null){
                    listener.titleListener(view);
                }
            }
        });

    }

    public interface MyClickListener{
        void titleListener(View view);
    }

}
