/*
 * Registers one Android broadcast receiver per registerReceiver call, filtered on the given intent
 * action. Each received intent's extras are copied into a map and passed to the page's method
 * object. Every receiver is kept in a list, so destroy can unregister all of them at once.
 */
package bingo.link.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.plugins.NativePluginHandlerRegister;
import com.quaviro.nativeplugin.plugins.PluginHandlerAbstract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Android broadcasts to pages: each broadcast of a registered action hands its extras to the
 * page's receiver, until the plugin is destroyed.
 */
@NativePluginHandlerRegister(pluginName = "broadcast")
public class BroadcastPlugin extends PluginHandlerAbstract {
    /**
     * Filled by registerReceiver; destroy walks it to unregister each receiver, then empties it.
     */
    protected List<BroadcastReceiver> receivers = new ArrayList<>();

    /**
     * params: "action", the intent action; "receiver", the method object that gets the extras.
     */
    @NativeMethod
    public void registerReceiver(Map<String, Object> params, ICallbackContext callbackContext) {
        // Wrapped once here; the same method object is invoked for every later broadcast this
        // receiver gets.
        IMethodObj receiver = nativePluginChannel.wrapperMethodObj(params.get("receiver"));
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Map<String, Object> extras = new HashMap<>();
                Bundle bundle = intent.getExtras();
                // An intent with no extras still reaches the page, as an empty map.
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        extras.put(key, bundle.get(key));
                    }
                }
                // A failure in the page's method is logged and not thrown out of onReceive.
                try {
                    receiver.invokeMethod(extras);
                } catch (Throwable err) {
                    err.printStackTrace();
                }
            }
        };
        // Other apps may send the action too.
        ContextCompat.registerReceiver(getContext(), broadcastReceiver, new IntentFilter((String) params.get("action")), ContextCompat.RECEIVER_EXPORTED);
        receivers.add(broadcastReceiver);
        callbackContext.success();
    }

    @Override
    public void destroy() {
        for (BroadcastReceiver receiver : receivers) {
            getContext().unregisterReceiver(receiver);
        }
        // Emptied so that a second destroy doesn't unregister the same receivers again, which
        // Android answers with an exception.
        receivers.clear();
    }
}
