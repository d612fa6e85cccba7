/*
 * Replaces @-mentioned member names in a chat input box with image spans. The names string carries
 * entries of the form uid_name separated by "b<a<t". For each entry, getNameBitmap renders the
 * name as blue text sized by sp2px, and a GroupAtMenberSpan that draws that bitmap is laid over
 * the name's first occurrence in the text. The result is written back with setTextKeepState.
 */
package com.ixletro.video.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.EditText;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.widget.GroupAtMenberSpan;


public class ATGroupMenberUtil {
    private final String TAG = "ATGroupMenberUtil";
    private static ATGroupMenberUtil atGroupMenberUtil;
    public static ATGroupMenberUtil getInstance(){
        if(atGroupMenberUtil==null){
            synchronized (ATGroupMenberUtil.class){
                if(atGroupMenberUtil==null){
                    atGroupMenberUtil=new ATGroupMenberUtil();
                }
            }
        }
        return atGroupMenberUtil;
    }

    public void setAtImageSpan(String names, EditText chat_bottom_edittext) {
        String inputText = String.valueOf(chat_bottom_edittext.getText());
        // A single trailing ASCII or full-width @ is removed before spans are placed; for example,
        // "hi Ann@" becomes "hi Ann".
        if (inputText.endsWith("@") || inputText.endsWith("＠")) {
            inputText = inputText.substring(0, inputText.length() - 1);
        }
        LogUtil.d(TAG, "tmp is: " + inputText);
        SpannableString spanstr = new SpannableString(inputText);
        String uidArray = names;
        if (uidArray != null) {
            // String.split treats "b<a<t" as a regex, but it has no special characters, so it
            // splits literally; for example, "12_Ann b<a<t34_Bob" gives "12_Ann " and "34_Bob".
            String[] uidStrArray = uidArray.split("b<a<t");
            LogUtil.d(TAG, "names is: " + names);
            if (uidStrArray != null && uidStrArray.length > 0) {
                for (String objStrStr : uidStrArray) {
                    if (objStrStr != null && objStrStr.trim().length() > 0) {
                        // The uid must be numeric or Integer.valueOf throws NumberFormatException,
                        // which is not caught here; the name is only the text between the first
                        // and second underscore.
                        String[] objStr = objStrStr.split("_");
                        int uid = Integer.valueOf(objStr[0]);
                        String userName = objStr[1];
                        LogUtil.d(TAG, "id is: " + uid + " and name is: " + userName);
                        Bitmap bm = getNameBitmap(userName, chat_bottom_edittext);
                        // indexOf finds only the first occurrence, so a name typed twice gets one
                        // span; names absent from the text get none.
                        if ((inputText.indexOf(userName) >= 0 && (inputText.indexOf(userName) + userName.length()) <= inputText.length())) {
                            GroupAtMenberSpan span = new GroupAtMenberSpan(uid, userName, 1) {
                                @Override
                                public Drawable getDrawable() {
                                    // A new drawable is wrapped around the same bitmap on each
                                    // getDrawable call, sized to the bitmap's pixel dimensions.
                                    Drawable drawable = new BitmapDrawable(Iapplication.getInstance().getResources(), bm);
                                    drawable.setBounds(0, 0, bm.getWidth(), bm.getHeight());
                                    return drawable;
                                }
                            };
                            // With SPAN_EXCLUSIVE_EXCLUSIVE, text typed at either edge of the name
                            // is not absorbed into the span.
                            spanstr.setSpan(span, inputText.indexOf(userName), inputText.indexOf(userName) + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        // setTextKeepState replaces the content while preserving the cursor and selection state.
        chat_bottom_edittext.setTextKeepState(spanstr);
    }

    public Bitmap getNameBitmap(String userName, EditText chat_bottom_edittext) {
        try {
            String title = "" + userName;
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setTextSize(sp2px(16));
            p.setColor(Iapplication.getInstance().getResources().getColor(R.color.blue));
            Rect rect = new Rect();
            p.getTextBounds(title, 0, title.length(), rect);
            // Width is the text advance from measureText, while height is the tight glyph bounds,
            // so the bitmap is only as tall as the glyphs actually drawn.
            int bitmapWidth = (int) p.measureText(title);
            int bitMapHeight = rect.height();
            Bitmap tmpBitmap = Bitmap.createBitmap(bitmapWidth, bitMapHeight, Bitmap.Config.ARGB_8888);
            Canvas cans = new Canvas(tmpBitmap);
            // rect.top is negative above the baseline, so a baseline at height - bottom puts the
            // highest glyph at y 0 and the lowest at the bitmap's bottom edge.
            cans.drawText(title, rect.left, rect.height() - rect.bottom, p);
            return tmpBitmap;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int sp2px(float sp) {
        // Adds 0.5 before truncating to round to the nearest pixel; for example, 16sp at
        // scaledDensity 2.0 gives 32.5, then 32.
        return (int) (sp * Iapplication.getInstance().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
