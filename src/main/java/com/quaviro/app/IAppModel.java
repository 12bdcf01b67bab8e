package com.quaviro.app;

import java.io.Serializable;

/**
 * An installed app; it travels inside its entry, so it is Serializable.
 */
public interface IAppModel extends Serializable {
}
