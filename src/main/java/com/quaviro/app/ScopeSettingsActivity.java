/*
 * Builds a settings screen in code from saved scope answers. Rows of the ApiScopeSetModel table
 * are grouped by app code. Each app then gets a title and one switch per scope in
 * LinkApiScopeManager's config. A switch starts checked only when that app's saved answer is true,
 * and each toggle saves a new row through the same adapter.
 */
package com.quaviro.app;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.android.dbflow.structure.ModelAdapter;
import com.quaviro.appcontainer.LinkApiScopeManager;
import com.quaviro.db.ApiScopeDefiner;
import com.quaviro.db.ApiScopeSetModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * For each app the user answered scopes for, every scope by name with a switch that grants or
 * revokes it.
 */
public class ScopeSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModelAdapter<ApiScopeSetModel> adapter = FlowManager.getModelAdapter(ApiScopeSetModel.class);
        // app code -> scope code -> granted
        Map<String, Map<String, Boolean>> apps = new LinkedHashMap<>();
        // Rows come ordered by appCode and the LinkedHashMap keeps that order, so apps show sorted
        // by code; a later row for the same app and scope overwrites the earlier one in the inner
        // map.
        for (ApiScopeSetModel scopeSet : adapter.query(null, null, "appCode")) {
            if (!apps.containsKey(scopeSet.getAppCode())) {
                apps.put(scopeSet.getAppCode(), new LinkedHashMap<>());
            }
            apps.get(scopeSet.getAppCode()).put(scopeSet.getScopeCode(), scopeSet.getGranted());
        }

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (Map.Entry<String, Map<String, Boolean>> app : apps.entrySet()) {
            TextView title = new TextView(this);
            title.setText(app.getKey());
            list.addView(title);
            // The switches come from the configured scopes, not from the saved rows, so a scope
            // with no answer yet still gets a switch, shown unchecked.
            for (ApiScopeDefiner scope : new LinkApiScopeManager().getConfig()) {
                Switch scopeSwitch = new Switch(this);
                scopeSwitch.setText(scope.getName());
                // Boolean.TRUE.equals makes a missing or null answer read as unchecked instead of
                // failing on unboxing.
                scopeSwitch.setChecked(Boolean.TRUE.equals(app.getValue().get(scope.getScopeCode())));
                scopeSwitch.setOnCheckedChangeListener((view, isChecked) -> {
                    ApiScopeSetModel scopeSet = new ApiScopeSetModel();
                    scopeSet.setAppCode(app.getKey());
                    scopeSet.setScopeCode(scope.getScopeCode());
                    scopeSet.setGranted(isChecked);
                    adapter.save(scopeSet);
                });
                list.addView(scopeSwitch);
            }
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
