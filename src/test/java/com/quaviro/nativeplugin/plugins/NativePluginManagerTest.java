/*
 * Checks the plugin registry and dispatch in NativePluginManager. The registry of plugin classes
 * is static and filled by annotation scanning or by code, while each manager creates plugin
 * instances on require and routes exec calls only to methods marked @NativeMethod. The tests cover
 * require, exec and invokeMethodObj answers, the error for exec before require, destroying
 * plugins, refusal after destroy, and the rule that a code registration is not overwritten by the
 * scan. tearDown removes both registered codes, since the static registry outlives each test.
 */
package com.quaviro.nativeplugin.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.TestCallback;
import com.quaviro.nativeplugin.TestChannel;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.methodobj.MethodObjManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativePluginManagerTest {

    public static class EchoPlugin extends PluginHandlerAbstract {
        static int destroyed;

        @NativeMethod
        public void echo(Map<String, Object> args, ICallbackContext callbackContext) {
            callbackContext.success(args.get("v"));
        }

        public void notNative(Map<String, Object> args, ICallbackContext callbackContext) {
            callbackContext.success("ran");
        }

        @Override
        public void destroy() {
            destroyed++;
        }
    }

    /**
     * Builds a map from key and value pairs, for example map("v", "hi") gives {v=hi}; an odd
     * number of arguments throws, and every key must be a String.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    @After
    public void tearDown() {
        NativePluginManager.unregistPluginHandlerCls("echo");
        NativePluginManager.unregistPluginHandlerCls("recordVoice");
    }

    @Test
    public void registryAndDispatch() throws Throwable {
        // The annotation scan maps the code "recordVoice" to RecordVoicePlugin.
        NativePluginManager.registerPluginHandlerWithAnnotation();
        assertEquals(RecordVoicePlugin.class, NativePluginManager.getRegistPluginHandlerCls("recordVoice"));

        NativePluginManager.registPluginHandlerCls("echo", EchoPlugin.class);
        TestChannel channel = new TestChannel(RuntimeEnvironment.getApplication());
        NativePluginManager manager = channel.manager;

        TestCallback require = new TestCallback();
        manager.actionPluginObj("require", map("code", "echo", "versionCode", "1"), require);
        // A successful require answers through the data-less success(), so the text has no colon.
        assertEquals("success", require.last());
        manager.actionPluginObj("require", map("code", "nothing"), require);
        assertEquals("error:plugin not regist!", require.last());

        TestCallback exec = new TestCallback();
        manager.actionPluginObj("exec", map("code", "echo", "action", "echo", "params", map("v", "hi")), exec);
        assertEquals("success:hi", exec.last());
        manager.actionPluginObj("exec", map("code", "echo", "action", "notNative", "params", map()), exec);
        // The method exists, but without @NativeMethod exec answers with an error instead of
        // running it.
        assertTrue(exec.last().startsWith("error:"));
        manager.actionPluginObj("other", map(), exec);
        assertEquals("error:unknow plugin action,require or exec?", exec.last());
        try {
            // exec on a plugin that was never required does not answer the callback; it throws a
            // RuntimeException.
            manager.execPlugin("nothing", "echo", map(), exec);
            fail();
        } catch (RuntimeException e) {
            assertEquals("plugin (nothing) not be require!", e.getMessage());
        }

        List<Object> invoked = new ArrayList<>();
        MethodObjManager.getInstance().put(new IMethodObj() {
            @Override
            public Object invokeMethod(Object params) {
                invoked.add(params);
                return null;
            }

            @Override
            public String getMethodId() {
                return "m1";
            }
        });
        manager.actionPluginObj("invokeMethodObj", map("methodId", "m1", "methodParams", "p"), exec);
        manager.actionPluginObj("invokeMethodObj", map("methodId", "unknown", "methodParams", "q"), exec);
        // The object stored under "m1" gets its methodParams; the call with an unknown id reaches
        // no object.
        assertEquals(List.of("p"), invoked);

        // destroyed is static, so it is reset before counting.
        EchoPlugin.destroyed = 0;
        manager.destroy();
        // Only the required echo plugin was created, so destroy is called once.
        assertEquals(1, EchoPlugin.destroyed);
        NativePluginManager.registPluginHandlerCls("recordVoice", EchoPlugin.class);
        try {
            // After destroy, the manager refuses new plugins even for a registered code, and never
            // adds them to its map.
            manager.requirePlugin("recordVoice", null, new TestCallback());
            fail();
        } catch (Exception e) {
            assertEquals("NativePluginManager destroy", e.getMessage());
        }
        assertFalse(manager.pluginHandlerMap.containsKey("recordVoice"));
    }

    @Test
    public void codeRegisteredInCodeWinsOverAnnotation() {
        NativePluginManager.registPluginHandlerCls("recordVoice", EchoPlugin.class);
        NativePluginManager.registerPluginHandlerWithAnnotation();
        // The scan keeps a code registered earlier in code, so EchoPlugin stays bound to
        // recordVoice.
        assertEquals(EchoPlugin.class, NativePluginManager.getRegistPluginHandlerCls("recordVoice"));
        NativePluginManager.unregistPluginHandlerCls("recordVoice");
        assertNull(NativePluginManager.getRegistPluginHandlerCls("recordVoice"));
    }
}
