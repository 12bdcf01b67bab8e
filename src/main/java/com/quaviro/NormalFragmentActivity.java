/*
 * Hosts one fragment whose class name travels in the intent under FRAGMENT_CLASS. makeIntent
 * writes the name, and onCreate builds the fragment through the fragment factory and adds it to
 * the content view.
 */
package com.quaviro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quaviro.utils.activity.IActivityResultActionManager;

/**
 * Shows the one fragment named in its intent.
 */
public class NormalFragmentActivity extends AppCompatActivity implements IActivityResultActionManager {
    public static final String FRAGMENT_CLASS = "fragmentClass";

    /**
     * Stores the class name rather than the class, since the extra is a string; the default
     * fragment factory then needs a public no-argument constructor to build it.
     */
    public static Intent makeIntent(Context context, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(context, NormalFragmentActivity.class);
        intent.putExtra(FRAGMENT_CLASS, fragmentClass.getName());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), getIntent().getStringExtra(FRAGMENT_CLASS));
            // commitNow adds the fragment right away, instead of on a later pass of the main loop.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }
}
