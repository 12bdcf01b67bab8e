/*
 * A plain holder filled by setters and addAction. The action list starts empty and only grows,
 * with no check for repeated plugin and action pairs.
 */
package com.quaviro.db;

import java.util.ArrayList;
import java.util.List;

// One scope the user grants an app: its code, the name and tip the user is asked with, and the
// plugin actions it covers.
public class ApiScopeDefiner {

    protected String scopeCode;
    protected String name;
    protected String tipContent;
    /**
     * getActions returns this live list, so callers can change it directly.
     */
    protected List<ApiScopeAction> actions = new ArrayList<>();

    public String getScopeCode() {
        return scopeCode;
    }

    public void setScopeCode(String scopeCode) {
        this.scopeCode = scopeCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTipContent() {
        return tipContent;
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }

    public List<ApiScopeAction> getActions() {
        return actions;
    }

    public void addAction(ApiScopeAction action) {
        // Duplicates and null are appended like any other entry.
        actions.add(action);
    }

    /**
     * A pair of plugin name and action name; both are fixed at construction and have no setters.
     */
    public static class ApiScopeAction {
        protected String plugin;
        protected String action;

        public ApiScopeAction(String plugin, String action) {
            this.plugin = plugin;
            this.action = action;
        }

        public String getPlugin() {
            return plugin;
        }

        public String getAction() {
            return action;
        }
    }
}
