/*
 * A bottom guide bubble whose message depends on a type string: PRIVATEKEY and CUT each pick a
 * string, and any other value keeps the layout's own text. A tap on the know view is passed to the
 * listener, if one is set. Neither constructor has the (Context, AttributeSet) signature that
 * layout inflation calls, so instances are created in code.
 */
package com.ixletro.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.video.R;

public class MyBottomView extends RelativeLayout {
    /**
     * Type keys compared by value in initView; callers should pass these constants.
     */
    public static final String PRIVATEKEY = "privateKey";
    public static final String CUT="cut";


    public void setListener(MyClickListener listener) {
        this.listener = listener;
    }
    /**
     * Can be set directly or through setListener; while it is null, taps are ignored.
     */
    public MyClickListener listener;


    public MyBottomView(Context context,String type) {
        super(context);
        initView(type);
    }

    public MyBottomView(Context context, AttributeSet attrs,String type) {
        super(context, attrs);
        initView(type);
    }

    private TextView know;
    private TextView info;
    private void initView( String type) {
        // attachToRoot true adds the inflated content as children of this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_bottom,this,true);
        know=view.findViewById(R.id.know);
        info=view.findViewById(R.id.info);
        // Calling equals on the constant lets a null type fall through and keep the default text.
        if(PRIVATEKEY.equals(type)){
            info.setText(getContext().getResources().getString(R.string.private_new_show));
        }else if(CUT.equals(type)){
            info.setText(getContext().getResources().getString(R.string.screen_new_show));
        }



        know.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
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
