package com.quaviro.db;

import com.alibaba.fastjson.JSONObject;

// An installed app: a row of the App table.
public class DefaultAppModelImpl {

    protected String code;
    protected String name;
    protected String version;
    protected String entryPoint;
    protected JSONObject startupParams;
    protected Integer securityType;
    protected String bundlePath;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getEntryPoint() {
        return entryPoint;
    }

    public void setEntryPoint(String entryPoint) {
        this.entryPoint = entryPoint;
    }

    public JSONObject getStartupParams() {
        return startupParams;
    }

    public void setStartupParams(JSONObject startupParams) {
        this.startupParams = startupParams;
    }

    public Integer getSecurityType() {
        return securityType;
    }

    public void setSecurityType(Integer securityType) {
        this.securityType = securityType;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }
}
