/*
 * Lists API base-URL prefixes and marks the one that equals ApiConfig.baseUrl as checked. Tapping
 * an entry sets ApiConfig.baseUrl for this process, saves it under "server_address" in the
 * "appInfo" preferences and closes the screen. initTopNav builds the adapter and initViews
 * attaches the click handler, so initViews depends on initTopNav having run first.
 */
package com.yixia.liveshow.controllers.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.base.network.ApiConfig;
import com.yixia.base.recycler.OnItemClickListener;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.liveshow.controllers.adapter.ServerAdapter;
import com.yixia.liveshow.model.HttpServerBean;
import com.yixia.userlib.R;

import com.yixia.base.recycler.LinearLayoutManager;

public class ChangeUserSdkSeverActivity extends SXBaseActivity{
    private RecyclerView recyclerView;
    private ServerAdapter serverAdapter;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.activity_change_server);
        super.initTopNav();
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        serverAdapter = new ServerAdapter();
        // Each address is a prefix, and marking uses exact string equality with ApiConfig.baseUrl,
        // so a base URL matching no entry leaves every item unchecked.
        serverAdapter.addItem(new HttpServerBean("正式","https://"));
        serverAdapter.addItem(new HttpServerBean("http","http://"));

        serverAdapter.addItem(new HttpServerBean("test","http://test."));
        serverAdapter.addItem(new HttpServerBean("chka","http://chka."));
        serverAdapter.addItem(new HttpServerBean("chkb","http://chkb."));
        serverAdapter.addItem(new HttpServerBean("chkc","http://chkc."));
        serverAdapter.addItem(new HttpServerBean("chkd","http://chkd."));

        serverAdapter.addItem(new HttpServerBean("dev","http://dev."));
        serverAdapter.addItem(new HttpServerBean("dev1","http://dev1."));
        serverAdapter.addItem(new HttpServerBean("dev2","http://dev2."));
        serverAdapter.addItem(new HttpServerBean("dev3","http://dev3."));
        serverAdapter.addItem(new HttpServerBean("dev4","http://dev4."));

        serverAdapter.setLoading(false);
        for (HttpServerBean httpServerBean: serverAdapter.getItems()) {
            httpServerBean.setChecked(httpServerBean.getAddress().equals(ApiConfig.baseUrl));
        }
        recyclerView.setAdapter(serverAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        // The static field changes at once for this process, while apply() writes the preference
        // in the background.
        serverAdapter.attach(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String address = serverAdapter.getItem(position).getAddress();
                SharedPreferences sp = getSharedPreferences("appInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                ApiConfig.baseUrl = address;
                editor.putString("server_address", ApiConfig.baseUrl);
                editor.apply();
                finish();

            }
        });
    }
}
