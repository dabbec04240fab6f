/*
 * Lets the user pick a price that starts at the given value, stepping it up or down through a
 * PriceEditText and checking it on confirm before handing it to a PriceListener. minPrice is fixed
 * at the opening price and gates the minus button through refreshSubButton. That refresh runs
 * after every step, so the button state follows currentPrice. Confirming leaves the dialog open;
 * only the close button dismisses it, and outside touches do nothing.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.yixia.base.util.ToastUtil;

import java.util.Locale;

import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.util.PlayLogger;

public class BuySofaDialog extends Dialog implements View.OnClickListener {

    private ImageButton closeButton;
    private Button okButton;
    private Button addButton;
    private Button subButton;
    private PriceEditText priceEdit;
    private PriceListener listener;
    /**
     * currentPrice is copied from the edit after each plus or minus step; minPrice never changes
     * after construction and is the floor quoted in the error toast.
     */
    private long currentPrice;
    private long minPrice;

    public BuySofaDialog(@NonNull Context context, long currentPrice) {
        super(context, R.style.CommonDialogStyle);
        this.currentPrice = currentPrice;
        this.minPrice = currentPrice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_buyboss_sofa_dialog);
        initViews();
        initExtra();
        bindListeners();
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        addButton = (Button) findViewById(R.id.btn_price_add);
        subButton = (Button) findViewById(R.id.btn_price_sub);
        priceEdit = (PriceEditText) findViewById(R.id.et_price);
        okButton = (Button) findViewById(R.id.btn_ok);
        closeButton = (ImageButton) findViewById(R.id.iv_close);

        // The edit starts with the opening price as text, and the refresh then disables minus
        // because currentPrice equals minPrice at this point.
        priceEdit.setCurrentText("" + currentPrice);
        refreshSubButton();
    }

    private void initExtra() {
    }

    private void bindListeners() {
        addButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Logs only when the field gains focus, not when it loses it.
        priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    PlayLogger.logRegButtonAlt(1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_price_add) {//增
            PlayLogger.logRegButtonAlt(0);
            priceEdit.increase();
            currentPrice = priceEdit.getValue();
            refreshSubButton();
        } else if (v.getId() == R.id.btn_price_sub) {//减
            priceEdit.decrease();
            currentPrice = priceEdit.getValue();
            refreshSubButton();
        } else if (v.getId() == R.id.btn_ok) {//确认
            long price = priceEdit.getValue();
            // Only multiples of ten pass: 120 goes on, while 125 shows a toast and nothing is
            // sent.
            if (price % 10 != 0) {//满十递增
                ToastUtil.show(getContext(), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_318));
                return;
            }
            // Compared with currentPrice, the last value reached by the step buttons, since typed
            // text is never copied into it; the toast quotes minPrice.
            if (price < currentPrice) {//不能小于之前的价格
                ToastUtil.show(getContext(), String.format(Locale.CHINA, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2995), minPrice));
                return;
            }
            PlayLogger.logRegButtonAlt(2);
            if (listener != null) {
                // The dialog stays open after the callback, so the listener decides whether to
                // dismiss it.
                listener.onPriceConfirmed(priceEdit.getValue());
            }
        } else if (v.getId() == R.id.iv_close) {//关闭
            dismiss();
        }
    }

    public void setListener(PriceListener listener) {
        this.listener = listener;
    }

    private void refreshSubButton() {
        // With minPrice 100, a currentPrice of 100 greys and disables minus, and stepping above
        // 100 enables it again.
        if (currentPrice <= minPrice) {
            subButton.setBackgroundResource(R.drawable.ic_common_minus_forbid);
            subButton.setClickable(false);
            subButton.setEnabled(false);
        } else {
            subButton.setBackgroundResource(R.drawable.ic_common_minus);
            subButton.setClickable(true);
            subButton.setEnabled(true);
        }
    }

    public interface PriceListener {

        void onPriceConfirmed(long price);
    }
}
