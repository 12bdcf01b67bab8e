/*
 * Developer screen that reads every row of the Plugin table sorted by code. It shows each as one
 * text line of code, version and engine separated by spaces, inside a scroll view. Rows have no
 * click handler, and the list is read once in onCreate and not refreshed.
 */
package com.quaviro.app.develop.installed.plugins;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.db.PluginModel;

/**
 * The Plugin table's plugins with code, version and engine.
 */
public class DevelopInstalledPluginsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (PluginModel plugin : FlowManager.getModelAdapter(PluginModel.class).query(null, null, "code")) {
            TextView row = new TextView(this);
            row.setText(plugin.getCode() + " " + plugin.getVersion() + " " + plugin.getEngine());
            row.setPadding(0, 24, 0, 24);
            list.addView(row);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
