package com.syvolor.values.model;

import java.util.HashMap;

/**
 * One app of the "more apps" list: icon URL, package, the "new" tag, whether it is listed, and
 * its texts keyed by language code ("en", "hi").
 */
public class AppModel {

    private String appIcon;
    private String appPackage;
    private Boolean tag;
    private Boolean enabled;
    private final HashMap<String, AppText> appText = new HashMap<>();

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public Boolean getTag() {
        return tag;
    }

    public void setTag(Boolean tag) {
        this.tag = tag;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public HashMap<String, AppText> getAppText() {
        return appText;
    }

    /** The texts for that language code. */
    public AppText getAppText(String language) {
        return appText.get(language);
    }
}
