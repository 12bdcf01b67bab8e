package com.quaviro.app.develop;

import java.util.Date;

// A URL opened from the developer menu and when: a row of the DevelopRemoteUrlHistory table.
public class DevelopRemoteUrlHistoryModel {

    protected String url;
    protected Date time;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
