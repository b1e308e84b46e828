/*
 * Gson model for a statement line: the day, the movement description and the credit or debit
 * amount, all kept as strings with getters only.
 */
package com.solverex.model;

/**
 * One statement entry. Only one of credito and debito is sent; the other stays null.
 */
public class Extract extends BaseData {

    private String day;
    private String tmv_descricao;
    private String credito;
    private String debito;

    public String getDay() {
        return day;
    }

    public String getTmv_descricao() {
        return tmv_descricao;
    }

    public String getCredito() {
        return credito;
    }

    public String getDebito() {
        return debito;
    }
}
