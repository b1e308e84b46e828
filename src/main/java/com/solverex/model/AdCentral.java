/*
 * Gson model for one AdCentral entry: day, data and fk_status come from the matching JSON keys and
 * are only read back.
 */
package com.solverex.model;

/**
 * One ad, with fields named as the server's JSON keys so Gson fills them.
 */
public class AdCentral extends BaseData {

    private String day;
    private String data;
    private String fk_status;

    public String getDay() {
        return day;
    }

    public String getData() {
        return data;
    }

    public String getFk_status() {
        return fk_status;
    }
}
