/*
 * Builds every two-button dialog through the private show method, which each public overload feeds
 * with two Runnables wrapping its listeners; a null listener just makes its button close the
 * dialog. The single loading dialog lives in a static field shared by the whole app: showLoading
 * replaces it and the dismiss methods clear it. Both paths do nothing when the context is null or
 * is a finishing activity.
 */
package com.android.framewok.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Two-button dialogs and the one loading dialog. In every two-button form the first text labels
 * the button that runs the first listener and the second text the one that runs the second; an
 * empty text falls back to the platform's OK (first) or Cancel (second) label. dismiss,
 * dismissLoading and dismissDialog all close the loading dialog that showLoading opened.
 */
public class DialogUtils {

    /**
     * The interface pairs only tell the overloads apart; a call that passes null for both
     * listeners matches more than one overload and needs a cast to compile.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    public interface CancelCallback {
        void onCancel();
    }

    /**
     * OnConfirmListener and OnCancelListener serve two showConfirmDialog overloads; the order of
     * the two listener arguments picks the overload, and with it which text argument labels which
     * button.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnFirstButtonListener {
        void onClick();
    }

    public interface OnSecondButtonListener {
        void onClick();
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * Null whenever no loading dialog is open; showLoading sets it and dismissLoading clears it
     * before closing.
     */
    private static ProgressDialog loadingDialog;

    public static void showDialog(Context context, String title, String message,
                                  final ConfirmCallback confirm, final CancelCallback cancel) {
        // Null texts fall back in show to the platform's OK and Cancel labels.
        showDialog(context, null, null, title, message, confirm, cancel);
    }

    public static void showDialog(Context context, String firstText, String secondText, String title,
                                  String message, final ConfirmCallback first, final CancelCallback second) {
        show(context, firstText, secondText, title, message, new Runnable() {
            @Override
            public void run() {
                if (first != null) first.onConfirm();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (second != null) second.onCancel();
            }
        });
    }

    public static void showDialog(Context context, String firstText, String secondText, String title,
                                  String message, final OnFirstButtonListener first,
                                  final OnSecondButtonListener second) {
        show(context, firstText, secondText, title, message, new Runnable() {
            @Override
            public void run() {
                if (first != null) first.onClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (second != null) second.onClick();
            }
        });
    }

    /**
     * The texts come cancel first but the listeners come cancel last. confirmText still goes on
     * the positive button, so showConfirmDialog(c, "No", "Yes", t, m, onCancel, onConfirm) shows
     * Yes as the positive button.
     */
    public static void showConfirmDialog(Context context, String cancelText, String confirmText, String title,
                                         String message, final OnCancelListener cancel,
                                         final OnConfirmListener confirm) {
        show(context, confirmText, cancelText, title, message, new Runnable() {
            @Override
            public void run() {
                if (confirm != null) confirm.onConfirm();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (cancel != null) cancel.onCancel();
            }
        });
    }

    /**
     * Shows the same dialog as the overload above, with both texts and listeners in confirm,
     * cancel order.
     */
    public static void showConfirmDialog(Context context, String confirmText, String cancelText, String title,
                                         String message, final OnConfirmListener confirm,
                                         final OnCancelListener cancel) {
        show(context, confirmText, cancelText, title, message, new Runnable() {
            @Override
            public void run() {
                if (confirm != null) confirm.onConfirm();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (cancel != null) cancel.onCancel();
            }
        });
    }

    /**
     * Differs from the overload above only in its listener types.
     */
    public static void showConfirmDialog(Context context, String confirmText, String cancelText, String title,
                                         String message, final ConfirmListener confirm,
                                         final CancelListener cancel) {
        show(context, confirmText, cancelText, title, message, new Runnable() {
            @Override
            public void run() {
                if (confirm != null) confirm.onConfirm();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (cancel != null) cancel.onCancel();
            }
        });
    }

    /**
     * The first action sits on the positive button, the second on the negative one.
     */
    private static void show(Context context, String firstText, String secondText, String title,
                             String message, final Runnable first, final Runnable second) {
        // A null context or a finishing activity shows nothing, and neither action ever runs.
        if (isGone(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An empty or null title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // Clicking either button runs its action, and the AlertDialog then dismisses itself;
        // closing the dialog with back or an outside touch runs neither action.
        builder.setPositiveButton(TextUtils.isEmpty(firstText)
                        ? context.getString(android.R.string.ok) : firstText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        first.run();
                    }
                });
        builder.setNegativeButton(TextUtils.isEmpty(secondText)
                        ? context.getString(android.R.string.cancel) : secondText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        second.run();
                    }
                });
        // builder.show() creates and shows the dialog; no reference is kept, so the dialog cannot
        // be closed from here.
        builder.show();
    }

    /**
     * Shows the loading dialog with the message, closing any earlier one first.
     */
    public static void showLoading(Context context, String message) {
        // Closing first keeps at most one loading dialog open. When the context is gone, the old
        // dialog is still closed and no new one opens.
        dismissLoading();
        if (isGone(context)) {
            return;
        }
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(message);
        // Back and outside touches cannot close it; only dismissLoading and its two aliases can.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public static void dismissLoading() {
        // The field is cleared before dismissing, so even a failed dismiss leaves no stale dialog
        // behind, and a second call does nothing.
        ProgressDialog dialog = loadingDialog;
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException windowAlreadyGone) {
                // the activity that showed it has been destroyed; nothing left to close
            }
        }
    }

    public static void dismiss() {
        dismissLoading();
    }

    public static void dismissDialog() {
        dismissLoading();
    }

    private static boolean isGone(Context context) {
        // Any non-activity context, such as an application context, passes this check.
        return context == null
                || (context instanceof Activity && ((Activity) context).isFinishing());
    }
}
