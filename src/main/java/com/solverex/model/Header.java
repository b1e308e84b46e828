/*
 * Holds only a title, set once in the constructor; ScreensTest reads it back from the statement
 * list.
 */
package com.solverex.model;

/**
 * Section heading row in the mixed lists.
 */
public class Header extends BaseData {

    private String title;

    public Header(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
