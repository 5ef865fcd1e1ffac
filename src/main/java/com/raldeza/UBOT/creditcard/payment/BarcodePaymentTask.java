/*
 * Runs a barcode payment lookup off the UI thread. The constructor scrambles the card id and PIN
 * with encrypt, and doInBackground sends them in a PaymentBarcodeRequest. The parsed reply goes to
 * the PaymentCallback. Status "0000" in the reply header leads to onSuccess with the statement
 * fields and four barcode strings in a Bundle; any other status, or any exception, leads to
 * onError.
 */
package com.raldeza.UBOT.creditcard.payment;

import android.os.AsyncTask;
import android.os.Bundle;

import com.raldeza.UBOT.creditcard.PaymentBarcodeRequest;
import com.raldeza.UBOT.net.XmlResponse;

import mma.security.component.diagnostics.Debug;

import org.jdom.Element;

public class BarcodePaymentTask extends AsyncTask<Void, Void, Void> {
	
	private String encryptedCardId;
	private String encryptedCardPin;
	
	private PaymentCallback callback;

	public BarcodePaymentTask(String id, String pin, PaymentCallback callback) {
		super();
		
		// encrypt runs here, at construction. A character outside 0-9 and A-Z leaves the field
		// null, and a null argument throws NullPointerException from data.length() before the task
		// starts.
		encryptedCardId = encrypt(id);
		encryptedCardPin = encrypt(pin);

		this.callback = callback;
	}	
	
	// Shifts each digit or uppercase letter forward by its 1-based position (Z wraps to A); any other character yields null.
	private String encrypt(String data) {
		// Index k holds digit k mod 10 across 21 entries, so num+i must stay at or below 20. For
		// example, '7' at position 5 gives index 12, written as '2'; a 9 fits only at positions 1
		// to 11.
		final char NUMBER_MAPS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
									'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
		final char ALPHABET_MAPS[] = new char[26];
		
		for(int i=0; i<ALPHABET_MAPS.length; i++) {
		    ALPHABET_MAPS[i] = (char)('A' + i);
		}
					
		StringBuilder sb = new StringBuilder();
		
	    // Positions are 1-based, so "A1" becomes "B3": 'A' at position 1 moves to index 1, and '1'
	    // at position 2 looks up NUMBER_MAPS[3].
	    for(int i=1; i<=data.length(); i++) {
	        int input = (int)data.charAt(i-1);
	        
	        if(input>='0' && input<='9') {
	            int num = Integer.parseInt(String.valueOf((char)input));
	            sb.append(NUMBER_MAPS[num+i]);
	        }
	        else if(input>='A' && input<='Z') {
	            // The modulo wraps letters: 'Y' at position 3 gives (24+3)%26 = 1, which is 'B'.
	            sb.append(ALPHABET_MAPS[((input-'A')+i) % ALPHABET_MAPS.length]);
	        }
	        else {
	            return null;
	        }
	    }

	    return sb.toString();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			PaymentBarcodeRequest request = new PaymentBarcodeRequest(encryptedCardId, encryptedCardPin);
			
			XmlResponse response = request.send();
			Element header = response.getHeader();
			String statusCode = header.getChildText("StatusCode");
			
			Debug.WriteLine("RsTime:" + header.getChildText("RsTime") + " Code: " + statusCode);

			Element body = response.getText();

			// A missing StatusCode makes this comparison throw, and the catch below turns that
			// into the generic error.
			if(statusCode.equals("0000")) {				
				String date = body.getChildText("SEND-MB-STMT-DATE");
				String dueDate = body.getChildText("SEND-MB-DUE-DATE");
				String totalPay = body.getChildText("SEND-MB-TOTAL-BAL");
				String lowestPay = body.getChildText("SEND-MB-MIN-DUE");
				String barcode1 = body.getChildText("SEND-MB-BARCODE-1");
				String barcode2 = body.getChildText("SEND-MB-BARCODE-2");
				String barcode3 = body.getChildText("SEND-MB-BARCODE-3");
				String barcode4 = body.getChildText("SEND-MB-BARCODE-4");
				Bundle data = new Bundle();
				data.putString("Date", date);
				data.putString("DueDate", dueDate);
				data.putString("TotalPay", totalPay);
				data.putString("LowestPay", lowestPay);
				data.putString("Barcode1", barcode1);
				data.putString("Barcode2", barcode2);
				data.putString("Barcode3", barcode3);
				data.putString("Barcode4", barcode4);
				callback.onSuccess(data);
			}
			else {
				String message = body.getChildText("ErrorDesc");
				callback.onError(message);
			}
		}
		catch(Exception ex) {
			Debug.WriteLine("PaymentForBarcodeRq_Exception", ex.toString());
			// Every exception, including network and parse failures, ends here with a fixed
			// message asking the user to try again, instead of the server's ErrorDesc.
			callback.onError("請重新再試！");
		}
		
		return null;
	}

}
