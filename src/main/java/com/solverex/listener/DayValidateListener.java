/*
 * Callback base with empty optional onStart/onFinish hooks and an abstract boolean resultValidate.
 */
package com.solverex.listener;

public abstract class DayValidateListener {

    public void onStart() {}

    public void onFinish() {}

    public abstract void resultValidate(boolean result);

}
