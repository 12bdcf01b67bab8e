package com.quaviro.nativeplugin.methodobj;

import java.util.HashMap;
import java.util.Map;

/**
 * Method objects by id, for the bridge's "invokeMethodObj" action.
 */
public class MethodObjManager {
    protected static MethodObjManager instance = new MethodObjManager();

    protected Map<String, IMethodObj> methodObjMap = new HashMap<>();

    public static MethodObjManager getInstance() {
        return instance;
    }

    public void put(IMethodObj methodObj) {
        methodObjMap.put(methodObj.getMethodId(), methodObj);
    }

    public IMethodObj get(String methodId) {
        return methodObjMap.get(methodId);
    }
}
