package bingo.cordova.shadow;

import com.quaviro.json.JsonDeparse;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The page-side face of a native plugin: its own (JSONArray, ICallbackContext) methods handle
 * the actions they are named after; every other action goes to the native plugin as is.
 */
public abstract class AbstractCordovaPluginShadow {
    protected INativePluginChannel nativePluginChannel;
    protected String nativePluginName;

    public AbstractCordovaPluginShadow(INativePluginChannel nativePluginChannel) {
        this.nativePluginChannel = nativePluginChannel;
    }

    public void setNativePluginName(String nativePluginName) {
        this.nativePluginName = nativePluginName;
    }

    public void execute(String action, JSONArray args, ICallbackContext callbackContext) throws JSONException {
        Method method;
        try {
            method = getClass().getMethod(action, JSONArray.class, ICallbackContext.class);
        } catch (NoSuchMethodException e) {
            // The first argument holds the action's params.
            Object params = args.length() > 0 ? JsonDeparse.processObject(args.get(0)) : null;
            executeChannel(nativePluginName, action, params, callbackContext);
            return;
        }
        try {
            method.invoke(this, args, callbackContext);
        } catch (InvocationTargetException e) {
            callbackContext.error(String.valueOf(e.getCause().getMessage()));
        } catch (IllegalAccessException e) {
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * Runs the action of the named native plugin through the channel's plugin manager; a
     * failure is answered as an error.
     */
    public void executeChannel(String plugin, String action, Object params, ICallbackContext callbackContext) {
        try {
            nativePluginChannel.getNativePluginManager().execPlugin(plugin, action, params, callbackContext);
        } catch (Throwable err) {
            err.printStackTrace();
            callbackContext.error(String.valueOf(err.getMessage()));
        }
    }
}
