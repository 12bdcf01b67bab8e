/*
 * Bridges a script-side "broadcast" registerReceiver call to the native plugin channel. The first
 * JSON argument is turned into a Map. Its "receiver" string, a global event name, is replaced by a
 * method object that fires that global event with whatever params map it is invoked with. The
 * options are then forwarded through executeChannel.
 */
package bingo.cordova.shadow.plugins;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.json.JsonDeparse;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.methodobj.IMethodObj;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BroadcastShadowPlugin extends AbstractCordovaPluginShadow {

    public BroadcastShadowPlugin(INativePluginChannel nativePluginChannel) {
        super(nativePluginChannel);
        this.setNativePluginName("broadcast");
    }

    public void registerReceiver(JSONArray params, final ICallbackContext callbackContext) throws JSONException {
        Map opt = (Map)JsonDeparse.processObject(params.getJSONObject(0));
        final String receiver = (String)opt.get("receiver");

        opt.put("receiver",new IMethodObj() {
            @Override
            public Object invokeMethod(Object params) throws Throwable {
                nativePluginChannel.fireGlobalEvent(receiver, (Map) params);
                return null;
            }

            @Override
            public String getMethodId() {
                // The id comes from this object's identity hash, and each registerReceiver call
                // builds a new object.
                return Integer.toString(this.hashCode());
            }
        });

        this.executeChannel("broadcast", "registerReceiver", opt, callbackContext);

    }

}
