/*
 * Plain data holder with an int id and status and several string fields, filled and read only
 * through setters and getters. bn_valor is kept as a String rather than a number, so it can go
 * straight to Utils.moneyFormat, which returns non-numeric text unchanged.
 */
package com.solverex.model;

public class Stock {

    private int id;
    /**
     * Kept as raw text; nothing here checks or parses its format.
     */
    private String date_disponivel;
    private String descricao;
    private String bn_valor;
    private String bn_nome;
    /**
     * Primitive, so an unset status reads as 0.
     */
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate_disponivel() {
        return date_disponivel;
    }

    public void setDate_disponivel(String date_disponivel) {
        this.date_disponivel = date_disponivel;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getBn_valor() {
        return bn_valor;
    }

    public void setBn_valor(String bn_valor) {
        this.bn_valor = bn_valor;
    }

    public String getBn_nome() {
        return bn_nome;
    }

    public void setBn_nome(String bn_nome) {
        this.bn_nome = bn_nome;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Stock{" +
                "id=" + id +
                ", date_disponivel='" + date_disponivel + '\'' +
                ", descricao='" + descricao + '\'' +
                ", bn_valor=" + bn_valor +
                ", bn_nome='" + bn_nome + '\'' +
                '}';
    }
}
