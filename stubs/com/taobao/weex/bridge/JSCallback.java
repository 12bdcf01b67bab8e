/*
 * Stand-in for Weex's JSCallback: a page callback that a module answers once or keeps alive.
 */
package com.taobao.weex.bridge;

public interface JSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
