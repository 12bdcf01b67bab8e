/*
 * Developer screen built in code: a URL field and an Open button above the URLs read from the
 * DevelopRemoteUrlHistory table. Opening parses the URL into an entry and starts the main entry
 * activity for it. It then saves the URL with the current time and rebuilds the list. Tapping a
 * listed URL takes the same open path, so that URL moves to the top.
 */
package com.quaviro.app.develop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.android.dbflow.structure.ModelAdapter;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.activity.StartMainEntryActivityMethod;

import java.util.Date;

/**
 * Opens a remote URL as an entry and keeps it; the URLs opened before, newest first, open again on
 * a tap.
 */
public class DevelopRemoteUrlHistoryMainFragment extends Fragment {

    protected EditText urlView;
    protected LinearLayout historyLayout;
    /**
     * Set in onCreateView before showHistory first runs; open and showHistory both save and query
     * through it.
     */
    protected ModelAdapter<DevelopRemoteUrlHistoryModel> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = FlowManager.getModelAdapter(DevelopRemoteUrlHistoryModel.class);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        urlView = new EditText(getContext());
        urlView.setHint("URL");
        layout.addView(urlView);
        Button openButton = new Button(getContext());
        openButton.setText("Open");
        openButton.setOnClickListener(v -> open(urlView.getText().toString().trim()));
        layout.addView(openButton);
        historyLayout = new LinearLayout(getContext());
        historyLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(historyLayout);
        showHistory();
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(layout);
        return scrollView;
    }

    /**
     * Input from the button arrives trimmed, so blank input does nothing. The activity is started
     * before the save, so if parsing or starting throws, nothing is saved.
     */
    protected void open(String url) {
        if (url.isEmpty()) {
            return;
        }
        startActivity(StartMainEntryActivityMethod.getStartMainEntryIntentCreatorMethod()
            .run(getActivity(), EntryInfo.parseUri(null, url)));
        DevelopRemoteUrlHistoryModel history = new DevelopRemoteUrlHistoryModel();
        history.setUrl(url);
        history.setTime(new Date());
        adapter.save(history);
        showHistory();
    }

    protected void showHistory() {
        // Cleared first because this runs again after every open; without it each call would
        // append another copy of the list.
        historyLayout.removeAllViews();
        // Sorting by time DESC puts the most recently opened URL first.
        for (DevelopRemoteUrlHistoryModel history : adapter.query(null, null, "time DESC")) {
            TextView row = new TextView(getContext());
            row.setText(history.getUrl());
            row.setPadding(0, 24, 0, 24);
            // The lambda captures this row's model, so the tap reopens that row's URL and saves it
            // with a fresh time.
            row.setOnClickListener(v -> open(history.getUrl()));
            historyLayout.addView(row);
        }
    }
}
