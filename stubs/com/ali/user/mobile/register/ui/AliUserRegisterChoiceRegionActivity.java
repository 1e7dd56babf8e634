// Stand-in for the AliUser login SDK's region picker: lists phone regions and returns the chosen one as "region".
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ali.user.mobile.model.RegionInfo;

public class AliUserRegisterChoiceRegionActivity extends Activity {
    private static final String[][] REGIONS = {{"CN", "86", "中国大陆"}, {"HK", "852", "中国香港"}, {"MO", "853", "中国澳门"}, {"TW", "886", "中国台湾"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        String[] names = new String[REGIONS.length];
        for (int i = 0; i < REGIONS.length; i++) {
            names[i] = REGIONS[i][2] + " +" + REGIONS[i][1];
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            RegionInfo info = new RegionInfo();
            info.domain = REGIONS[position][0];
            info.code = REGIONS[position][1];
            info.name = REGIONS[position][2];
            setResult(RESULT_OK, new Intent().putExtra("region", info));
            finish();
        });
        setContentView(list);
    }
}
