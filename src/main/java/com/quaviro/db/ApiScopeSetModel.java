package com.quaviro.db;

// A user's answer for one scope of one app: a row of the ApiScopeSet table.
public class ApiScopeSetModel {

    protected String appCode;
    protected String scopeCode;
    protected Boolean granted;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getScopeCode() {
        return scopeCode;
    }

    public void setScopeCode(String scopeCode) {
        this.scopeCode = scopeCode;
    }

    public Boolean getGranted() {
        return granted;
    }

    public void setGranted(Boolean granted) {
        this.granted = granted;
    }
}
