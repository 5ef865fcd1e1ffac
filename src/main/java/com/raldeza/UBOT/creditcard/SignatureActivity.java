/*
 * Captures a handwritten signature and hands it back to the screen that launched this one. The
 * clear button only resets the CardSignatureView. Complete packs signatureView.getSignature(80)
 * under the "SIGN" extra, returns it with RESULT_OK and finishes.
 */
package com.raldeza.UBOT.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.util.CardSignatureView;

public class SignatureActivity extends MainTitle {

    private CardSignatureView signatureView;
    private Button clearButton;
    private Button completeButton;

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
            case R.id.clear:
                signatureView.clear();
                break;
            case R.id.complete:
                // With setResult the intent only carries the extras back to the caller; the class
                // named here is not started.
                Intent intent = new Intent(SignatureActivity.this, RuleBaseActivity.class);
                intent.putExtra("SIGN", signatureView.getSignature(80));
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }
    };

    // UI ////////////////////////////////////////////////////////////

    private void initViews() {
        signatureView = (CardSignatureView) findViewById(R.id.signature);

        clearButton = (Button) findViewById(R.id.clear);
        completeButton = (Button) findViewById(R.id.complete);

        clearButton.setOnClickListener(buttonListener);
        completeButton.setOnClickListener(buttonListener);
    }

    // LifeCycle /////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_activity);

        // The title text comes from the inherited myBundle under "TITLE". initViews must run after
        // setContentView has loaded the layout, because its findViewById calls look up views in
        // that layout.
        setTitleBar(myBundle.getString("TITLE"), CreditCardMain.titleBarType);

        initViews();

    }

}
