/*
 * A mutable record of one plugin with plain getters and setters and no defaults.
 * PluginModel_Adapter stores it with code as the primary key.
 */
package com.quaviro.db;

// A mounted plugin: a row of the Plugin table.
public class PluginModel {

    protected String code;
    protected String version;
    protected String engine;
    protected String snapshotUrl;
    /**
     * A boxed Boolean, so it stays null while unset; it goes through a BooleanConverter to an
     * integer column.
     */
    protected Boolean isRunFirst;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    public Boolean getIsRunFirst() {
        return isRunFirst;
    }

    public void setIsRunFirst(Boolean isRunFirst) {
        this.isRunFirst = isRunFirst;
    }
}
