/*
 * startForResult opens this screen with REQUEST_CODE. onCreate shows an empty list and starts
 * CountryCodeTask. On success, fillData flattens the grouped answer into RegionInfo items, and
 * show refills regions and the adapter together on the main thread. A click returns the RegionInfo
 * at that position and finishes. regions and the adapter are shared state that must stay the same
 * length and order.
 */
package com.milavan.cnlogin.biz.common.biz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.biz.common.biz.rpc.response.CountryCodeResponse;
import com.milavan.cnlogin.biz.common.biz.rpc.task.CountryCodeTask;
import com.milavan.cnlogin.biz.common.model.RegionInfo;
import com.milavan.cnlogin.biz.common.util.CountryCodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the countries and regions the server knows and hands the one picked back to the caller
 * (extra "region", a RegionInfo).
 */
public class RegionChoiceActivity extends AppCompatActivity {

    /**
     * The caller's onActivityResult compares requestCode with this to know the result is from this
     * screen.
     */
    public static final int REQUEST_CODE = 0x102;
    /**
     * putExtra with a RegionInfo compiles only because RegionInfo is Serializable or Parcelable,
     * and the caller reads it back the same way.
     */
    public static final String EXTRA_REGION = "region";

    /**
     * Holds items in the adapter's row order, so a clicked position indexes the matching
     * RegionInfo.
     */
    private final List<RegionInfo> regions = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * A null activity is ignored silently.
     */
    public static void startForResult(FragmentActivity activity) {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, RegionChoiceActivity.class), REQUEST_CODE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // position is valid only while show keeps regions and the adapter aligned; a row added
            // to the adapter alone would break this.
            data.putExtra(EXTRA_REGION, regions.get(position));
            setResult(Activity.RESULT_OK, data);
            finish();
        });
        setContentView(listView);
        // Runs on every onCreate, so a recreated activity loads the list again.
        new CountryCodeTask(new RpcCallback<CountryCodeResponse>() {
            @Override
            public void onSuccess(RpcResponse<CountryCodeResponse> response) {
                // An answer without a list leaves the screen empty. onError and onSystemError do
                // nothing either, so the list also stays empty and the user sees no message.
                if (response == null || response.data == null || response.data.countryCodeList == null) {
                    return;
                }
                List<RegionInfo> list = new ArrayList<>();
                // The map passed in is new and thrown away afterwards; only list is used.
                CountryCodeUtil.fillData("★", response.data.countryCodeList, list, new HashMap<String, Integer>());
                // show touches the adapter, so it is posted to the main thread whatever thread the
                // callback arrives on.
                runOnUiThread(() -> show(list));
            }

            @Override
            public void onError(RpcResponse<CountryCodeResponse> response) {
            }

            @Override
            public void onSystemError(RpcResponse<CountryCodeResponse> response) {
            }
        }).execute();
    }

    private void show(List<RegionInfo> list) {
        // Replacing rather than appending means a repeat load cannot duplicate rows.
        regions.clear();
        regions.addAll(list);
        adapter.clear();
        for (RegionInfo info : list) {
            // Row text is name, a space, then code: name "Canada" with code "1" shows "Canada 1".
            adapter.add(info.name + " " + info.code);
        }
        adapter.notifyDataSetChanged();
    }
}
