package tv.yixia.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.api.CountryCodeRequest;
import tv.garvoza.play.bean.ChooseCountryBean;

/**
 * Country calling-code picker of the login screens: lists the server's codes (the app's
 * CountryCodeRequest) and returns RESULT_OK with "code" and "country" of the tapped row; back
 * returns RESULT_CANCELED.
 */
public class ChooseCountryActivity extends Activity {

    private final List<ChooseCountryBean> countries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChooseCountryBean country = countries.get(position);
                Intent data = new Intent();
                data.putExtra("code", country.getCode());
                data.putExtra("country", country.getCountry());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(listView);
        new CountryCodeRequest() {
            @Override
            public void onFinish(boolean success, String msg, List<ChooseCountryBean> list) {
                if (success && list != null) {
                    showCountries(list);
                }
            }
        }.query();
    }

    private void showCountries(List<ChooseCountryBean> list) {
        countries.clear();
        countries.addAll(list);
        adapter.clear();
        for (ChooseCountryBean country : list) {
            adapter.add("+" + country.getCode() + "  " + country.getCountry());
        }
        adapter.notifyDataSetChanged();
    }
}
