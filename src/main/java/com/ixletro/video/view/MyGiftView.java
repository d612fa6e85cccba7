/*
 * A gift guide card that inflates layout_my_gift into itself and passes a tap on the know view to
 * the optional listener.
 */
package com.ixletro.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.video.R;

public class MyGiftView extends RelativeLayout {


    public void setListener(MyClickListener listener) {
        this.listener = listener;
    }
    public MyClickListener listener;


    public MyGiftView(Context context) {
        super(context);
        initView();
    }

    public MyGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private TextView know;
    private void initView(){
        // Inflating with a non-null root attaches the content to this view, the same as an
        // explicit true.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_gift,this);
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
