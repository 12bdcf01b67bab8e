package com.quaviro.android.dbflow.structure;

import com.quaviro.android.dbflow.config.DatabaseHolder;

// A model that its definition also serves as a container.
public abstract class ModelContainerAdapter<T> {

    protected DatabaseHolder holder;

    public ModelContainerAdapter(DatabaseHolder holder) {
        this.holder = holder;
    }
}
