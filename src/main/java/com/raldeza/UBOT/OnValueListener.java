/*
 * Callback interface that receives a changed integer value.
 */
package com.raldeza.UBOT;

public interface OnValueListener {
    void onValueChanged(int value);
}
