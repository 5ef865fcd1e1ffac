/*
 * Shows payment barcodes for a credit-card bill. getBundle fills the date and amount views and
 * prepares three barcode strings from the extras, picking the total or the minimum payment by
 * PayMode. initWebView loads a local HTML page. When it finishes, the page is scaled, and its
 * gencode function is called once per barcode through javascript: URLs. onCreate runs findViews
 * before getBundle, which writes into those views. getBundle runs before initWebView, so the
 * barcode fields are set when the page finishes loading.
 */
package com.raldeza.UBOT.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import app.permission.WebViewHelper;
import com.raldeza.UBOT.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import mma.security.component.diagnostics.Debug;

public class CreditCardBarcode extends ParentCreditCardActivity {

    private TextView paymentDateView, deadlineView, payTitleView, totalPaymentView;
    private String barcode1, barcode2, barcode3, payTitle;
    private ImageButton explainButton, exitButton;
    private WebView webView;

    private void findViews() {
        paymentDateView = (TextView) findViewById(R.id.barcode_paymentdate);
        deadlineView = (TextView) findViewById(R.id.barcode_deadline);
        payTitleView = (TextView) findViewById(R.id.barcode_payTitle);
        totalPaymentView = (TextView) findViewById(R.id.barcode_totalpayment);
        explainButton = (ImageButton) findViewById(R.id.btnCreditCard_Barcode_Explain);
        exitButton = (ImageButton) findViewById(R.id.btnCreditCard_Barcode_Exit);
        webView = (WebView) findViewById(R.id.webview1);
    }

    private void setListeners() {
        explainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreditCardBarcode.this, CreditCardExplain.class);
                startActivity(intent);
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackToMainDialog();
            }
        });
    }

    private void initWebView() {
        webView.getSettings();
        webView.setVerticalScrollBarEnabled(true);
        // Exposes this activity to the page's JavaScript under the name RP.
        webView.addJavascriptInterface(this, "RP");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/barcode/gencode.html");
        webView.setWebViewClient(new WebViewClient(){
            private double computeScale() {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Width in dp is widthPixels / density. For example, 720 px at density 2.25 is 320
                // dp, giving 0.6; 1080 px at density 3.0 is 360 dp, giving 0.65.
                return metrics.widthPixels / metrics.density <= 320.0 ? .6 : .65;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each call passes four values: the barcode, an id selector for its target
                // element, the text shown with it, and an empty string. Only the third barcode's
                // text is prefixed with payTitle.
                String[] bc1Params = { barcode1, "#barCodeInfo1", barcode1,  "" };
                String[] bc2Params = { barcode2, "#barCodeInfo2", barcode2,  "" };
                String[] bc3Params = { barcode3, "#barCodeInfo3", payTitle + " " + barcode3,  "" };
                // setSize is called before the gencode calls, so the scale is passed to the page
                // first.
                callJavascript("setSize", String.valueOf(computeScale()));
                callJavascriptWithArgs("gencode", bc1Params);
                callJavascriptWithArgs("gencode", bc2Params);
                callJavascriptWithArgs("gencode", bc3Params);
            }
        });
        WebViewHelper.configure(webView);
    }

    private void getBundle() {
        int payMode = myBundle.getInt("PayMode");
        // Dates arrive as yyyyMM and yyyyMMdd and are shown as yyyy/MM and yyyy/MM/dd.
        SimpleDateFormat yyyyMM = new SimpleDateFormat("yyyyMM");
        SimpleDateFormat yyyyMMDD = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat yyyyMMTarget = new SimpleDateFormat("yyyy/MM");
        SimpleDateFormat yyyyMMDDTarget = new SimpleDateFormat("yyyy/MM/dd");

        try {
			paymentDateView.setText(yyyyMMTarget.format(yyyyMM.parse(myBundle.getString("Date"))));
			deadlineView.setText(yyyyMMDDTarget.format(yyyyMMDD.parse(myBundle.getString("DueDate"))));
        } catch (ParseException e) {
            // On a bad date, the error is only logged. If the first date fails, the due date is
            // not parsed, and both views keep their layout text.
            Debug.WriteLine(e.toString());
        }
        barcode1 = myBundle.getString("Barcode1");
        barcode2 = myBundle.getString("Barcode2");
        // Strips the first and last character of each barcode, so a value like *ABC* becomes ABC.
        // A value shorter than two characters throws, and so does a null value.
        barcode1 = barcode1.substring(1, barcode1.length() - 1);
        barcode2 = barcode2.substring(1, barcode2.length() - 1);
        // PayMode 0 uses TotalPay with Barcode3. Any other mode uses LowestPay with Barcode4,
        // stored in barcode3, so the third barcode always sits in the same field.
        if (payMode == 0) {
            payTitle = "應繳總金額";
            String totalPay = myBundle.getString("TotalPay");
            barcode3 = myBundle.getString("Barcode3");
            barcode3 = barcode3.substring(1, barcode3.length() - 1);
            // The amount must parse as an int. %,d adds the locale's grouping, so 12345 shows as
            // 12,345 under a comma-grouping locale.
            totalPaymentView.setText(String.format("%,d", Integer.parseInt(totalPay)));
        } else {
            payTitle = "最低應繳金額";
            String lowestPay = myBundle.getString("LowestPay");
            String barcode4 = myBundle.getString("Barcode4");
            barcode3 = barcode4.substring(1, barcode4.length() - 1);
            totalPaymentView.setText(String.format("%,d", Integer.parseInt(lowestPay)));
        }
        payTitleView.setText(payTitle);
    }

    protected void callJavascript(String method, String data) {
        WebView webview = this.webView;
        // Wraps the one argument in single quotes. For example, setSize with 0.6 becomes
        // javascript:setSize('0.6').
        String callStr = String.format("javascript:%s(%s)", method, "'" + data + "'");
        webview.loadUrl(callStr);
    }

    protected void callJavascriptWithArgs(String method, String[] args) {
        String format;
        // Arguments are quoted and joined with a comma and a space, giving for instance
        // javascript:gencode('A', '#x', 'A', ''). A null or empty array calls the function with no
        // arguments.
        if (args != null && args.length > 0) {
            StringBuilder argsBuilder = new StringBuilder();
            for (String arg : args) {
                if (argsBuilder.length() > 0) {
                    argsBuilder.append(", ");
                }
                argsBuilder.append("'" + arg + "'");
            }
            format = "javascript:%s(%s)" ;
            format = String.format(format, method, argsBuilder.toString());
        }
        else {
            format = "javascript:%s();";
            format = String.format(format, method);
        }
        webView.loadUrl(format);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountservice_creditcardbarcode);

        String title;
        // The title uses the same PayMode test as getBundle: 0 means the total amount, anything
        // else the minimum.
        if (myBundle.getInt("PayMode") == 0) {
            title = "本期應繳總金額";
        } else {
            title = "本期應繳最低金額";
        }

        setTitleBar(title, CreditCardMain.titleBarType);
        // Views must be bound before getBundle writes into them. The barcodes must be read before
        // initWebView's page-finished handler uses them.
        findViews();
        setListeners();
        getBundle();
        initWebView();
    }


}
