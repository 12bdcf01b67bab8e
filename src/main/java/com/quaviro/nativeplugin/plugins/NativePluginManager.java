/*
 * Routes plugin actions that arrive over a native plugin channel to per-code plugin handlers,
 * creating and caching each handler on first use. Handlers come from a static registry shared by
 * every manager, filled by registPluginHandlerCls or by scanning annotated service classes.
 * Failing that, they come from the optional static interceptor. require and exec both check the
 * per-instance cache, then the registry, then the interceptor, and cache whatever they find.
 * destroy marks the manager so that a newly found handler makes a lookup throw instead of being
 * cached, and it destroys every cached handler.
 */
package com.quaviro.nativeplugin.plugins;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.methodobj.MethodObjManager;
import com.google.auto.service.ServiceClassLoader;
import com.google.common.base.Function;

import java.util.HashMap;
import java.util.Map;

public class NativePluginManager implements INativePluginManager {

    //region 拦截器与注册插件处理器 相关
    public static IPluginInterceptor pluginInterceptor;
    /**
     * Keyed by plugin code; each builder creates a new handler bound to the calling manager's
     * channel. The map is static, so registrations apply to all managers.
     */
    static Map<String, Function<NativePluginManager,? extends IPluginHandler>> registPluginHandlerBuilderMap = new HashMap<>();
    /**
     * Holds the class registered for each code; registPluginHandlerClsIfNotExists checks this map,
     * so the first registration for a code is kept there.
     */
    static Map<String, Class<? extends IPluginHandler>> registPluginHandlerClsMap = new HashMap<>();
    //endregion

    protected INativePluginChannel nativePluginChannel;
    protected boolean isDestroy = false;
    /**
     * Per-manager cache keyed by plugin code, so each code gets at most one handler per manager.
     */
    protected Map<String, IPluginHandler> pluginHandlerMap = new HashMap<>();

    public NativePluginManager(INativePluginChannel nativePluginChannel) {
        this.nativePluginChannel = nativePluginChannel;
    }

    @Override
    public void actionPluginObj(String action, Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {

        String code = (String) args.get("code");

        switch (action) {
            case "require": {
                String versionCode = (String) args.get("versionCode");
                requirePlugin(code, versionCode, callbackContext);
                break;
            }

            case "exec": {
                String pluginAction = (String) args.get("action");
                Object params = args.get("params");
                execPlugin(code, pluginAction, params, callbackContext);
                break;
            }

            case "snapshot": {
                // Enum.valueOf throws IllegalArgumentException when the engine string is not a
                // constant name, and NullPointerException when it is absent.
                EntryInfo.Engine engine = EntryInfo.Engine.valueOf((String) args.get("engine"));
                String snapshotUrl = (String) args.get("snapshotUrl");
                if (pluginInterceptor != null) {
                    // The cached handler is dropped before the interceptor snapshots, so the next
                    // require or exec for this code builds a fresh one.
                    pluginHandlerMap.remove(code);
                    pluginInterceptor.snapshotPlugin(nativePluginChannel, code, engine, snapshotUrl, callbackContext);
                } else {
                    callbackContext.error("no plugin interceptor to snapshot!");
                }
                break;
            }

            case "invokeMethodObj": {
                String methodId = (String) args.get("methodId");
                Object methodParams = args.get("methodParams");
                IMethodObj methodObj = MethodObjManager.getInstance().get(methodId);
                if (methodObj != null) {
                    // A missing method object is ignored, and this branch calls no callback in
                    // either case.
                    methodObj.invokeMethod(methodParams);
                }
                break;
            }

            default:
                callbackContext.error("unknow plugin action,require or exec?");
                break;
        }
    }

    /**
     * Lookup order: cache, registry builder, interceptor getPluginHandler, then interceptor
     * requirePlugin with the version code. Success is reported for a cached handler as well as a
     * newly found one.
     */
    @Override
    public IPluginHandler requirePlugin(String code, String versionCode, ICallbackContext callbackContext) throws Throwable {
        IPluginHandler pluginHandler = pluginHandlerMap.get(code);

        if (pluginHandler == null) {
            pluginHandler = tryRequirePluginByRegistMap(code);
            if (pluginHandler == null && pluginInterceptor != null) {
                pluginHandler = pluginInterceptor.requirePlugin(nativePluginChannel, code, versionCode);
            }

            if (pluginHandler != null) {

                // The destroy check applies only to a newly found handler. A cached handler is
                // still returned after destroy, while a new one is neither cached nor answered
                // through the callback because of the throw.
                if(isDestroy){
                    throw new Exception("NativePluginManager destroy");
                }

                pluginHandlerMap.put(code, pluginHandler);
            }
        }

        if (pluginHandler != null) {
            callbackContext.success();
        } else {
            callbackContext.error("plugin not regist!");
        }

        return pluginHandler;
    }

    /**
     * Tries the registry builder first, then the interceptor; returns null when neither yields a
     * handler. An exception from the builder propagates to the caller.
     */
    public IPluginHandler tryRequirePluginByRegistMap(String code) throws Throwable {

        Function<NativePluginManager, ? extends IPluginHandler> builder = registPluginHandlerBuilderMap.get(code);

        IPluginHandler pluginHandler = null;

        if (builder != null) {
            pluginHandler =  builder.apply(this);
        }

        if (pluginHandler == null && pluginInterceptor != null) {
            pluginHandler = pluginInterceptor.getPluginHandler(nativePluginChannel, code);
        }

        return pluginHandler;
    }

    @Override
    public void execPlugin(String pluginCode, String action, Object params, ICallbackContext callbackContext) throws Throwable {
        IPluginHandler pluginHandler = pluginHandlerMap.get(pluginCode);
        if (pluginHandler == null) {

            pluginHandler = tryRequirePluginByRegistMap(pluginCode);

            if (pluginHandler == null) {
                throw new RuntimeException(String.format("plugin (%s) not be require!", pluginCode));
            }

            if(isDestroy){
                throw new Exception("NativePluginManager destroy");
            }

            pluginHandlerMap.put(pluginCode, pluginHandler);
        }

        // The handler receives the callback and is responsible for answering it.
        pluginHandler.exec(action, params, callbackContext);
    }

    //region 拦截器与注册插件处理器 相关

    public static void registerPluginHandlerWithAnnotation() {
        // Every class the loader lists must carry NativePluginHandlerRegister. One without it
        // aborts the scan with an exception, but classes already processed stay registered. A code
        // that is already registered keeps its existing class.
        ServiceClassLoader<IPluginHandler> serviceLoader = new ServiceClassLoader<>(IPluginHandler.class, IPluginHandler.class.getClassLoader());
        while (serviceLoader.hasNext()) {
            Class<? extends IPluginHandler> handlerCls = serviceLoader.next();

            NativePluginHandlerRegister annotation = handlerCls.getAnnotation(NativePluginHandlerRegister.class);

            if (annotation == null) {
                throw new RuntimeException(handlerCls.getName() + " : NativePluginHandlerRegister Annotation Not Found!");
            }

            registPluginHandlerClsIfNotExists(annotation.pluginName(), handlerCls);

        }

    }

    public static void registPluginHandlerCls(String pluginCode, Class<? extends IPluginHandler> cls) {
        registPluginHandlerClsMap.put(pluginCode, cls);
        // The builder tries the no-argument constructor first. For a PluginHandlerAbstract it sets
        // the channel before calling init, because an init such as RecordVoicePlugin's reads that
        // channel. Without a no-argument constructor it uses the INativePluginChannel constructor,
        // and init is not called. Any failure is printed and rethrown wrapped in a
        // RuntimeException.
        registPluginHandlerBuilderMap.put(pluginCode, (nativePluginManager) -> {
            try {
                try {
                    IPluginHandler handler = cls.getConstructor().newInstance();
                    if (handler instanceof PluginHandlerAbstract) {
                        PluginHandlerAbstract handlerAbstract = (PluginHandlerAbstract) handler;
                        handlerAbstract.setNativePluginChannel(nativePluginManager.nativePluginChannel);
                        handlerAbstract.init();
                    }
                    return handler;
                } catch (NoSuchMethodException e) {
                    // no default constructor: fall back to the channel constructor
                }

                return cls.getConstructor(INativePluginChannel.class).newInstance(nativePluginManager.nativePluginChannel);
            } catch (Throwable th) {
                th.printStackTrace();
                throw new RuntimeException(th);
            }
        });
    }

    public static void registPluginHandlerClsIfNotExists(String pluginCode, Class<? extends IPluginHandler> cls) {
        if (registPluginHandlerClsMap.containsKey(pluginCode)) {
            return;
        }
        registPluginHandlerCls(pluginCode, cls);
    }

    /**
     * Handlers already cached by existing managers are left in place; only future builds are
     * affected.
     */
    public static void unregistPluginHandlerCls(String pluginCode) {
        registPluginHandlerClsMap.remove(pluginCode);
        registPluginHandlerBuilderMap.remove(pluginCode);
    }

    public static Class<? extends IPluginHandler> getRegistPluginHandlerCls(String pluginCode) {
        return registPluginHandlerClsMap.get(pluginCode);
    }

    //endregion

    public void destroy(){
        isDestroy = true;
        // Iterates over a copy, so changes to pluginHandlerMap during a handler's destroy cannot
        // break the loop; the cache itself is not cleared.
        for (IPluginHandler pluginHandler : new HashMap<>(pluginHandlerMap).values()) {
            pluginHandler.destroy();
        }
    }
}
