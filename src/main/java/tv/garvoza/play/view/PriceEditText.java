package tv.garvoza.play.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A price field with step buttons: whole coins only, never below zero, steps of 100.
 */
public class PriceEditText extends EditText {

    private static final long STEP = 100;

    public PriceEditText(Context context) {
        this(context, null);
    }

    public PriceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setCurrentText(String text) {
        setText(text);
        setSelection(getText().length());
    }

    /** The typed price; 0 when the field is empty or not a number. */
    public long getValue() {
        String text = getText() == null ? "" : getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Math.max(0, Long.parseLong(text));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void increase() {
        setCurrentText(String.valueOf(getValue() + STEP));
    }

    public void decrease() {
        setCurrentText(String.valueOf(Math.max(0, getValue() - STEP)));
    }
}
