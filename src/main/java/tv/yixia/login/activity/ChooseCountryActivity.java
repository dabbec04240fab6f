package tv.yixia.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import tv.garvoza.play.bean.ChooseCountryBean;
import tv.garvoza.play.fragment.SelectCountryDialogFragment;

/**
 * Country calling-code picker for the login screens: shows the app's country sheet and returns
 * RESULT_OK with "code" and "country"; closing the sheet returns RESULT_CANCELED.
 */
public class ChooseCountryActivity extends FragmentActivity {

    private static final String TAG_SHEET = "choose_country";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                if (f instanceof SelectCountryDialogFragment && !isFinishing()) {
                    finish();
                }
            }
        }, false);
        if (savedInstanceState == null) {
            SelectCountryDialogFragment sheet = new SelectCountryDialogFragment();
            sheet.setListener(new SelectCountryDialogFragment.CountrySelectListener() {
                @Override
                public void onCountrySelected(ChooseCountryBean country) {
                    Intent data = new Intent();
                    data.putExtra("code", country.getCode());
                    data.putExtra("country", country.getCountry());
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
            sheet.showAllowingStateLoss(getSupportFragmentManager(), TAG_SHEET);
        }
    }
}
