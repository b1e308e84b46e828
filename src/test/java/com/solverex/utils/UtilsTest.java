/*
 * Pins down Utils' formatters: a numeric string gets a dollar sign, thousands comma and two
 * decimals, year-month-day dates become day/month/year, other text comes back unchanged, and null
 * gives null.
 */
package com.solverex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void moneyFormatsNumbersAndReturnsOtherInputAsGiven() {
        assertEquals("$1,234.50", Utils.moneyFormat("1234.5"));
        assertEquals("abc", Utils.moneyFormat("abc"));
        assertNull(Utils.moneyFormat(null));
    }

    @Test
    public void datesTurnIntoTheBrazilianFormOrStayAsGiven() {
        assertEquals("10/03/2025 14:30", Utils.formatDateTime("2025-03-10 14:30"));
        assertEquals("10/03/2025", Utils.formatDate("2025-03-10"));
        assertEquals("ontem", Utils.formatDateTime("ontem"));
        assertEquals("10/03/2025", Utils.formatDate("10/03/2025"));
        assertNull(Utils.formatDateTime(null));
    }
}
