/*
 * Runs a recharge screen with a grid of products, a custom-amount option, a payment-method picker
 * and a pay-now button, each backed by a network request. initView builds the adapter with two
 * footers and starts loadProducts, whose reply adds the products, the balance and the header.
 * setListener then wires the clicks that move between product mode (payMode 1) and custom-amount
 * mode (payMode 2). A custom amount is checked on the device, then priced by submitCustomAmount,
 * and only a successful reply enables pay-now. Pay-now creates an order through createCustomOrder
 * or createProductOrder and hands it to the host's PayListener with the pay type that was chosen
 * when the request went out. The handlers share customAmount, selectedProduct, payMode and the
 * three pay-method fields, reading and writing them from the UI thread callbacks.
 */
package tv.garvoza.play.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager.SpanSizeLookup;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import com.yixia.base.util.ToastUtil;
import com.yixia.zprogresshud.ProgressHud;
import org.greenrobot.eventbus.EventBus;
import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import com.yixia.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.adapter.BaseRecyclerAdapter;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.linkchat.prefs.RestorePrefs;
import tv.garvoza.play.R;
import com.yixia.game.library.adapter.ProductAdapter;
import tv.garvoza.play.bean.OrderBean;
import tv.garvoza.play.bean.PayMethodBean;
import tv.garvoza.play.bean.ProductBean;
import tv.garvoza.play.bean.ProductLBean;
import tv.garvoza.play.order.InpourOrderRequest;
import tv.garvoza.play.order.ProductListRequest;
import tv.garvoza.play.order.ProductPayRatioRequest;
import tv.garvoza.play.util.AppUtils;
import tv.garvoza.play.util.PlayLogger;
import tv.garvoza.wallet.WalletRequest;

public class PayFragment extends BaseFragment {

    // view init
    private RecyclerView recyclerView;
    /**
     * Inflated without a parent in findView and added as the adapter header only after the product
     * list loads, so before that the header count is zero.
     */
    private View headerView; // 自定义头布局
    private View footerView; // 选择支付方式
    /**
     * Set to GONE in findView and made visible only by a successful product load; it is the first
     * footer added in initView, so it sits above the pay-method footer.
     */
    private View elseFooterView; // 其他金额选项
    private ImageView backButton;
    private EditText amountInput; // 自定义金额输入框
    private Button sendButton; // 自定义金额发送按钮
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private TextView alipayCheck;
    private TextView wechatCheck;

    /**
     * Clickable frame of the other-amount footer; its background switches between the line
     * drawable (not selected) and the fill drawable (custom mode active with a priced amount).
     */
    public LinearLayout numberLayout;
    public RelativeLayout inputLayout;
    public TextView coinAmountText; // 自定义充值后的APP币显示框
    public TextView rmbAmountText; // 自定义充值后的RMB币显示框
    public TextView elseGoinText; // 其他金额按钮
    public TextView payNowText; // 立即支付按钮
    protected TextView coinText; // 余额
    protected TextView phoneText; // 400电话

    // data init
    protected ProductAdapter adapter;
    protected PayMethodBean[] payMethods;

    /**
     * Dialed through ACTION_DIAL when phoneText is tapped, which opens the dialer with the number
     * filled in rather than placing the call.
     */
    private String servicePhone = "4000000000"; // 官方充值服务电话
    /**
     * These three are only ever set together, by the two pay-method layouts: payMethod goes to the
     * product list request, payChannel to both order requests, and payType to the order and the
     * listener.
     */
    private String payMethod = "alipay"; // 默认支付宝
    private int payChannel = 0; // 默认支付宝
    private int payType = 0; // 类型，0：支付宝 1：微信
    /**
     * Chooses which branch pay-now takes; starting at 2 with customAmount null means pay-now does
     * nothing until a product is tapped or a custom amount is priced.
     */
    private int payMode = 2; // 1：选择商品 2：自定义金额
    /**
     * Nothing in this class assigns these two, so every order request sends -1 for both.
     */
    private int activityId = -1;
    private int couponId = -1;

    /**
     * Set from the input box by send or Done before any check runs, and cleared by resetInput on
     * every rejection, so a non-null value left after a submit has passed all checks; pay-now in
     * mode 2 needs it non-null.
     */
    public String customAmount;// 自定义金额，用于立即支付
    protected ProductBean selectedProduct;// 选中的商品
    /**
     * Holds the last order created for a custom amount; product orders are not stored here.
     */
    protected OrderBean order;
    /**
     * orderExtra and orderRemark are read from the host intent in initData and passed unchanged to
     * both order requests.
     */
    protected String orderExtra;
    protected String orderRemark;

    // callback
    protected PayListener payListener;

    /**
     * Called once an order has been created: payType is 0 for Alipay and 1 for WeChat, and
     * iapProduct is null for custom-amount orders, since createCustomOrder is called with null.
     */
    public interface PayListener {
        /**
         * 选择充值
         *
         * @param iapProduct
         * @param order
         */
        void onPayChosen(int payType, ProductBean iapProduct, OrderBean order);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_pay;
    }

    @Override
    protected void initData() {
        // Orders go out for the host's seller and room (extras sellerid, scid, as ActivityLauncher
        // gives them to TestPayActivity), and a host that pays orders is told of each one created.
        orderExtra = getActivity().getIntent().getStringExtra("sellerid");
        orderRemark = getActivity().getIntent().getStringExtra("scid");
        // A host that does not implement the interface leaves payListener null, and created orders
        // are then not forwarded anywhere.
        if (getActivity() instanceof PayListener) {
            payListener = (PayListener) getActivity();
        }
    }

    @Override
    protected void findView() {
        // initView and setListener use every view found here, so this must run before them.
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        coinText = (TextView) rootView.findViewById(R.id.xkb_coin_tv);
        backButton = (ImageView) rootView.findViewById(R.id.coin_back);
        inputLayout = (RelativeLayout) rootView.findViewById(R.id.send_msg_layout);
        amountInput = (EditText) rootView.findViewById(R.id.edit_chat);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);

        // The header and footers are inflated with no parent so that the adapter's ItemView
        // callbacks can return these same instances from createView.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.view_choose_pay, null);
        footerView = getActivity().getLayoutInflater().inflate(R.layout.pay_foot_view, null);
        phoneText = (TextView) footerView.findViewById(R.id.phone);
        alipayLayout = (LinearLayout) footerView.findViewById(R.id.zhifubao_lay);
        wechatLayout = (LinearLayout) footerView.findViewById(R.id.weixin_lay);
        alipayCheck = (TextView) footerView.findViewById(R.id.zhifub_ck);
        wechatCheck = (TextView) footerView.findViewById(R.id.wx_ck);
        payNowText = (TextView) footerView.findViewById(R.id.pay_now);

        elseFooterView = getActivity().getLayoutInflater().inflate(R.layout.item_else_pay_footer, null);
        elseFooterView.setVisibility(View.GONE);
        numberLayout = (LinearLayout) elseFooterView.findViewById(R.id.pay_lay);
        elseGoinText = (TextView) elseFooterView.findViewById(R.id.else_goin);
        coinAmountText = (TextView) elseFooterView.findViewById(R.id.xkb_txt);
        rmbAmountText = (TextView) elseFooterView.findViewById(R.id.rmb_txt);
    }

    @Override
    protected void initView() {
        // Underlines the service number so it reads as a tappable link.
        phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //设置自定义金额输入为数字
        amountInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        adapter = new ProductAdapter(getContext());
        // The footers are added in this order, so the other-amount footer comes before the
        // pay-method footer; bindView stays empty because the click and request handlers update
        // these views directly.
        adapter.addFooter(new BaseRecyclerAdapter.ItemView() {

            @Override
            public View createView(ViewGroup parent) {
                return elseFooterView;
            }

            @Override
            public void bindView(View contentView) {

            }
        });
        adapter.addFooter(new BaseRecyclerAdapter.ItemView() {

            @Override
            public View createView(ViewGroup parent) {
                return footerView;
            }

            @Override
            public void bindView(View contentView) {

            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Three columns per row.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        // 头部和支付方式占满一行，商品和其他金额各占一格
        manager.setSpanSizeLookup(new SpanSizeLookup() {

            // Positions below the header count take a whole row, the products and the other-amount
            // footer right after them take one cell, and anything past that (the pay-method
            // footer) takes a whole row. With one header and six products: position 0 gets 3,
            // positions 1 to 6 get 1, position 7 gets 1, and position 8 gets 3.
            @Override
            public int getSpanSize(int position) {
                int counts = 3;
                if (position < adapter.getHeaderCount()) {
                    counts = 3;
                } else {
                    if (position == adapter.getHeaderCount() + adapter.getCount()) {
                        counts = 1;
                    } else if (position <= adapter.getHeaderCount() + adapter.getCount()) {
                        counts = 1;
                    }
                }
                return counts;
            }
        });
        recyclerView.setLayoutManager(manager);
        // Until the reply arrives, the grid holds only the two footers, and the other-amount
        // footer is still hidden.
        loadProducts();
    }

    @Override
    protected void setListener() {

        //商品列表点击事件
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // With no network the tap only shows a toast, and the previous selection stays as
                // it was.
                if (!AppUtils.isNetworkAvailable(context)) {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2861));
                } else {
                    selectedProduct = adapter.getItem(position);
                    if (selectedProduct != null) {
                        //隐藏自定义金额输入布局
                        inputLayout.setVisibility(View.GONE);
                        //设置立即支付按钮和可以点击
                        payNowText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pay_now_btn));
                        payNowText.setClickable(true);
                        //隐藏键盘
                        hideKeyboard();

                        // The old product's flag is cleared before the new one is marked, so only
                        // the new item is drawn as selected; -1 means no product was selected.
                        if (adapter.getSelectedPosition() != -1) {
                            adapter.getItem(adapter.getSelectedPosition()).setSelect(false);
                        }
                        // Switching to product mode leaves customAmount untouched; the
                        // other-amount footer only takes its unselected look and, if an amount was
                        // priced earlier, shows it in muted colors.
                        payMode = 1;
                        adapter.getItem(position).setSelect(true);
                        adapter.setSelectedPosition(position);
                        numberLayout.setBackgroundResource(R.drawable.pay_num_bg_line);
                        elseGoinText.setTextColor(getContext().getResources().getColor(R.color.custom_text_color_one));

                        if (customAmount == null) {
                            elseGoinText.setVisibility(View.VISIBLE);
                            coinAmountText.setVisibility(View.GONE);
                            rmbAmountText.setVisibility(View.GONE);
                        } else {
                            elseGoinText.setVisibility(View.GONE);
                            coinAmountText.setVisibility(View.VISIBLE);
                            rmbAmountText.setVisibility(View.VISIBLE);
                            coinAmountText.setTextColor(getContext().getResources().getColor(R.color.custom_text_color_one));
                            rmbAmountText.setTextColor(getContext().getResources().getColor(R.color.custom_text_color_two));
                        }
                        // A full refresh redraws both the old and the new item.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        //back
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is Activity.RESULT_OK.
                getActivity().setResult(-1);
                getActivity().finish();
            }
        });
        //拨打电话
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                // NEW_TASK lets the dialer start as a separate task from this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        //alipay
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMethod = "alipay";
                payChannel = 0;
                payType = 0;
                alipayCheck.setBackgroundResource(R.drawable.the_selected);
                wechatCheck.setBackgroundResource(R.drawable.choose);
            }
        });
        //wechat
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMethod = "wx";
                payChannel = 1;
                payType = 1;
                alipayCheck.setBackgroundResource(R.drawable.choose);
                wechatCheck.setBackgroundResource(R.drawable.the_selected);
            }
        });
        //选择其他金额
        numberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This clears the product selection and empties the box but keeps customAmount, so
                // an amount priced earlier is shown again and pay-now is re-enabled without
                // resubmitting it.
                adapter.clearSelection();
                amountInput.setText("");
                inputLayout.setVisibility(View.VISIBLE);
                showKeyboard();
                payMode = 2;
                if (customAmount != null) {
                    numberLayout.setBackgroundResource(R.drawable.pay_num_bg_fill);
                    elseGoinText.setVisibility(View.GONE);
                    coinAmountText.setVisibility(View.VISIBLE);
                    rmbAmountText.setVisibility(View.VISIBLE);
                    coinAmountText.setTextColor(getContext().getResources().getColor(R.color.whiteColor));
                    rmbAmountText.setTextColor(getContext().getResources().getColor(R.color.whiteColor));
                    payNowText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pay_now_btn));
                    payNowText.setClickable(true);
                }
            }
        });
        //发送按钮
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of checks matters. "0" is caught first, gets its own message and
                // clears the box; then empty text; then the pattern. DigitsKeyListener already
                // limits input to digits, so the pattern mainly rejects leading zeros: "012" fails
                // and "120" passes. Each rejection calls resetInput, which sets customAmount back
                // to null.
                customAmount = amountInput.getText().toString();
                if (customAmount.equals("0")) {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_180));
                    amountInput.setText("");
                    resetInput();
                } else if (TextUtils.isEmpty(customAmount)) {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_179));
                    resetInput();
                } else if (!Pattern.compile("^[1-9]\\d*$").matcher(customAmount).matches()) {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2930));
                    resetInput();
                } else {
                    submitCustomAmount();
                }
            }
        });
        // Runs the same checks for the keyboard Done action. It returns true only after a submit,
        // which consumes the event; rejected input returns false, and for "0" or empty text it
        // also shows the keyboard again.
        amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    customAmount = amountInput.getText().toString();
                    if (amountInput.getText().toString().equals("0")) {
                        showKeyboard();
                        ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_180));
                        amountInput.setText("");
                        resetInput();
                    } else if (TextUtils.isEmpty(customAmount)) {
                        showKeyboard();
                        ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_179));
                        resetInput();
                    } else if (!Pattern.compile("^[1-9]\\d*$").matcher(customAmount).matches()) {
                        ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2930));
                        resetInput();
                    } else {
                        submitCustomAmount();
                        return true;
                    }
                }
                return false;
            }
        });

        payNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 2 with no priced amount, or mode 1 with no product, the tap does
                // nothing. The custom branch passes 0 to PlayLogger.logType1, while the product
                // branch passes the product's price.
                if (payMode == 2) {
                    if (customAmount != null) {
                        // The null product marks a custom-amount order, and the listener receives
                        // it as iapProduct.
                        createCustomOrder(null);
                        PlayLogger.logType1(Long.valueOf(0L));
                    }
                } else {
                    if (selectedProduct != null) {
                        createProductOrder(selectedProduct);
                        PlayLogger.logType1(selectedProduct.getPrice());
                    }
                }
            }
        });
    }

    /**
     * Puts the other-amount footer back to its unselected look, disables pay-now and drops
     * customAmount, so pay-now's mode-2 branch stays idle until a new amount is priced.
     */
    public void resetInput() {
        numberLayout.setBackgroundResource(R.drawable.pay_num_bg_line);
        elseGoinText.setTextColor(getContext().getResources().getColor(R.color.custom_text_color_one));
        elseGoinText.setVisibility(View.VISIBLE);
        coinAmountText.setVisibility(View.GONE);
        rmbAmountText.setVisibility(View.GONE);
        payNowText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pay_now_btn_false));
        payNowText.setClickable(false);
        customAmount = null;
    }

    /**
     * The field is made focusable in touch mode before requestFocus, so focus can land on it, and
     * the soft keyboard is then forced open for it.
     */
    public void showKeyboard() {
        amountInput.setFocusable(true);
        amountInput.setFocusableInTouchMode(true);
        amountInput.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) amountInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(amountInput, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the keyboard through whichever view currently has focus, and does nothing when there
     * is no activity or no focused view; any exception is printed and swallowed.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity() != null && getActivity().getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the array reference as given: separate arguments arrive in a new varargs array, while
     * a passed array is kept as is.
     */
    public void setPayMethods(PayMethodBean... methods) {
        payMethods = methods;
    }

    /**
     * Fetches the coin ratio for the member. A success shows the converted amount and enables
     * pay-now. A failure toasts and resets the input, which clears customAmount.
     */
    protected void submitCustomAmount() {
        // The ratio request carries only the member id, not the amount; the amount is multiplied
        // by the ratio locally when the reply arrives.
        new ProductPayRatioRequest() {
            @Override
            public void onFinish(boolean success, String message, Object result) {
                onOrderResult(success, message, (OrderBean) result);
            }

            ;

            @Override
            public void onOrderResult(boolean success, String message, OrderBean order) {
                if (success) {
                    // If a reset cleared customAmount while the request was in flight, the stale
                    // reply is dropped before any view changes, including the final refresh.
                    if (customAmount == null) {
                        return;
                    }
                    numberLayout.setBackgroundResource(R.drawable.pay_num_bg_fill);
                    elseGoinText.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.GONE);
                    hideKeyboard();

                    coinAmountText.setVisibility(View.VISIBLE);
                    rmbAmountText.setVisibility(View.VISIBLE);
                    coinAmountText.setTextColor(getContext().getResources().getColor(R.color.whiteColor));
                    rmbAmountText.setTextColor(getContext().getResources().getColor(R.color.whiteColor));

                    try {
                        // Example: the amount "100" with a payratio of 10 shows 1000 followed by
                        // the coin unit string. A digit string too long for an int, such as
                        // "99999999999", passes the pattern but makes parseInt throw, which lands
                        // in the catch and resets the input.
                        coinAmountText.setText((Integer.parseInt(customAmount) * order.getPayratio()) + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2964));
                    } catch (NumberFormatException e) {
                        ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2930));
                        resetInput();
                        return;
                    }
                    // The entered amount is shown as typed, with the currency suffix.
                    rmbAmountText.setText(customAmount + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2259));

                    payNowText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pay_now_btn));
                    payNowText.setClickable(true);

                } else {
                    // A failed request shows the server message and clears the amount.
                    ToastUtil.show(context, message);
                    resetInput();
                }
                adapter.notifyDataSetChanged();
            }
        }.requestPayRatio(MemberBean.getInstance().getMemberid());
    }

    /**
     * 创建自定义金额订单
     *
     * @param iapProduct
     */
    protected void createCustomOrder(final ProductBean iapProduct) {
        // The progress HUD is used for the custom order only and is dismissed on both outcomes.
        final ProgressHud progressHud = new ProgressHud(context);
        progressHud.setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2812));
        progressHud.show();
        String platform = RestorePrefs.getLastPscid(context);
        final int orderPayType = payType;
        // The request sends payChannel as chosen now, then 0, the device id, the custom amount
        // string, the two intent extras, and -1 for both the activity and coupon ids.
        new InpourOrderRequest() {
            @Override
            public void onFinish(boolean success, String message, OrderBean result) {
                onOrderCreated(success, message, result);
            }

            public void onOrderCreated(boolean success, String message, OrderBean order) {
                if (!success) {
                    progressHud.dismiss();
                    ToastUtil.show(context, message);
                } else {
                    progressHud.dismiss();
                    // Only this path keeps the created order in the field.
                    PayFragment.this.order = order;
                    if (order != null) {
                        if (payListener != null) {
                            // The pay type is the one chosen when the order was requested, so it
                            // matches the channel the order was created for.
                            order.setPayType(orderPayType);
                            payListener.onPayChosen(orderPayType, iapProduct, order);
                        }
                    }
                }
            }
        }.createRechargeLiveOrder(platform, MemberBean.getInstance().getMemberid(), payChannel, 0, AppUtils.getDeviceId(context), customAmount, orderExtra, orderRemark, activityId, couponId);
    }

    //加载商品列表
    protected void loadProducts() {
        new ProductListRequest() {
            @Override
            public void onFinish(boolean success, String message, Object result) {
                onProductListResult(success, message, (ProductLBean) result);
            }

            ;

            @Override
            public void onProductListResult(boolean success, String message, ProductLBean productLBean) {
                // The adapter is cleared before either outcome, so a failed load leaves no
                // products.
                adapter.clear();
                if (success) {
                    // The balance shown is the recharge gold coin figure from the list reply.
                    coinText.setText(String.valueOf(productLBean.getRechargeGoldcoin()));
                    adapter.addAll(productLBean.getList());
                    // The header is added after the products, on success only, so the span lookup
                    // counts it from then on.
                    adapter.addHeader(new BaseRecyclerAdapter.ItemView() {

                        @Override
                        public View createView(ViewGroup parent) {
                            return headerView;
                        }

                        @Override
                        public void bindView(View contentView) {

                        }
                    });
                    // The other-amount footer becomes visible only once a product list has
                    // arrived.
                    elseFooterView.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.show(context, message);
                }
                adapter.notifyDataSetChanged();
            }
        }.requestProductList(MemberBean.getInstance().getMemberid(), payMethod, AppUtils.getDeviceId(context), 0);
    }

    /**
     * Unlike the custom order, there is no progress HUD and the order is not stored. The product
     * id sent comes from selectedProduct, while the listener gets clickProduct; pay-now passes
     * selectedProduct for both.
     */
    protected void createProductOrder(final ProductBean clickProduct) {
        String platform = RestorePrefs.getLastPscid(context);
        final int orderPayType = payType;
        new InpourOrderRequest() {
            @Override
            public void onFinish(boolean success, String message, OrderBean result) {
                onOrderCreated(success, message, result);
            }

            ;

            public void onOrderCreated(boolean success, String message, OrderBean order) {
                if (!success) {
                    // A success that returns a null order, or has no listener to call, ends
                    // without any feedback to the user.
                    ToastUtil.show(context, message);
                } else if (order != null) {
                    if (payListener != null) {
                        order.setPayType(orderPayType);
                        payListener.onPayChosen(orderPayType, clickProduct, order);
                    }
                }
            }
        }.createLiveInpourOrder(platform, MemberBean.getInstance().getMemberid(), payChannel, selectedProduct.getProductid().intValue(), AppUtils.getDeviceId(context), orderExtra, orderRemark, activityId, couponId);
    }

    /**
     * Fetches the member's wallet with the device id. On success it updates the balance text, the
     * static local wallet figure and the bus subscribers; on failure it only shows the message.
     */
    public void refreshWallet() {
        new WalletRequest() {
            @Override
            public void onFinish(boolean success, String message, WalletBean result) {
                onWalletResult(success, message, result);
            }

            ;

            public void onWalletResult(boolean success, String message, WalletBean walletBean) {
                if (!success) {
                    ToastUtil.show(context, message);
                } else {
                    coinText.setText(String.valueOf(walletBean.getRechargeGoldcoin()));
                    // This is a static field, so any code reading WalletBean.localWallet sees the
                    // new goldcoin figure.
                    WalletBean.localWallet = walletBean.getGoldcoin();
                    // The default bus delivers diamond, goldcoin and totalcash to every subscriber
                    // of EventBusWalletBean.
                    EventBus.getDefault().post(
                            new EventBusWalletBean(walletBean.getDiamond(), walletBean.getGoldcoin(), walletBean.getTotalcash()));
                }
            }
        }.reportPayment(MemberBean.getInstance().getMemberid(), AppUtils.getDeviceId(context));
    }
}
