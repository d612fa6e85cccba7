/*
 * A new-menu guide card that inflates layout_my_new_menu into itself and passes a tap on the know
 * view to the optional listener.
 */
package com.ixletro.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.video.R;

public class MyNewMenuView extends RelativeLayout {


    public void setListener(MyClickListener listener) {
        this.listener = listener;
    }
    public MyClickListener listener;


    public MyNewMenuView(Context context) {
        super(context);
        initView();
    }

    public MyNewMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private TextView know;
    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_new_menu,this);
        know=view.findViewById(R.id.know);
        know.setOnClickListener(view1 -> {
            // Taps made before setListener is called are dropped.
            if(listener!=null){
                listener.titleListener(view1);
            }
        });
    }
    public interface MyClickListener{
        void titleListener(View view);
    }
}
