package tv.garvoza.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds an action sheet at the bottom of the screen: an optional title, one row per item and a
 * cancel row. A row click goes to the item listener with the row's position.
 */
public class ListDialogBuilder {
    private final Context context;
    private final List<CharSequence> items = new ArrayList<>();
    private CharSequence title;
    private CharSequence cancelText;
    private int style;
    private int itemHeightDp = 50;
    private ItemClickListener itemClickListener;

    public ListDialogBuilder(Context context) {
        this.context = context;
    }

    public ListDialogBuilder setItems(CharSequence... items) {
        this.items.clear();
        this.items.addAll(Arrays.asList(items));
        return this;
    }

    public ListDialogBuilder addItem(CharSequence... items) {
        this.items.addAll(Arrays.asList(items));
        return this;
    }

    public ListDialogBuilder addItems(CharSequence... items) {
        return addItem(items);
    }

    public ListDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ListDialogBuilder setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /**
     * A style number kept for the caller's theme choice; every style draws the same sheet here.
     */
    public ListDialogBuilder setStyle(int style) {
        this.style = style;
        return this;
    }

    /** Height of each row in dp. */
    public ListDialogBuilder setDialogHeight(int heightDp) {
        this.itemHeightDp = heightDp;
        return this;
    }

    public ListDialogBuilder setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public ListDialogBuilder setOnItemClickListener(ItemClickListener listener) {
        return setItemClickListener(listener);
    }

    public Dialog build() {
        return create();
    }

    public Dialog create() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemHeightDp,
                context.getResources().getDisplayMetrics());
        if (title != null) {
            TextView titleView = row(title, rowHeight);
            titleView.setTextColor(Color.GRAY);
            root.addView(titleView);
        }
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView itemView = row(items.get(i), rowHeight);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(dialog, v, position);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            root.addView(itemView);
        }
        TextView cancelView = row(cancelText != null ? cancelText : context.getString(android.R.string.cancel), rowHeight);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        root.addView(cancelView);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private TextView row(CharSequence text, int height) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
