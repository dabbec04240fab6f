package tv.yixia.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input field of the login screens (phone, password), declared in their layouts.
 */
public class EditTextPro extends EditText {

    public EditTextPro(Context context) {
        super(context);
    }

    public EditTextPro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPro(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
