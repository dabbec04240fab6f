/*
 * Provides a bottom-anchored, animated dialog whose window is styled at construction, plus
 * ApplyChatBuilder, which fills a profile-and-price layout for a chat application and returns the
 * dialog. The transparent flag chooses between an immersive full-screen window and a normal window
 * with a transparent status bar. The builder inflates the layout and finds its views in its
 * constructor. Each setter updates one area and returns the builder, and build sets the content
 * view and cancel behaviour before handing back the dialog.
 */
package tv.garvoza.linkchat.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import android.text.TextUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.image.ImageLoadListener;
import com.yixia.base.util.DensityUtil;

import tv.garvoza.play.R;

public class ThemedDialog extends Dialog {

    /**
     * Read by applyWindowStyle, so the constructor must assign it before that call.
     */
    private boolean transparent = false;

    public ThemedDialog(@NonNull Context context, @StyleRes int themeResId, boolean transparent) {
        super(context, themeResId);
        this.transparent = transparent;
        applyWindowStyle();
    }

    private void applyWindowStyle(){
        Window dialogWindow = getWindow();
        // Transparent mode hides the status and navigation bars with sticky immersive mode on
        // KitKat and later, or low-profile mode before that, and uses a transparent rectangle
        // background.
        if (transparent){
            int navigationBarHide = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE; // 设置系统ui隐藏，隐藏底部虚拟键
            View decorView = dialogWindow.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | navigationBarHide
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);

            dialogWindow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_rectangle_transparent));
        }else {
            // 沉浸式状态栏，并将颜色设为透明
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialogWindow.setStatusBarColor(getContext().getResources().getColor(R.color.transparent));

                // On Marshmallow and later the named light-status-bar constant is used; below that
                // a literal flag value is passed instead.
                int flagStatusBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 8192;
                View decorView = dialogWindow.getDecorView();
                decorView.setSystemUiVisibility(flagStatusBar);
            }
        }

        // Both modes anchor the dialog to the bottom edge and use the same enter and exit
        // animation.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimationDialog);
    }

    /**
     * Builder for the chat-application dialog; if setLabel is used, the context must be an
     * Activity, because the icon callback runs on that Activity's UI thread.
     */
    public static class ApplyChatBuilder{
        private ThemedDialog dialog;
        private View rootView;
        private Context context;
        private TextView nameView;
        private SimpleDraweeView avatarView;
        private TextView locationView;
        private TextView labelView;
        private ImageView genderView;
        private TextView priceView;
        private TextView discountView;
        private TextView originView;
        private TextView applyButton;

        public ApplyChatBuilder(Context context, boolean transparent){
            this.context = context;
            dialog = new ThemedDialog(context, R.style.SignDialog, transparent);
            rootView = LayoutInflater.from(context).inflate(R.layout.dialog_apply_chat_layout,null);
            // The root is attached here so the views exist for the setters; build sets it again as
            // the content view.
            dialog.addContentView(rootView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            avatarView = (SimpleDraweeView) rootView.findViewById(R.id.user_avatar);
            nameView = (TextView) rootView.findViewById(R.id.user_name);
            labelView = (TextView) rootView.findViewById(R.id.user_label);
            locationView = (TextView) rootView.findViewById(R.id.user_location);
            applyButton = (TextView) rootView.findViewById(R.id.btn_apply_chat);
            priceView = (TextView) rootView.findViewById(R.id.chat_price);
            discountView = (TextView) rootView.findViewById(R.id.dialog_discount);
            originView = (TextView) rootView.findViewById(R.id.dialog_origin);
            genderView = (ImageView) rootView.findViewById(R.id.iv_gender);
        }

        /**
         * Any tap on the root runs the optional listener and then always dismisses the dialog;
         * taps handled by clickable children, such as the apply button, do not reach it.
         */
        public ApplyChatBuilder setRootClickListener(final View.OnClickListener listener){
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                    dialog.dismiss();
                }
            });
            return this;
        }

        /**
         * The apply listener is attached as given: it does not dismiss the dialog, and passing
         * null leaves the button without a handler.
         */
        public ApplyChatBuilder setApplyClickListener(View.OnClickListener listener){
            applyButton.setOnClickListener(listener);
            return this;
        }

        /**
         * A null or empty URL keeps the current avatar; otherwise the drawee view loads the parsed
         * URI.
         */
        public ApplyChatBuilder setAvatar(String url){
            if (!TextUtils.isEmpty(url)){
                Uri uri = Uri.parse(url);
                avatarView.setImageURI(uri);
            }
            return this;
        }

        /**
         * Gender 1 and 2 pick the boy and girl icons and any other value hides the icon; no branch
         * makes it visible again.
         */
        public ApplyChatBuilder setNameAndGender(int gender, String name){
            nameView.setText(name);

            if (gender == 1) {
                genderView.setImageResource(R.drawable.gender_boy_card);
            } else if (gender == 2) {
                genderView.setImageResource(R.drawable.gender_girl_card);
            } else {
                genderView.setVisibility(View.GONE);
            }
            return this;
        }

        public ApplyChatBuilder setLocation(String location){
            // INVISIBLE rather than GONE keeps the space of the location in the layout.
            if (TextUtils.isEmpty(location)){
                locationView.setVisibility(View.INVISIBLE);
            }else {
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(location);
            }
            return this;
        }

        /**
         * An empty label text leaves the label untouched; show type 0 hides it; any other type
         * draws a pill with 14 dp corners in the given color and loads the icon.
         */
        public ApplyChatBuilder setLabel(int showType, String icon, String labelText, String color){
            if (!TextUtils.isEmpty(labelText)){
                if (showType == 0){
                    labelView.setVisibility(View.GONE);
                }else {
                    // Color.parseColor throws for a color string it cannot parse, so color must be
                    // a valid color string whenever showType is not 0.
                    int fillColor = Color.parseColor(color);
                    GradientDrawable gd = new GradientDrawable();   //创建drawable
                    gd.setShape(GradientDrawable.RECTANGLE);
                    gd.setCornerRadius(DensityUtil.dp2px(context, 14.0F));
                    gd.setColor(fillColor);
                    labelView.setBackgroundDrawable(gd);
                    labelView.setText(labelText);
                    ImageLoader imageLoader = new ImageLoader();
                    // The icon arrives asynchronously; on failure nothing happens and the label
                    // keeps no icon.
                    imageLoader.loadBitmap(context, icon, null, new ImageLoadListener() {
                        @Override
                        public void onFailure() {  }

                        // The loaded bitmap is handed to the Activity's UI thread, since views may
                        // only be changed there; a context that is not an Activity fails the cast.
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            ((Activity)context).runOnUiThread(new RunnableOnLabel(bitmap));
                        }

                        class RunnableOnLabel implements Runnable {
                            private Bitmap bitmap;

                            public RunnableOnLabel(Bitmap bitmap) {
                                this.bitmap = bitmap;
                            }

                            @Override
                            public void run() {
                                // Scales the icon to a 28 dp square and places it at the start of
                                // the label text.
                                Bitmap labelBitmap = Bitmap.createScaledBitmap(bitmap, DensityUtil.dp2px(context, 28.0F),
                                        DensityUtil.dp2px(context, 28.0F), false);
                                labelView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(labelBitmap),
                                        null, null, null);
                            }
                        }
                    });
                }
            }
            return this;
        }

        /**
         * Status 1 shows price as the current amount, with a discount and a struck-through
         * original; any other status shows origin as the only price and hides both discount views.
         */
        public ApplyChatBuilder setPrice(int priceStatus, int price, int discount, int origin){
            if (priceStatus == 1){
                discountView.setVisibility(View.VISIBLE);
                originView.setVisibility(View.VISIBLE);
                // The styled span covers characters 4 up to priceLength + 6, so it widens with the
                // digit count; e.g. price 120 has 3 digits and styles indices 4 to 8. The
                // formatted chat_price text must be long enough, or setSpan throws when the end
                // passes its length.
                int priceLength = String.valueOf(price).length();
                Spanned priceText = Html.fromHtml(String.format(context.getResources().getString(R.string.chat_price),price));
                SpannableString spannableString = new SpannableString(priceText);
                spannableString.setSpan(new TextAppearanceSpan(context, R.style.link_chat_price),
                        4, 2 + priceLength + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceView.setText(spannableString, TextView.BufferType.SPANNABLE);
                // The discount is shown in tenths as a float; e.g. 85 becomes 8.5 and 80 becomes
                // 8.0, followed by the resource suffix.
                discountView.setText((float) discount / 10 + context.getResources().getString(R.string.YXLOCALIZABLESTRING_2059));
                originView.setText(String.format(context.getResources().getString(R.string.YXLOCALIZABLESTRING_2495),origin));
                // Strike-through is OR-ed into the existing paint flags, so the other flags are
                // kept.
                originView.setPaintFlags(originView.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
            }else {
                int priceLength = String.valueOf(origin).length();
                Spanned priceText = Html.fromHtml(String.format(context.getResources().getString(R.string.chat_price),origin));
                SpannableString spannableString = new SpannableString(priceText);
                spannableString.setSpan(new TextAppearanceSpan(context, R.style.link_chat_price),
                        4, 2 + priceLength + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceView.setText(spannableString, TextView.BufferType.SPANNABLE);
                discountView.setVisibility(View.GONE);
                originView.setVisibility(View.GONE);
            }
            return this;
        }

        /**
         * Allows cancelling with the back key and by touching outside before returning the dialog;
         * the caller still has to call show.
         */
        public ThemedDialog build(){
            dialog.setContentView(rootView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }

}
