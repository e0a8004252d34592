/*
 * Both methods show the toast at once on the calling thread, which needs a Looper, and differ only
 * in duration.
 */
package com.normelor.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * 短时间显示
     */
    public static void toasts(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示
     */
    public static void toastL(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
