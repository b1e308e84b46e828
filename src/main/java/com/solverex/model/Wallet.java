/*
 * Read-only wallet with a numeric id and the carteira text; nothing in this class sets either
 * field.
 */
package com.solverex.model;

import java.io.Serializable;

/**
 * A withdrawal wallet. Serializable, so WalletActivity can hand it back in an Intent.
 */
public class Wallet implements Serializable {

    private long id;
    private String carteira;

    public long getId() {
        return id;
    }

    public String getCarteira() {
        return carteira;
    }
}
