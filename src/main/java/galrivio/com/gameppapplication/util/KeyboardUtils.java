/*
 * Hides the soft keyboard for the view that holds focus in the given activity.
 */
package galrivio.com.gameppapplication.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 *
 * 软键盘工具类，提供一些常用的软键盘相关操作
 *
 */
public class KeyboardUtils {

    /**
     * @param ctx activity上下文
     */
    public static void hideKeyboard(Activity ctx) {
        final InputMethodManager inputMethodManager = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        final boolean active = inputMethodManager.isActive();
        // Nothing happens when the input method is inactive or no view has focus, since the window
        // token comes from the focused view.
        if (active) {
            final View v = ctx.getCurrentFocus();
            // 没有获得焦点的视图
            if (v == null) {
                return;
            }
            // 隐藏软键盘
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
