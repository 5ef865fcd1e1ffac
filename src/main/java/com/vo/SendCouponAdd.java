/*
 * Sends a coupon-count request without blocking the caller. Each call to send starts a new thread
 * that builds a CouponAddRq with PhonePixel "00" and the given id. The thread logs the request,
 * sends it through LegacyApiClient and logs the reply. Any exception just ends the thread.
 */
package com.vo;

import app.network.LegacyApiClient;

import mma.security.component.diagnostics.Debug;

public class SendCouponAdd {

    public static void send(final String id) {
        new Thread() {
            @Override
            public void run() {
                try {
                    //送出電子優惠券累計參數
                    CouponAddRq cp = new CouponAddRq();
                    String inXML = cp.setInfo("00", id);
                    Debug.WriteLine("Test", "CouponAddRq:" + inXML);
                    Debug.WriteLine("Test", "CouponAddRq:" + new LegacyApiClient().send(inXML));
                } catch (Exception e) {}
            }
        }.start();
    }

}
