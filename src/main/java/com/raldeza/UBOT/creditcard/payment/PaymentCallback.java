/*
 * Receives the outcome of BarcodePaymentTask: a Bundle of reply fields on success, or a message on
 * failure.
 */
package com.raldeza.UBOT.creditcard.payment;

import android.os.Bundle;

public interface PaymentCallback {
	void onSuccess(Bundle data);
	void onError(String message);
}
