/*
 * Developer screen listing every row of the App table, sorted by code, with name, code in
 * parentheses and version. Tapping a row builds that app's entry from its code with
 * AppDataHandler. It then starts the main entry activity for it.
 */
package com.quaviro.app.develop.installed.apps;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.app.AppDataHandler;
import com.quaviro.db.DefaultAppModelImpl;
import com.quaviro.nativeplugin.activity.StartMainEntryActivityMethod;

/**
 * The App table's apps; a tap opens the app's entry.
 */
public class DevelopInstalledAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (DefaultAppModelImpl app : FlowManager.getModelAdapter(DefaultAppModelImpl.class).query(null, null, "code")) {
            TextView row = new TextView(this);
            row.setText(app.getName() + " (" + app.getCode() + ") " + app.getVersion());
            row.setPadding(0, 24, 0, 24);
            // Only the code is captured; the entry is built again from it on each tap rather than
            // from the row's other fields.
            row.setOnClickListener(v -> startActivity(StartMainEntryActivityMethod.getStartMainEntryIntentCreatorMethod()
                .run(this, AppDataHandler.createAppEntryInfo(app.getCode()))));
            list.addView(row);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
