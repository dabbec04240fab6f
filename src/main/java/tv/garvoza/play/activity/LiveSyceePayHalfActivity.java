/*
 * Shows a product panel for buying the app's coin currency. initView sets up a horizontal two-row
 * grid with page snapping and requests the product list. When the list arrives, it fills the
 * balance and the service phone, and renderProducts arranges the products into six-item pages with
 * page dots and click handling. onResume refreshes the balance and publishes it to a static field,
 * WalletManager and an EventBus event. A product tap launches a separate pay activity by class
 * name, a tap on the phone opens the dialer, a tap on the root layout closes the activity, and
 * enter and exit animations are switched off.
 */
package tv.garvoza.play.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.game.library.R;
import com.yixia.game.library.adapter.ProductAdapter;
import com.yixia.game.library.paging.PageSnapHelper;
import com.valvivio.gift.panel.WalletManager;
import com.yixia.game.library.request.ProductListRequest;
import com.yixia.game.library.request.WalletRequest;
import com.yixia.game.library.time.LibraryUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.recycler.adapter.BaseRecyclerAdapter;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.bean.ProductBean;
import tv.garvoza.play.bean.ProductLBean;

public class LiveSyceePayHalfActivity extends BaseActivity {

    @NonNull
    private RecyclerView productList;
    protected TextView syceeNumView;
    protected TextView phoneView;
    @NonNull
    private LinearLayout pointLayout;
    protected ProductAdapter productAdapter;
    /**
     * Set on each product tap to the tapped item; its id, price, coin amount and sale info go to
     * the pay activity.
     */
    protected ProductBean selectedProduct;

    /**
     * Sent with the product list request; nothing here changes it.
     */
    private String payType = "alipay";
    /**
     * Raw telephone string from the server, or the fallback after a failed request; it stays null
     * until the request returns, so earlier phone taps do nothing.
     */
    private String servicePhone;

    /***
     * page indicators
     */
    @NonNull
    private List<ImageView> pageIndicators = new ArrayList();

    /**
     * loadProducts appends to this list, and renderProducts pads and reorders it in place in
     * portrait.
     */
    private List<ProductBean> products = new ArrayList();

    @Override
    protected int getContentView() {
        // The layout follows the orientation in effect when the content view is inflated.
        return isLandscape() ?
                R.layout.gamelibrary_activity_sycee_pay_land :
                R.layout.gamelibrary_activity_sycee_pay_half;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        // Switches off the opening animation; finish does the same for closing.
        overridePendingTransition(0, 0);
        return true;
    }

    @Override
    protected void findView() {
        productList = (RecyclerView) findViewById(android.R.id.list);
        syceeNumView = (TextView) findViewById(R.id.sycee_num_tv);
        phoneView = (TextView) findViewById(R.id.phone);
        pointLayout = (LinearLayout) findViewById(R.id.point_layout);
    }

    @Override
    protected void initView() {
        // A horizontal grid with span 2 has two rows and fills each column top to bottom, so
        // positions 0 and 1 form the first column, 2 and 3 the second, and so on.
        GridLayoutManager productLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false);
        productList.setLayoutManager(productLayoutManager);

        // Snaps scrolling to pages and reports each new page index to the dot listener.
        PageSnapHelper pageSnapHelper = new PageSnapHelper(2, 3);
        pageSnapHelper.attachToRecyclerView(productList);
        pageSnapHelper.setPageListener(new PageIndicatorListener());

        // In landscape this replaces the layout manager set above.
        applyLandscapeLayout();

        loadProducts();
    }

    @Override
    protected void setListener() {
        // Any tap that reaches the root layout closes the activity.
        findViewById(R.id.parent_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );


        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (servicePhone == null) {
                    return;
                }
                // The dialer gets only the digits of the stored number.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + stripNonDigits(servicePhone)));
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private boolean isLandscape() {
        Configuration mConfiguration = this.getResources().getConfiguration();
        return mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected void loadProducts() {
        new ProductListRequest() {

            @Override
            public void onFinish(boolean success, String message, Object data) {
                onProductList(success, message, (ProductLBean) data);
            }

            @Override
            public void onProductList(boolean suc, String err, ProductLBean bean) {
                if (suc) {
                    syceeNumView.setText(ResourceUtil.getString(R.string.LiveSyceePayHalfA_my_sycee_num) + String.valueOf(bean.getPopcoin()));
                    phoneView.setText(stripNonDigits(bean.getTelephone()));
                    phoneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    // The raw string is kept, and non-digits are stripped again when dialing.
                    servicePhone = bean.getTelephone();

                    products.addAll(bean.getList());
                    renderProducts();
                } else {
                    // On failure a fixed fallback number is shown and dialed, and the server's
                    // error message is shown as a toast.
                    phoneView.setText("4000000000");
                    phoneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    servicePhone = "4000000000";
                    ToastUtil.show(context, err);
                }
            }

        }.requestPurchase(MemberBean.getInstance().getMemberid(), payType, LibraryUtil.getSource(context), 2);
    }

    private String stripNonDigits(String source) {
        // Removes every non-digit, so "400-123 456" becomes "400123456"; the source must be
        // non-null because Pattern.matcher throws on null.
        String specialRegEx = "[^0-9]";
        Pattern p = Pattern.compile(specialRegEx);
        Matcher m = p.matcher(source);
        return m.replaceAll("").trim();
    }

    /**
     * render products
     */
    private void renderProducts() {
        // Only portrait pads and reorders; landscape keeps the server's count and order.
        if (!isLandscape()) {
            padProducts();
            reorderProducts();
        }

        Point size = new Point();
        WindowManager window = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        window.getDefaultDisplay().getSize(size);
        // Each item is a third of the screen width and 80dp high, so three columns fill the
        // screen.
        productAdapter = new ProductAdapter(context, (size.x / 3), DensityUtil.dip2px(context, 80.0F));
        productAdapter.addAll(products);
        productList.setHasFixedSize(true);
        productList.setAdapter(productAdapter);
        setupPageIndicators();
        setupItemClick();
    }

    private void padProducts() {
        int productSize = products.size();
        // 8 products give 8 % 6 = 2, so pages = 2, expectedSize = 12 and 4 invalid placeholders
        // are added; 0 or 12 products add none.
        if (productSize % 6 != 0) {
            int pages = (productSize / 6) + 1;
            int expectedSize = pages * 6;
            int paddingCount = expectedSize - productSize;
            for (int i = 0; i < paddingCount; i++) {
                ProductBean bean = new ProductBean();
                bean.setProductInvalid();
                products.add(bean);
            }
        }
    }

    private void reorderProducts() {
        int productSize = products.size();
        // On a page [a,b,c,d,e,f], the three swaps give [a,d,b,e,c,f]; with column-first filling
        // the top row reads a,b,c and the bottom row d,e,f.
        if (productSize % 6 == 0) {
            int pages = productSize / 6;
            for (int i = 0; i < pages; i++) {
                // Each page covers 2 rows × 3 columns, so page i starts at index 6i.
                int offset = i * 2 * 3;
                Collections.swap(products, offset + (1), offset + (2));
                Collections.swap(products, offset + (1), offset + (3));
                Collections.swap(products, offset + (3), offset + (4));
            }
        }
    }

    private void setupPageIndicators() {
        int itemSize = products.size();
        // Rounds up: 8 items give 2 dots, while a padded portrait list always divides exactly.
        int pageIndicatorSize = itemSize % 6 == 0 ? itemSize / 6 : (itemSize / 6) + 1;
        pageIndicators.clear();
        // If the layout has no dot container, no dots are made and updatePageIndicator loops over
        // an empty list.
        if (null != pointLayout) {
            pointLayout.removeAllViews();
            int size = DensityUtil.dip2px(context, 5.0F);
            int marginLeftRight = DensityUtil.dip2px(context, 3.0F);
            for (int i = 0; i < pageIndicatorSize; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(marginLeftRight, 0, marginLeftRight, 0);
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(params);
                pageIndicators.add(imageView);
                pointLayout.addView(imageView);
            }
            // The first page's dot starts focused.
            updatePageIndicator(0);
        }
    }

    private void updatePageIndicator(int index) {
        for (int i = 0; i < pageIndicators.size(); i++)
            pageIndicators.get(i).setImageResource(R.drawable.shape_page_indicator);

        // An index past the last dot leaves every dot unfocused instead of throwing.
        if (pageIndicators.size() > index)
            pageIndicators.get(index).setImageResource(R.drawable.shape_page_indicator_focused);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the balance is fetched again after returning from the pay
        // activity.
        loadWallet();
    }

    private class PageIndicatorListener implements PageSnapHelper.OnPageChangedListener {
        @Override
        public void onPageSelected(int index) {
            updatePageIndicator(index);
        }
    }

    private void loadWallet() {
        new WalletRequest() {
            @Override
            public void onFinish(boolean success, String message, WalletBean data) {
                onWalletResult(success, message, data);
            }

            public void onWalletResult(boolean suc, String err, WalletBean bean) {
                if (suc && bean != null) {
                    syceeNumView.setText(ResourceUtil.getString(R.string.LiveSyceePayHalfA_my_sycee_num) + String.valueOf(bean.getPopcoin()));
                    // Publishes the new balance to a static field, WalletManager and an EventBus
                    // event that carries it as a string.
                    WalletBean.localPopWallet = bean.getPopcoin();
                    WalletManager.getInstance().setPopCoin(bean.getPopcoin());
                    EventBus.getDefault().post(new EventBusBean(279, String.valueOf(bean.getPopcoin())));
                } else {
                    ToastUtil.show(context, err);
                }
            }
        }.requestWalletGift(MemberBean.getInstance().getMemberid(), LibraryUtil.getSource(context));
    }

    private void setupItemClick() {
        productAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // When LibraryUtil.canPurchase refuses, a toast is shown and no product is
                // selected.
                if (!LibraryUtil.canPurchase(context)) {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2861));
                    return;
                }

                selectedProduct = productAdapter.getItem(position);
                // Items without a price are ignored.
                if (null == selectedProduct || null == selectedProduct.getPrice()) {
                    return;
                }

                Intent intent = new Intent();
                // The pay activity is named by class in this app's package; startActivity throws
                // if no such activity is declared.
                intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.SyceeDialogPayActivity"));
                intent.putExtra("productid", selectedProduct.getProductid());
                // sellerid and scid are passed through unchanged from this activity's own intent.
                intent.putExtra("sellerid", getIntent().getStringExtra("sellerid"));
                intent.putExtra("scid", getIntent().getStringExtra("scid"));
                intent.putExtra("payMoney", selectedProduct.getPrice());
                intent.putExtra("totalSycee", selectedProduct.getGoldcoin());
                intent.putExtra("give", selectedProduct.getSaleinfo());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the activity handles configuration changes itself, a switch to landscape reapplies
        // the landscape layout without inflating the content view again.
        applyLandscapeLayout();
    }

    private void applyLandscapeLayout() {
        if (this.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        // Creates an adapter only if none exists; renderProducts always builds and attaches a new
        // one.
        if (productAdapter == null) {
            productAdapter = new ProductAdapter(context, DensityUtil.dip2px(context, 80.0F));
        }
        // A two-span grid from the base library replaces the horizontal grid in landscape, and the
        // window goes fullscreen.
        com.yixia.base.recycler.GridLayoutManager gridLayoutManager = new com.yixia.base.recycler.GridLayoutManager(context, 2);
        productList.setLayoutManager(gridLayoutManager);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing transition has no animation.
        overridePendingTransition(0, 0);
    }
}
