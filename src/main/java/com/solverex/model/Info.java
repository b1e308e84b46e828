/*
 * Immutable account row: all three values come from the constructor. Unlike the other rows it does
 * not extend BaseData.
 */
package com.solverex.model;

/**
 * Account info row: a drawable id, a title and a description.
 */
public class Info {

    private int icon;
    private String title;
    private String description;

    public Info(int icon, String title, String description) {
        this.icon = icon;
        this.title = title;
        this.description = description;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
