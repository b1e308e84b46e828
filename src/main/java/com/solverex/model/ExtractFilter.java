/*
 * Pairs a display title with a filter kind.
 */
package com.solverex.model;

public class ExtractFilter extends BaseData {

    public enum ExtractFilterType {
        MONTHS
    }

    private String title;
    /**
     * Used when the one-argument constructor is called; MONTHS is the only enum value, so every
     * filter is currently of this kind.
     */
    private ExtractFilterType filter = ExtractFilterType.MONTHS;

    public ExtractFilter(String title) {
        this.title = title;
    }

    public ExtractFilter(String title, ExtractFilterType filter) {
        this.title = title;
        this.filter = filter;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ExtractFilterType getFilter() {
        return filter;
    }

    public void setFilter(ExtractFilterType filter) {
        this.filter = filter;
    }

    /**
     * Returns only the title, so anything that prints the object shows just the title text.
     */
    @Override
    public String toString() {
        return title;
    }
}
