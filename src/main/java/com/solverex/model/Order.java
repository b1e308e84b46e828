/*
 * Data holder for one order record, set and read only through plain getters and setters with no
 * checks. The monetary fields are boxed Double and stay null until set, while fk_status and
 * fk_bonus are primitive ints that read as 0 when never set. Date-like fields are plain strings
 * with no parsing or validation here.
 */
package com.solverex.model;

public class Order extends BaseData {

    private String ped_id;
    /**
     * Boxed, so a missing value stays null instead of 0.0; unboxing a null value into a double
     * throws NullPointerException.
     */
    private Double ped_valor;
    private String ped_transid;
    /**
     * Stored as text exactly as given; Utils.formatDate or formatDateTime can reorder a yyyy-MM-dd
     * string into dd/MM/yyyy for display.
     */
    private String ped_date;
    private Double ped_total;
    private String status_nome;
    /**
     * Primitive, so an unset value reads as 0, which cannot be told apart from an explicit 0.
     */
    private int fk_status;
    private String pro_nome;
    private String ped_data_pag;
    private int fk_bonus;

    public String getPed_id() {
        return ped_id;
    }

    public void setPed_id(String ped_id) {
        this.ped_id = ped_id;
    }

    public Double getPed_valor() {
        return ped_valor;
    }

    public void setPed_valor(Double ped_valor) {
        this.ped_valor = ped_valor;
    }

    public String getPed_transid() {
        return ped_transid;
    }

    public void setPed_transid(String ped_transid) {
        this.ped_transid = ped_transid;
    }

    public String getPed_date() {
        return ped_date;
    }

    public void setPed_date(String ped_date) {
        this.ped_date = ped_date;
    }

    public Double getPed_total() {
        return ped_total;
    }

    public void setPed_total(Double ped_total) {
        this.ped_total = ped_total;
    }

    public String getStatus_nome() {
        return status_nome;
    }

    public void setStatus_nome(String status_nome) {
        this.status_nome = status_nome;
    }

    public int getFk_status() {
        return fk_status;
    }

    public void setFk_status(int fk_status) {
        this.fk_status = fk_status;
    }

    public String getPro_nome() {
        return pro_nome;
    }

    public void setPro_nome(String pro_nome) {
        this.pro_nome = pro_nome;
    }

    public String getPed_data_pag() {
        return ped_data_pag;
    }

    public void setPed_data_pag(String ped_data_pag) {
        this.ped_data_pag = ped_data_pag;
    }

    public int getFk_bonus() {
        return fk_bonus;
    }

    public void setFk_bonus(int fk_bonus) {
        this.fk_bonus = fk_bonus;
    }

    /**
     * Builds a one-line debug string; null fields appear as the word null.
     */
    @Override
    public String toString() {
        return "Order{" +
                "ped_id='" + ped_id + '\'' +
                ", ped_valor=" + ped_valor +
                ", ped_transid='" + ped_transid + '\'' +
                ", ped_date=" + ped_date +
                ", ped_total=" + ped_total +
                ", status_nome='" + status_nome + '\'' +
                ", fk_status=" + fk_status +
                ", pro_nome='" + pro_nome + '\'' +
                ", ped_data_pag=" + ped_data_pag +
                ", fk_bonus=" + fk_bonus +
                '}';
    }
}
