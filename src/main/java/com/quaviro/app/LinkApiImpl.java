package com.quaviro.app;

import android.content.Context;

import bingo.link.action.ActionInvokerRegister;
import bingo.link.action.BaseActionInvoker;
import bingo.link.api.IAuthApi;
import bingo.link.api.IEnterpriseModel;
import bingo.link.api.ILinkApi;

import com.google.auto.service.ServiceClassLoader;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.ServiceLoaderHelper;
import com.quaviro.utils.UtilsSdk;

import java.util.Map;

/**
 * The host's link services: the signed-in user's enterprise, and the action invokers listed in
 * META-INF/services/bingo.link.action.BaseActionInvoker.
 */
public class LinkApiImpl implements ILinkApi {

    @Override
    public IEnterpriseModel getEnterpriseInfo() {
        return new EnterpriseModel(ServiceLoaderHelper.load(IAuthApi.class).getLoginUser().getOrgName());
    }

    /**
     * Runs the invoker whose actionName is type with the extras as its params; an unknown type is
     * only logged, and a failing invoker is printed.
     */
    @Override
    public void invokeAction(String type, Map extras) {
        ServiceClassLoader<BaseActionInvoker> loader = new ServiceClassLoader<>(BaseActionInvoker.class, BaseActionInvoker.class.getClassLoader());
        while (loader.hasNext()) {
            Class<? extends BaseActionInvoker> invokerCls = loader.next();
            ActionInvokerRegister register = invokerCls.getAnnotation(ActionInvokerRegister.class);
            if (register == null || !register.actionName().equals(type)) {
                continue;
            }
            try {
                BaseActionInvoker invoker = invokerCls.getConstructor(Context.class).newInstance(UtilsSdk.application);
                invoker.setParams(extras);
                invoker.invoke();
            } catch (Throwable th) {
                th.printStackTrace();
            }
            return;
        }
        LogPrint.error("no action invoker for " + type);
    }

    public static class EnterpriseModel implements IEnterpriseModel {
        protected String name;

        public EnterpriseModel(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
