package com.quaviro.nativeplugin.service;

/**
 * A background service an engine may provide.
 */
public interface IService {
}
