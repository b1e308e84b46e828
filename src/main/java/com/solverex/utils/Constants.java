/*
 * Shared integer codes: REQUEST_WALLET and RESULT_OK both equal 0, and RESULT_NONE equals 1.
 */
package com.solverex.utils;

public class Constants {

    public static final int REQUEST_WALLET = 0;
    public static final int RESULT_OK = 0;
    public static final int RESULT_NONE = 1;
}
