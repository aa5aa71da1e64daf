package com.pridarel.api;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Builds and shows dialogs from a layout.
 */
public class DialogUtils {
    private static DialogUtils instance;

    public static synchronized DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    /**
     * Hands the inflated layout to the caller so that it can fill the views.
     */
    public interface ViewInterface {
        void getChildView(View view, int layoutResId, Dialog dialog);
    }

    /**
     * Shows layoutResId in a dialog placed by gravity, such as Gravity.CENTER. A widthMode of 1
     * makes the dialog as wide as the screen, 0 leaves it as wide as its content.
     */
    public Dialog template(Activity activity, int layoutResId, int gravity, int widthMode,
                           boolean cancelable, boolean canceledOnTouchOutside, ViewInterface listener) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(activity, layoutResId, null);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
            if (widthMode == 1) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        if (listener != null) {
            listener.getChildView(view, layoutResId, dialog);
        }
        dialog.show();
        return dialog;
    }
}
