package ge.smartwash.smartwash.ui.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.app.ActionBar;

import ge.smartwash.smartwash.MainApplication;

public class UIUtils {

    private static ProgressDialog progressDialog;

    /**
     * Sets the title; showBack shows the up arrow, which BaseActivity sends to goBack.
     */
    public static void showActionBar(Activity activity, ActionBar actionBar, String title, boolean showBack) {
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(showBack);
    }

    public static void showProgressBar(Activity activity, boolean cancelable) {
        hideProgressBar();
        progressDialog = ProgressDialog.show(activity, null, null, true, cancelable);
    }

    /**
     * Safe on any thread: the dialog shown last is dismissed on the main thread.
     */
    public static void hideProgressBar() {
        final ProgressDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog == null) return;
        MainApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
    }
}
