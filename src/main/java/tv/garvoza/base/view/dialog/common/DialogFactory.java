package tv.garvoza.base.view.dialog.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Makes a common dialog from DialogParams. A button is shown when its text is set; its listener
 * (may be null) runs and the dialog closes.
 */
public class DialogFactory {

    public static CommonDialog create(Context context, DialogBuilder.DialogParams params,
                                      final DialogListeners.DialogPositiveListener positiveListener,
                                      final DialogListeners.DialogNegativeListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setCancelable(params.cancelable);
        final AlertDialog[] holder = new AlertDialog[1];
        if (params.positiveText != null) {
            builder.setPositiveButton(params.positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (positiveListener != null) {
                        positiveListener.onClick(holder[0].getButton(which));
                    }
                }
            });
        }
        if (params.negativeText != null) {
            builder.setNegativeButton(params.negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener != null) {
                        negativeListener.onClick(holder[0].getButton(which));
                    }
                }
            });
        }
        holder[0] = builder.create();
        return new CommonDialog(holder[0]);
    }

    public static class CommonDialog {
        private final AlertDialog dialog;

        CommonDialog(AlertDialog dialog) {
            this.dialog = dialog;
        }

        public void display() {
            dialog.show();
        }

        public void dismiss() {
            dialog.dismiss();
        }

        public AlertDialog getDialog() {
            return dialog;
        }
    }
}
