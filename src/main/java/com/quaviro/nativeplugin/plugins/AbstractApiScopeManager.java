package com.quaviro.nativeplugin.plugins;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.android.dbflow.structure.ModelAdapter;
import com.quaviro.db.ApiScopeDefiner;
import com.quaviro.db.ApiScopeSetModel;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.MapUtil;
import com.quaviro.utils.exception.PromptException;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Lets an action through when no scope covers it or the entry's app was granted the scope; the
 * first time, asks the user and keeps the answer in ApiScopeSet.
 */
public abstract class AbstractApiScopeManager implements IApiScopeManager {
    protected EntryInfo entryInfo;

    public abstract List<ApiScopeDefiner> getConfig();

    @Override
    public void setEntryInfo(EntryInfo entryInfo) {
        this.entryInfo = entryInfo;
    }

    @Override
    public void inspectMethod(Context context, String plugin, String action) throws Throwable {
        ApiScopeDefiner scope = findScope(plugin, action);
        if (scope == null) {
            return;
        }
        ModelAdapter<ApiScopeSetModel> adapter = FlowManager.getModelAdapter(ApiScopeSetModel.class);
        String appCode = (String) MapUtil.getOrDefault(entryInfo.getPrivateArguments(), "appCode", "");
        ApiScopeSetModel scopeSet = adapter.querySingle("appCode=? and scopeCode=?", new String[]{appCode, scope.getScopeCode()});
        if (scopeSet == null) {
            scopeSet = new ApiScopeSetModel();
            scopeSet.setAppCode(appCode);
            scopeSet.setScopeCode(scope.getScopeCode());
            ask(context, scope, scopeSet, adapter);
        }
        if (!Boolean.TRUE.equals(scopeSet.getGranted())) {
            throw new PromptException(scope.getName() + ": not granted");
        }
    }

    protected ApiScopeDefiner findScope(String plugin, String action) {
        for (ApiScopeDefiner scope : getConfig()) {
            for (ApiScopeDefiner.ApiScopeAction scopeAction : scope.getActions()) {
                if (scopeAction.getPlugin().equals(plugin) && scopeAction.getAction().equals(action)) {
                    return scope;
                }
            }
        }
        return null;
    }

    /**
     * Shows the dialog on the main thread and keeps the user's answer. A call from another thread
     * waits for it; on the main thread it cannot wait, so that call is refused and the next one
     * reads the kept answer.
     */
    protected void ask(Context context, ApiScopeDefiner scope, ApiScopeSetModel scopeSet, ModelAdapter<ApiScopeSetModel> adapter) throws InterruptedException {
        CountDownLatch answered = new CountDownLatch(1);
        DialogInterface.OnClickListener onAnswer = (dialog, which) -> {
            scopeSet.setGranted(which == DialogInterface.BUTTON_POSITIVE);
            adapter.save(scopeSet);
        };
        MainThreadUtil.runOnMainThread(() -> new AlertDialog.Builder(context)
                .setTitle(scope.getName())
                .setMessage(scope.getTipContent())
                .setPositiveButton(android.R.string.ok, onAnswer)
                .setNegativeButton(android.R.string.cancel, onAnswer)
                .setOnDismissListener(dialog -> answered.countDown())
                .show());
        if (Looper.myLooper() != Looper.getMainLooper()) {
            answered.await();
        }
    }
}
