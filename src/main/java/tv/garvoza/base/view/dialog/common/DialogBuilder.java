package tv.garvoza.base.view.dialog.common;

/**
 * The texts and flags of a common dialog, set fluently: newBuilder().setTitle(..)...build().
 */
public class DialogBuilder {

    public static DialogParams newBuilder() {
        return new DialogParams();
    }

    public static class DialogParams {
        String title;
        String message;
        String positiveText;
        String negativeText;
        boolean cancelable = true;

        public DialogParams setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogParams setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogParams setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public DialogParams setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public DialogParams setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * A copy, so later changes to this builder don't reach a dialog already made.
         */
        public DialogParams build() {
            DialogParams copy = new DialogParams();
            copy.title = title;
            copy.message = message;
            copy.positiveText = positiveText;
            copy.negativeText = negativeText;
            copy.cancelable = cancelable;
            return copy;
        }
    }
}
