/*
 * Shows the message returned by the upload request and leads back to the card menu. getBundle
 * reads "ReturnMsg" from the inherited myBundle before initViews puts it in resultText. An empty
 * or missing message leaves the layout's own text in place.
 */
package com.raldeza.UBOT.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldeza.UBOT.R;
import com.raldeza.UBOT.util.StringUtils;

public class UploadCreditCardFileResult extends ParentCreditCardActivity {
    private Button okButton;
    private TextView resultText;

    private String returnMsg;

    // UI ////////////////////////////////////////////////////////////

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.button_ok:
                Intent intent = new Intent(UploadCreditCardFileResult.this, CreditCardMain.class);
                // CLEAR_TOP finishes the screens stacked above an existing CreditCardMain, so the
                // form and this result are not left on the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
        }
    };

    private void initViews() {

        ImageButton indexButton = (ImageButton) findViewById(R.id.btnIndex);
        indexButton.setVisibility(View.GONE);
        resultText = (TextView) findViewById(R.id.result_text);
        okButton = (Button) findViewById(R.id.button_ok);
        okButton.setOnClickListener(clickListener);
        if (!(StringUtils.isEmpty(returnMsg))) {
            resultText.setText(returnMsg);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Activity's default key handling, including
        // its handling of the back key.
        return false;
    }

    // LifeCycle /////////////////////////////////////////////////////

    private void getBundle() {
        if (myBundle != null)
            returnMsg = myBundle.getString("ReturnMsg");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_credit_card_file_result);

        setTitleBar("上傳補件結果", CreditCardMain.titleBarType);

        getBundle();
        initViews();
    }

}
