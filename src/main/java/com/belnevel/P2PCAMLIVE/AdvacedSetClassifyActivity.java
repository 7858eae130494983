/*
 * Shows the advanced-settings menu: a title bar whose back button closes the screen, and a column
 * of table rows, one per settings category. onCreate looks up each row by id, hides three of them,
 * and gives each a RowListener holding a fixed index. Tapping a row opens AdvacedSetActivity with
 * that index both in the extras under "from" and as the request code. Any result from that screen
 * therefore comes back to this activity tagged with the row's index.
 */
package com.belnevel.P2PCAMLIVE;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * 高级设置分类
 */
public class AdvacedSetClassifyActivity extends Activity {

    private TextView title;
    private Button backBtn;

    private TableRow passwordModeRow;
    private TableRow videoModeRow;
    private TableRow wifiModeRow;
    private TableRow eventModeRow;
    private TableRow recordModeRow;
    private TableRow timeModeRow;
    private TableRow deviceModeRow;
    private TableRow smartHomeRow;
    private TableRow dropboxRow;
    private TableRow indicatorModeRow;
    private TableRow AlarmRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_params_classify);
        title = findViewById(R.id.bm_title_text);
        title.setText(R.string.dialog_AdvancedSetting);
        backBtn = findViewById(R.id.bm_left_bt);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setText(R.string.bm_back_text);
        backBtn.setOnClickListener(backListener);

        passwordModeRow = GetTableRow(R.id.txtModifySecurityCodeRow);
        videoModeRow = GetTableRow(R.id.txtVideoRow);
        wifiModeRow = GetTableRow(R.id.txtWiFiRow);
        eventModeRow = GetTableRow(R.id.txtEventSettingRow);
        recordModeRow = GetTableRow(R.id.txtRecordingModeRow);
        timeModeRow = GetTableRow(R.id.txtTimeModeRow);
        deviceModeRow = GetTableRow(R.id.txtDeviceRow);
        smartHomeRow = GetTableRow(R.id.txtSmartHomeRow);
        dropboxRow = GetTableRow(R.id.txtDropboxSet);
        indicatorModeRow = GetTableRow(R.id.indicatorRow);
        AlarmRow = GetTableRow(R.id.txtAlarmRow);

        // These three rows are only hidden, not removed, and they still get listeners below, so
        // their indices 5, 7 and 8 stay assigned and they work again if made visible.
        smartHomeRow.setVisibility(View.GONE);
        dropboxRow.setVisibility(View.GONE);
        timeModeRow.setVisibility(View.GONE);

        // The index is passed to AdvacedSetActivity as "from" and used as the request code
        passwordModeRow.setOnClickListener(new RowListener(0));
        // Tapping the Wi-Fi row, for example, starts AdvacedSetActivity with from=2 and request
        // code 2.
        videoModeRow.setOnClickListener(new RowListener(1));
        wifiModeRow.setOnClickListener(new RowListener(2));
        eventModeRow.setOnClickListener(new RowListener(3));
        recordModeRow.setOnClickListener(new RowListener(4));
        timeModeRow.setOnClickListener(new RowListener(5));
        deviceModeRow.setOnClickListener(new RowListener(6));
        dropboxRow.setOnClickListener(new RowListener(7));
        smartHomeRow.setOnClickListener(new RowListener(8));
        indicatorModeRow.setOnClickListener(new RowListener(9));
        AlarmRow.setOnClickListener(new RowListener(10));
    }

    /**
     * Throws ClassCastException if the id refers to a view that is not a TableRow.
     */
    private TableRow GetTableRow(int id) {
        return this.findViewById(id);
    }

    /**
     * Each row gets its own instance, so the index is fixed when the listener is attached and
     * never changes afterwards.
     */
    private class RowListener implements View.OnClickListener {
        private int mIndex;

        public RowListener(int index) {
            this.mIndex = index;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(AdvacedSetClassifyActivity.this, AdvacedSetActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("from", mIndex);
            intent.putExtras(bundle);
            // Android only returns a result for a non-negative request code, and every index used
            // here (0 to 10) meets that.
            AdvacedSetClassifyActivity.this.startActivityForResult(intent, mIndex);
        }
    }

    /**
     * Finishing pops this screen and returns to whichever activity started it.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

}
