/*
 * Holds one language's name and description of an app, as AppModel keeps them per language code.
 * Both stay null until set.
 */
package com.syvolor.values.model;

/**
 * An app's name and description in one language.
 */
public class AppText {

    private String appName;
    private String appDesc;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }
}
