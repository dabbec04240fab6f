// Stand-in for the old AndroidUtilCode library's ToastUtils (package com.blankj.utilcode.utils):
// a short toast through the context given to Utils.init.
package com.blankj.utilcode.utils;

import android.widget.Toast;

public class ToastUtils {

    public static void showShortToast(CharSequence text) {
        Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
