/*
 * Builds a developer menu whose rows open a remote-URL history page, lists of installed apps and
 * plugins, a Weex debug mode, a Flutter "/conversation" page and scope settings. onCreateView
 * looks up the Weex and Flutter engines first, then inflates the layout. initViews finds the rows,
 * and initListeners wires their clicks. That order matters: the engine lookups decide which rows
 * are visible, and the listeners need the views already found. The result returned by the Flutter
 * page is only logged.
 */
package com.quaviro.app.develop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quaviro.AppContainer;
import com.quaviro.NormalFragmentActivity;
import com.quaviro.app.ScopeSettingsActivity;
import com.quaviro.app.develop.installed.apps.DevelopInstalledAppsActivity;
import com.quaviro.app.develop.installed.plugins.DevelopInstalledPluginsActivity;
import com.quaviro.appcontainer.R;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IEngine;
import com.quaviro.nativeplugin.activity.StartMainEntryActivityMethod;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.activity.IActivityResultActionManager;

public class DevelopMainFragment extends Fragment {

    protected View rootView;
    protected View openRemoteUrlLayout;
    protected View installedAppsLayout;
    protected View installedPluginsLayout;
    protected View openWeexDevelopLayout;
    protected View openFlutterTestLayout;
    protected View scopeSetting;

    /**
     * Null when AppContainer has no implementation for that engine; initViews then hides the
     * matching row.
     */
    protected IEngine weexEngine;
    protected IEngine flutterEngine;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        weexEngine = AppContainer.instance.getEngineImpl(EntryInfo.Engine.weex);
        flutterEngine = AppContainer.instance.getEngineImpl(EntryInfo.Engine.flutter);
        rootView = inflater.inflate(R.layout.develop_main_activity, null);
        initViews();
        initListeners();
        return rootView;
    }

    protected void initViews() {
        openRemoteUrlLayout = rootView.findViewById(R.id.open_remote_url_layout);
        installedAppsLayout = rootView.findViewById(R.id.installed_apps_layout);
        installedPluginsLayout = rootView.findViewById(R.id.installed_plugins_layout);
        openWeexDevelopLayout = rootView.findViewById(R.id.open_weex_develop_layout);
        openFlutterTestLayout = rootView.findViewById(R.id.open_flutter_test_layout);
        try {
            scopeSetting = rootView.findViewById(R.id.scope_setting);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A layout without the scope_setting id yields null. A new detached View takes its place,
        // so the setVisibility and setOnClickListener calls do not throw.
        if (scopeSetting == null) {
            scopeSetting = new View(getContext());
        }
        scopeSetting.setVisibility(View.VISIBLE);

        // Because the Weex row is hidden when weexEngine is null, its click listener only runs
        // when an engine is present.
        openWeexDevelopLayout.setVisibility(weexEngine == null ? View.GONE : View.VISIBLE);
        openFlutterTestLayout.setVisibility(flutterEngine == null ? View.GONE : View.VISIBLE);
    }

    protected void initListeners() {
        openRemoteUrlLayout.setOnClickListener(v -> startActivity(NormalFragmentActivity
            .makeIntent(getContext(), DevelopRemoteUrlHistoryMainFragment.class)));
        installedAppsLayout.setOnClickListener(v -> startActivity(new Intent(getContext()
            , DevelopInstalledAppsActivity.class)));
        installedPluginsLayout.setOnClickListener(v -> startActivity(new Intent(getContext()
            , DevelopInstalledPluginsActivity.class)));
        // The host activity must implement IActivityResultActionManager, or the cast throws on
        // click.
        openWeexDevelopLayout.setOnClickListener(v -> weexEngine.openDebugMode(getActivity()
            , (IActivityResultActionManager)getActivity()));
        openFlutterTestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EntryInfo entryInfo = new EntryInfo();
                    entryInfo.setEngine(EntryInfo.Engine.flutter);
                    entryInfo.setEntryPoint("/conversation");
                    // The intent comes from the registered creator method. Any failure in building
                    // or starting it is logged and reported with a short toast.
                    Intent intent = StartMainEntryActivityMethod.getStartMainEntryIntentCreatorMethod().invoke
                        (getActivity(), entryInfo);
                    // Request code 1 comes back through onActivityResult, which only logs the
                    // returned data.
                    startActivityForResult(intent, 1);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "打开失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        scopeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), ScopeSettingsActivity.class);
                    // Started from the host activity rather than the fragment, so no result comes
                    // back to this fragment.
                    getActivity().startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogPrint.debug(data);
    }
}
