/*
 * Turns clicks in an emotion grid into edits of one shared EditText. attachToEditText sets the
 * field, and getOnItemClickListener returns a listener that either sends a delete key or inserts
 * the clicked item's text at the cursor. ClearData drops the field, and an EditText must be
 * attached before a grid item is clicked.
 */
package com.ixletro.video.utils;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ixletro.video.adapter.EmotionGridViewAdapter;
import com.ixletro.video.applicatioin.Iapplication;

public class GlobalOnItemClickManagerUtils {

    private static GlobalOnItemClickManagerUtils instance = null;
    /**
     * Every listener from this instance reads this field at click time, so attaching a new box
     * redirects earlier listeners too.
     */
    private EditText mEditText;

    /**
     * 获取单例引用
     */
    public static GlobalOnItemClickManagerUtils getInstance() {
        if (instance == null) {
            synchronized (GlobalOnItemClickManagerUtils.class) {
                if (instance == null) {
                    instance = new GlobalOnItemClickManagerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定要插入表情的输入框
     */
    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        AdapterView.OnItemClickListener mOnEmotionOnItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Adapter adapter = parent.getAdapter();

                    // Clicks in grids backed by any other adapter do nothing.
                    if (adapter != null && adapter instanceof EmotionGridViewAdapter) {
                        EmotionGridViewAdapter emotionAdapter = (EmotionGridViewAdapter) adapter;

                        // The last cell acts as backspace: with a count of 21, positions 0–19
                        // insert text and position 20 sends only an ACTION_DOWN delete event.
                        if (position == emotionAdapter.getCount() - 1) {// 如果点击了最后一个回退按钮,则调用删除键事件
                            mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        } else {
                            // 如果点击了表情,则添加到输入框中
                            String emotionName = emotionAdapter.getItem(position);

                            // 获取当前光标位置,在指定位置上添加表情图片文本
                            int curPosition = mEditText.getSelectionStart();
                            // getSelectionStart returns -1 when the box has no cursor, so the
                            // insert throws and the text stays unchanged. Example: with text "ab",
                            // the cursor at 1 and an item of "[x]", the result is "a[x]b", and the
                            // cursor moves to 1 + 3 = 4.
                            StringBuilder sb = new StringBuilder(mEditText.getText().toString());
                            sb.insert(curPosition, emotionName);

                            // 特殊文字处理,将表情等转换一下
                            mEditText.setText(Utils.getInstance().getEmotionContent(Iapplication.getInstance(), mEditText, sb.toString()));
                            // 将光标设置到新增完表情的右侧
                            mEditText.setSelection(curPosition + emotionName.length());
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a click with no EditText attached, is printed and
                    // ignored.
                    e.printStackTrace();
                }
            }
        };
        return mOnEmotionOnItemClickListener;
    }

    /**
     * After this call, clicks end in the catch until attachToEditText is called again.
     */
    public void ClearData() {
        mEditText = null;
    }

}
