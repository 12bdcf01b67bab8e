package com.quaviro.nativeplugin.plugins.mount;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quaviro.AppContainer;
import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.android.dbflow.structure.ModelAdapter;
import com.quaviro.db.PluginModel;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IEngine;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.host.AbstractHostView;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.methodobj.MethodObjManager;
import com.quaviro.nativeplugin.plugins.IPluginHandler;
import com.quaviro.nativeplugin.plugins.IPluginInterceptor;

import java.util.Collection;
import java.util.Map;

/**
 * Mounted plugins: pages of an engine, stored in the Plugin table by code. Each action runs in
 * the plugin's page as the script call action(params as JSON).
 */
public class MountPluginInterceptor implements IPluginInterceptor {

    protected ModelAdapter<PluginModel> getAdapter() {
        return FlowManager.getModelAdapter(PluginModel.class);
    }

    @Override
    public void snapshotPlugin(INativePluginChannel channel, String code, EntryInfo.Engine engine, String snapshotUrl, ICallbackContext callbackContext) {
        PluginModel plugin = getAdapter().querySingle("code=?", new String[]{code});
        if (plugin == null) {
            plugin = new PluginModel();
            plugin.setCode(code);
        }
        plugin.setEngine(engine.name());
        plugin.setSnapshotUrl(snapshotUrl);
        getAdapter().save(plugin);
        callbackContext.success();
    }

    @Override
    public IPluginHandler requirePlugin(INativePluginChannel channel, String code, String versionCode) {
        return getPluginHandler(channel, code);
    }

    /**
     * Null for a code that is not stored, or whose engine makes no host view.
     */
    @Override
    public IPluginHandler getPluginHandler(INativePluginChannel channel, String code) {
        PluginModel plugin = getAdapter().querySingle("code=?", new String[]{code});
        if (plugin == null) {
            return null;
        }
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.setEngine(EntryInfo.Engine.valueOf(plugin.getEngine()));
        entryInfo.setEntryPoint(plugin.getSnapshotUrl());
        IEngine engine = AppContainer.instance.getEngineImpl(entryInfo.getEngine());
        IHostView hostView = engine != null ? engine.createHostView(entryInfo) : null;
        if (hostView == null) {
            return null;
        }
        return new MountPluginHandler(channel.getActivity() != null ? channel.getActivity() : channel.getContext(), hostView);
    }

    public static class MountPluginHandler implements IPluginHandler {
        protected IHostView hostView;

        public MountPluginHandler(Context context, IHostView hostView) {
            this.hostView = hostView;
            if (hostView instanceof AbstractHostView) {
                ((AbstractHostView) hostView).onAttach(context);
            }
            hostView.createView();
        }

        // Method objects in params are written as {"methodId": ...}; the page calls them back by
        // that id through invokeMethodObj.
        @Override
        public void exec(String action, Object params, ICallbackContext callbackContext) {
            putMethodObjs(params);
            hostView.execScript(action + "(" + JSON.toJSONString(params) + ")", callbackContext);
        }

        protected static void putMethodObjs(Object params) {
            if (params instanceof IMethodObj) {
                MethodObjManager.getInstance().put((IMethodObj) params);
            } else if (params instanceof Map) {
                putMethodObjs(((Map<?, ?>) params).values());
            } else if (params instanceof Collection) {
                for (Object value : (Collection<?>) params) {
                    putMethodObjs(value);
                }
            }
        }

        @Override
        public void destroy() {
            hostView.onDestroy();
        }
    }
}
