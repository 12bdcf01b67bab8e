package com.quaviro.nativeplugin.mainentry;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quaviro.linkx.R;
import com.quaviro.nativeplugin.EntryInfo;

/**
 * Shows the entry of its "entryInfo" extra in that entry's engine fragment.
 */
public class MainEntryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentView = new FrameLayout(this);
        contentView.setId(R.id.main_entry_content_id);
        setContentView(contentView);
        if (savedInstanceState == null) {
            EntryInfo entryInfo = (EntryInfo) getIntent().getSerializableExtra("entryInfo");
            Fragment fragment = (Fragment) EngineFragmentFactory.getInstance().create(entryInfo);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_entry_content_id, fragment).commitNow();
        }
    }
}
