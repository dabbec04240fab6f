/*
 * Controls a one-time guide overlay that offers one gift for purchase. The constructor scans the
 * gift database for the first gift flagged as the guide gift and keeps its id and coin price.
 * shouldShow is true only when the installed versionName is 1.6.0, the shown flag is absent from
 * the appInfo preferences and such a gift was found. show makes the view visible and sets that
 * flag, so a later shouldShow returns false. bindButton must be called to fill the price text and
 * wire the taps; any tap on the view hides it, and the buy button also passes the gift id to the
 * callback.
 */
package tv.garvoza.play.panel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.repository.GiftDatabase;

import java.util.Locale;

import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;

public class SuperEggGuideView {

    public interface GuideCallback{
        void onBuy(int giftId);
    }

    @NonNull
    private Context context;
    @NonNull
    private View view;
    @Nullable
    private GuideCallback callback;

    private int giftId;
    private long goldCoin;

    public void setCallback(@Nullable GuideCallback callback) {
        this.callback = callback;
    }

    public SuperEggGuideView(@NonNull Context context, @NonNull View view){
        this.context = context;
        this.view = view;
        findSuperEggGift();
    }

    public void bindButton(){
        Button button = (Button)view.findViewById(R.id.btn_buy);

        // The coin price is the single format argument of the button text.
        button.setText(String.format(Locale.CHINA, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2895), goldCoin));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is hidden before onBuy runs, so the callback sees it gone.
                hide();
                if(callback != null){
                    callback.onBuy(giftId);
                }
            }
        });
    }

    public void show(){
        // The flag is written only on a change to visible; repeat calls do nothing.
        if(view.getVisibility() != View.VISIBLE){
            view.setVisibility(View.VISIBLE);
            markGuideShown();
        }
    }

    /**
     * Returns true only when visibility actually changed; an INVISIBLE view also becomes GONE and
     * returns true.
     */
    public boolean hide(){
        if(view.getVisibility() != View.GONE){
            view.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public boolean shouldShow(){
        return isVersionMatched() && !isGuideShown() && hasGift();
    }

    private void findSuperEggGift(){
        SparseArray<GiftBean> gifts = GiftDatabase.getInstance(context).getGiftMap();
        // SparseArray keeps keys sorted, so the lowest matching gift id wins.
        for(int index = 0;index < gifts.size();index++){
            int id = gifts.keyAt(index);
            GiftBean bean = gifts.get(id);
            if(bean != null && bean.isSuperEggGuideGift()){
                giftId = id;
                goldCoin = bean.getGoldcoin();
                break;
            }
        }
    }

    /**
     * Both stay 0 when no gift matched; a matched gift priced at 0 coins also counts as absent.
     */
    private boolean hasGift(){
        return giftId != 0 && goldCoin != 0;
    }

    private boolean isVersionMatched(){
        // Only that exact version passes; a null versionName also fails, since equalsIgnoreCase
        // returns false for null.
        return "1.6.0".equalsIgnoreCase(getVersionName());
    }

    private String getVersionName(){
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return versionName;
        }
        return versionName;
    }

    private boolean isGuideShown(){
        SharedPreferences preferences = context.getSharedPreferences("appInfo", Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install counts as not yet shown.
        return preferences.getBoolean("show_super_egg_guide",false);
    }

    private void markGuideShown(){
        SharedPreferences preferences = context.getSharedPreferences("appInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("show_super_egg_guide",true);
        // apply updates the in-memory preferences at once and writes to disk later, so a
        // shouldShow right after show already returns false.
        editor.apply();
    }
}
