/*
 * Report row whose plan and left and right counts are strings with setters, so code can fill it
 * field by field; the counts are never parsed here.
 */
package com.solverex.model;

/**
 * One plan of the network report with its left and right counts.
 */
public class Network extends BaseData {

    private String plan;
    private String left;
    private String right;

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }
}
