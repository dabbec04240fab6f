/*
 * Clears the field's focus when Back arrives before the input method handles it; setBackListener
 * only stores the listener.
 */
package com.yixia.liveplay.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class KBEditText extends EditText {

    public KBEditText(Context context) {
        super(context);
    }

    public KBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KBEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public interface OnBackListener {
    }
    private OnBackListener backListener;
    public void setBackListener(OnBackListener l) {
        backListener = l;
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Checks the key code only, so both the down and up events of one press clear focus;
        // super's result is returned, so Back is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
