/*
 * Lets the user choose whether downloads run on any network or only on Wi-Fi. The incoming boolean
 * extra "wifi" decides which of the two check images is visible at start. Picking an option writes
 * "all" or "wifi" to the "newWork" preference, returns result code 1 with the chosen "wifi"
 * boolean, and finishes. The back area finishes without setting a result.
 */
package com.jd.pockettour.ui.personal.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.pockettour.R;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.util.PreferenceUtil;

/**
 * 上传设置
 */
public class ImageUploadActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backArea;
    /**
     * The initial true is always overwritten in onCreate from the intent extra.
     */
    private boolean wifiOnly = true;

    private LinearLayout allNetworkArea;
    private ImageView allNetworkImage;

    private LinearLayout wifiArea;
    private ImageView wifiImage;

    @Override
    public void onClick(View v) {
        if (v == allNetworkArea) {
            sendTrackerEvent("/setting/condition/all");
            allNetworkImage.setVisibility(View.VISIBLE);
            wifiImage.setVisibility(View.INVISIBLE);
            wifiOnly = false;
            // SettingFragment reads the same "newWork" key to decide whether an album download
            // needs a Wi-Fi check.
            PreferenceUtil.putString(ImageUploadActivity.this, "newWork", "all");
            Intent i = new Intent();
            i.putExtra("wifi", wifiOnly);
            // SettingFragment.onActivityResult only acts on result code 1, so it updates its label
            // from this extra.
            setResult(1, i);
            finish();
        } else if (v == wifiArea) {
            sendTrackerEvent("/setting/condition/wifi");
            allNetworkImage.setVisibility(View.INVISIBLE);
            wifiImage.setVisibility(View.VISIBLE);
            wifiOnly = true;
            PreferenceUtil.putString(ImageUploadActivity.this, "newWork", "wifi");
            Intent i = new Intent();
            i.putExtra("wifi", wifiOnly);
            setResult(1, i);
            finish();
        } else if (v == backArea) {
            // No setResult here, so the caller does not see result code 1 and keeps its current
            // choice.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uploadcase);

        // A missing extra reads as false, so the all-network image is shown checked.
        wifiOnly = getIntent().getBooleanExtra("wifi", false);
        wifiOnly = wifiOnly;

        allNetworkArea = (LinearLayout) findViewById(R.id.allnetwork);
        allNetworkImage = (ImageView) findViewById(R.id.allnetworkimg);

        wifiArea = (LinearLayout) findViewById(R.id.onlywifi);
        wifiImage = (ImageView) findViewById(R.id.onlywifiimg);

        backArea = (LinearLayout) findViewById(R.id.left_top_btn_area);

        if (wifiOnly) {
            allNetworkImage.setVisibility(View.INVISIBLE);
            wifiImage.setVisibility(View.VISIBLE);
        } else {
            allNetworkImage.setVisibility(View.VISIBLE);
            wifiImage.setVisibility(View.INVISIBLE);
        }

        allNetworkArea.setOnClickListener(this);
        wifiArea.setOnClickListener(this);
        backArea.setOnClickListener(this);

    }

}
