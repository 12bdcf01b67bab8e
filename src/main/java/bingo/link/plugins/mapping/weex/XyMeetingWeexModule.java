/*
 * Exposes the Weex module XYLink to JavaScript with three methods. Each method passes its params
 * map and its success and fail callbacks unchanged to executeChannel, naming the XYLink plugin and
 * using the method's own name as the action.
 */
package bingo.link.plugins.mapping.weex;

import com.quaviro.weex.nativeplugin.annotation.WeexModuleRegister;
import com.quaviro.weex.nativeplugin.mapping.ModuleMappingBase;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

@WeexModuleRegister(moduleName = "XYLink", forwardPluginName = "XYLink")
public class XyMeetingWeexModule extends ModuleMappingBase {
    /**
     * Plugin code passed to every executeChannel call below. It matches forwardPluginName in the
     * class annotation.
     */
    private final String PLUGIN_CODE = "XYLink";


    /**
     * uiThread = false lets Weex run these calls off the UI thread.
     */
    @JSMethod(uiThread = false)
    public void initSDK(Map<String, Object> params, JSCallback success, JSCallback fail) throws Throwable {
        executeChannel(PLUGIN_CODE, "initSDK", params, success, fail);
    }

    @JSMethod(uiThread = false)
    public void joinMeeting(Map<String, Object> params, JSCallback success, JSCallback fail) throws Throwable {
        executeChannel(PLUGIN_CODE, "joinMeeting", params, success, fail);
    }

    @JSMethod(uiThread = false)
    public void isInMeeting(Map<String, Object> params, JSCallback success, JSCallback fail) throws Throwable {
        executeChannel(PLUGIN_CODE, "isInMeeting", params, success, fail);
    }


}
