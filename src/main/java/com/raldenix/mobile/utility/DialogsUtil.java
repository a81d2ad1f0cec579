/*
 * Builds and shows the app's custom, non-cancelable alert dialogs with one or two buttons. It
 * inflates a layout, sets fonts and divider colours, and sends each button tap back to a
 * caller-supplied DialogBtnPressResponse along with the dialogId the dialog was shown with. Both
 * show methods share one static dialog field, so showing a new dialog first dismisses any dialog
 * still on screen from either method. Views are looked up only after show(), once setContentView
 * has inflated the layout.
 */
package com.raldenix.mobile.utility;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.raldenix.mobile.R;
import com.raldenix.mobile.root.app.AppConst;

public class DialogsUtil {

    /**
     * Static, so it is shared by every DialogsUtil instance and both show methods. The click
     * listeners read it at click time both to dismiss the dialog and to pass it to the callback.
     */
    public static Dialog myCustomDialog;
    private Activity activity;
    /**
     * Used here only to turn font family names from string resources into typefaces.
     */
    private UtilityClass utilityClass;

    public DialogsUtil(Activity activity) {
        this.activity = activity;
        this.utilityClass = new UtilityClass(activity);
    }

    /**
     * Labels the buttons by dialogId. A left tap calls dialogLeftButtonPressed and a right tap
     * calls dialogRightButtonPressed, each after dismissing. Any exception while building is
     * caught and printed, and the method returns without attaching the later click listeners.
     */
    public void showDialogWithTwoButton(final DialogBtnPressResponse dialogListener, final int dialogId, String msg) {
        try {

            // The field is cleared after dismissing, so a failure below cannot leave it pointing
            // at the old dialog.
            if (myCustomDialog != null && myCustomDialog.isShowing()) {
                myCustomDialog.dismiss();
                myCustomDialog = null;
            }

            try {
                // On API 22 and above the device default alert theme is used. Older devices, and
                // any exception while building the themed dialog, fall back to the default Dialog
                // theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    myCustomDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert);
                } else {
                    myCustomDialog = new Dialog(activity);
                }
            } catch (Exception e) {
                myCustomDialog = new Dialog(activity);
            }

            // Must come before setContentView, since Android rejects window feature requests once
            // content has been added.
            myCustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (myCustomDialog.getWindow() != null) {
                // A transparent window background lets the layout's own background show instead of
                // the default dialog frame.
                myCustomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }

            myCustomDialog.setContentView(R.layout.popup_dialog_two_button);
            myCustomDialog.setCancelable(false);
            myCustomDialog.show();

            final Button btnLeft = myCustomDialog.findViewById(R.id.btn_left);
            final Button btnRight = myCustomDialog.findViewById(R.id.btn_right);
            final TextView text = myCustomDialog.findViewById(R.id.text_message);

            // A dialogId with no case here keeps the button texts defined in the layout. For
            // example, MAIN_ACTIVITY_INDEX_VIDEO_PLAY_ALL gives Retry on the left and Next on the
            // right.
            switch (dialogId) {
                case AppConst.SPLASH_ACTIVITY_INDEX:
                    btnLeft.setText(activity.getString(R.string.retry));
                    btnRight.setText(activity.getString(R.string.exit));
                    break;
                case AppConst.MAIN_ACTIVITY_INDEX:
                case AppConst.MAIN_ACTIVITY_INDEX_APP_MENU:
                    btnLeft.setText(activity.getString(R.string.retry));
                    btnRight.setText(activity.getString(R.string.cancel));
                    break;
                case AppConst.MAIN_ACTIVITY_INDEX_NOTIFICATION:
                    btnLeft.setText(activity.getString(R.string.view));
                    btnRight.setText(activity.getString(R.string.cancel));
                    break;

                case AppConst.MAIN_ACTIVITY_INDEX_CATEGORY:
                case AppConst.MAIN_ACTIVITY_INDEX_VIDEO:
                    btnLeft.setText(activity.getString(R.string.retry));
                    btnRight.setText(activity.getString(R.string.cancel));
                    break;
                case AppConst.MAIN_ACTIVITY_INDEX_VIDEO_PLAY_ALL:
                    btnLeft.setText(activity.getString(R.string.retry));
                    btnRight.setText(activity.getString(R.string.next));
                    break;
            }

            text.setText(msg);
            // Font failures are caught separately, so a missing font only leaves the default
            // typeface and listeners still get attached.
            try {
                text.setTypeface(utilityClass.getFontFamily(activity.getString(R.string.dialog_message_font_family)));
                btnLeft.setTypeface(utilityClass.getFontFamily(activity.getString(R.string.dialog_button_font_family)));
                btnRight.setTypeface(utilityClass.getFontFamily(activity.getString(R.string.dialog_button_font_family)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            TextView txtHorizontalLine = myCustomDialog.findViewById(R.id.txt_horizontal_line);
            TextView verticalLine = myCustomDialog.findViewById(R.id.vertical_line_pop_up);

            txtHorizontalLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.dialog_pop_up_border_color));
            verticalLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.dialog_pop_up_border_color));

            myCustomDialog.setCancelable(false);
            // The dialog is dismissed before the callback runs, so the callback receives a dialog
            // that is no longer showing. dialogListener must be non-null here, because it is
            // called without a check.
            btnLeft.setOnClickListener(v -> {
                myCustomDialog.dismiss();
                dialogListener.dialogLeftButtonPressed(myCustomDialog, dialogId);
            });
            btnRight.setOnClickListener(v -> {
                myCustomDialog.dismiss();
                dialogListener.dialogRightButtonPressed(myCustomDialog, dialogId);
            });

        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Single-button variant using the InternetErrorPopup style. It has no outer try/catch, so
     * failures outside the font block reach the caller. A null listener is allowed, and the tap
     * then only dismisses.
     */
    public void showDialogWithOKButton(final DialogBtnPressResponse dialogListener, final int dialogId, String msg) {

        if (myCustomDialog != null && myCustomDialog.isShowing()) {
            myCustomDialog.dismiss();
        }

        myCustomDialog = new Dialog(activity, R.style.InternetErrorPopup);

        myCustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (myCustomDialog.getWindow() != null) {
            myCustomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        myCustomDialog.setContentView(R.layout.popup_dialog_one_button);
        myCustomDialog.setCancelable(false);
        myCustomDialog.show();


        final Button btnOk = myCustomDialog.findViewById(R.id.btnOK);
        final TextView text = myCustomDialog.findViewById(R.id.text_message);
        TextView txtHorizontalLine = myCustomDialog.findViewById(R.id.txt_horizontal_line);
        txtHorizontalLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.dialog_border_color));

        text.setText(msg);
        myCustomDialog.setCancelable(false);
        try {
            text.setTypeface(utilityClass.getFontFamily(activity.getString(R.string.dialog_message_font_family)));
            // The OK button uses the message font family, not the button font family the
            // two-button dialog uses.
            btnOk.setTypeface(utilityClass.getFontFamily(activity.getString(R.string.dialog_message_font_family)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnOk.setOnClickListener(v -> {
            myCustomDialog.dismiss();

            if (dialogListener != null) {
                dialogListener.dialogOKButtonPressed(myCustomDialog, dialogId);
            }
        });

    }

    /**
     * Callback for dialog taps. Every method has a default that only logs the dialogId, so
     * implementers override just the buttons their dialog shows.
     */
    public interface DialogBtnPressResponse {
        default void dialogLeftButtonPressed(Dialog dialog, int dialogId) {
            LogUtil.getInstance().i("dialogOKButtonPressed: " + dialogId);
        }

        default void dialogRightButtonPressed(Dialog dialog, int dialogId) {
            LogUtil.getInstance().i("dialogOKButtonPressed: " + dialogId);
        }

        default void dialogOKButtonPressed(Dialog dialog, int dialogId) {
            LogUtil.getInstance().i("dialogOKButtonPressed: " + dialogId);
        }
    }
}
