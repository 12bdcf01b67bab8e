package com.quaviro.nativeplugin.plugins;

import android.content.Context;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.utils.ServiceLoaderHelper;

/**
 * Checks that the entry a page belongs to may call a plugin action.
 */
public interface IApiScopeManager {

    void setEntryInfo(EntryInfo entryInfo);

    /**
     * Throws when the call is not allowed.
     */
    void inspectMethod(Context context, String plugin, String action) throws Throwable;

    class ApiScopeManagerFactory {

        /**
         * The app's manager listed in META-INF/services; without one, a manager with no scopes.
         */
        public static IApiScopeManager newInstance() {
            return ServiceLoaderHelper.loadOrDefault(IApiScopeManager.class, new IApiScopeManager() {
                @Override
                public void setEntryInfo(EntryInfo entryInfo) {
                }

                @Override
                public void inspectMethod(Context context, String plugin, String action) {
                }
            });
        }
    }
}
