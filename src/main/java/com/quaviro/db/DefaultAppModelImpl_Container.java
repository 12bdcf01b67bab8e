/*
 * A container adapter for DefaultAppModelImpl that adds nothing beyond passing the database holder
 * to ModelContainerAdapter.
 */
package com.quaviro.db;

import com.quaviro.android.dbflow.config.DatabaseHolder;
import com.quaviro.android.dbflow.structure.ModelContainerAdapter;

public final class DefaultAppModelImpl_Container extends ModelContainerAdapter<DefaultAppModelImpl> {

    public DefaultAppModelImpl_Container(DatabaseHolder holder) {
        super(holder);
    }
}
