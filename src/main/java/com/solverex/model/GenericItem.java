/*
 * Title and subtitle pair built in code rather than parsed; icon has neither a setter nor a
 * constructor argument.
 */
package com.solverex.model;

/**
 * Label/value row. The icon stays 0, which CustomAdapter reads as no icon.
 */
public class GenericItem extends BaseData {

    private int icon;
    private String title;
    private String subtitle;

    public GenericItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
