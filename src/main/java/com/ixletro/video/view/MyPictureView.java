/*
 * A guide card showing a picture chosen by language environment. The first tap on either the rl
 * container or the know view swaps the info text and pushes ll down from a 30 px to a 120 px top
 * margin. Each tap reports the flag value it had before the tap to the listener, then sets it to
 * 1. All of this happens only while a listener is set.
 */
package com.ixletro.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.video.R;
import com.ixletro.video.utils.Utils;

public class MyPictureView extends RelativeLayout {



    /**
     * 0 until the first tap handled with a listener present, 1 after; both click handlers share
     * it.
     */
    private int flag = 0;


    public MyPictureView(Context context) {
        super(context);
        initView();
    }

    public void setListener(MyClickListener listener) {
        this.listener = listener;
    }

    public MyClickListener listener;

    public MyPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private LinearLayout ll;
    private ImageView pic;
    private RelativeLayout rl;
    private TextView know;
    private TextView info;

    /**
     * Changes the margins only when the layout params are MarginLayoutParams; otherwise nothing
     * happens. Values are raw pixels.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_picture,this);
        pic=view.findViewById(R.id.pic);
        rl=view.findViewById(R.id.rl);
        know=view.findViewById(R.id.know);
        ll=view.findViewById(R.id.ll);

        // Initial top margin of 30 px; the first tap raises it to 120.
        setMargins(ll,0,30,0,0);
        info=view.findViewById(R.id.info);
        // A "cn" language environment, in any letter case, selects fire_da_zh; any other value
        // selects fire_da_cn.
        if("cn".equalsIgnoreCase(Utils.getInstance().getLanguageEnv())){
            pic.setImageDrawable(getContext().getResources().
                    getDrawable(R.mipmap.fire_da_zh));
        }else {
            pic.setImageDrawable(getContext().getResources().
                    getDrawable(R.mipmap.fire_da_cn));
        }

        rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, a tap changes nothing, not even the flag.
                if (listener != null) {
                    // The listener gets 0 on the first tap and 1 on every later tap; the text and
                    // margin change only once.
                    if (flag == 0) {
                        //扩平
                        info.setText(getContext().getResources().getString(R.string.chat_top_new_show_down));
                        setMargins(ll,0,120,0,0);
                    }

                    listener.titleListener(flag);
                    flag = 1;
                }
            }
        });

        // Repeats the rl handler and shares its flag, so whichever view is tapped first does the
        // expansion.
        know.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (flag == 0) {
                        info.setText(getContext().getResources().getString(R.string.chat_top_new_show_down));
                        setMargins(ll,0,120,0,0);
                    }


                    listener.titleListener(flag);
                    flag = 1;
                }
            }
        });



    }
    public interface MyClickListener{
        void titleListener(int flag);
    }
}
