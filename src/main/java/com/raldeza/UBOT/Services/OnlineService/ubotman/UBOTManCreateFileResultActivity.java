/*
 * Shows the outcome of creating a file record. The record is read back by file number through
 * UBOTManFileDAO: its presence picks the status text, and its getMemberLogin and getTitle values
 * fill the position and staff fields. Customer id, business number and remark come from intent
 * extras. One button closes the screen and the other opens UBOTManUploadDetailActivity.
 */
package com.raldeza.UBOT.Services.OnlineService.ubotman;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.download.model.AdInfo;

import com.BriviZo.UBOTManFileDAO;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;

public class UBOTManCreateFileResultActivity extends MainTitle implements View.OnClickListener {

    /**
     * customerName travels under EXTRA_KEY_CUSTOMER_ID and mobileNo under EXTRA_KEY_REMARK. The
     * business key is spelled EXTRA_KEY_BUSSINESS_NO, unlike the key UBOTManCreateFileActivity
     * uses, so callers must build this intent with newIntent.
     */
    public static Intent newIntent(Context context, String fileNo, String customerName, String mobileNo, String bussinessNo) {
        Intent intent = new Intent(context, UBOTManCreateFileResultActivity.class);
        intent.putExtra("EXTRA_KEY_FILE_NO", fileNo);
        intent.putExtra("EXTRA_KEY_CUSTOMER_ID", customerName);
        intent.putExtra("EXTRA_KEY_REMARK", mobileNo);
        intent.putExtra("EXTRA_KEY_BUSSINESS_NO", bussinessNo);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_ubot_man_create_file_result);
        setTitleBar("範例行員", 5);

        TextView fileStatusTextView = findViewById(R.id.textView_fileStatus);

        //TextView
        TextView staffNoTextView = findViewById(R.id.textView_staffNo);
        TextView fileNoTextView = findViewById(R.id.textView_fileNo);

        TextView positionNoTextView = findViewById(R.id.textView_positionNo);
        TextView customerIdTextView = findViewById(R.id.textView_customerId);
        TextView businessNoTextView = findViewById(R.id.textView_bussinessNo);

        //按鈕
        Button createFileButton = findViewById(R.id.button_createFile);
        Button uploadDetailButton = findViewById(R.id.button_uploadDetail);

        String fileNo = getIntent().getStringExtra("EXTRA_KEY_FILE_NO");
        UBOTManFileDAO fileDAO = new UBOTManFileDAO(this);
        AdInfo info = fileDAO.read(fileNo);
        // When no record is found, position and staff number are null and their views are set to
        // null text.
        String positionNo = info != null ? info.getMemberLogin() : null;
        String loginName = info != null ? info.getTitle() : null;
        String customerId = getIntent().getStringExtra("EXTRA_KEY_CUSTOMER_ID");
        String bussinessNo = getIntent().getStringExtra("EXTRA_KEY_BUSSINESS_NO");
        String[] businessNoElement = getResources().getStringArray(R.array.bussinessNo);

        fileStatusTextView.setText(info != null ? "資料已暫存，請查閱上傳紀錄" : "資料暫存失敗，請重新操作");
        positionNoTextView.setText(positionNo);
        staffNoTextView.setText(loginName);
        fileNoTextView.setText(fileNo);
        customerIdTextView.setText(customerId);
        // The business extra must be a decimal index into R.array.bussinessNo. A null or
        // non-numeric value throws NumberFormatException, and an out-of-range one throws
        // ArrayIndexOutOfBoundsException.
        businessNoTextView.setText(businessNoElement[Integer.parseInt(bussinessNo)]);

        // Business number "6" reveals the remark row, filled from the EXTRA_KEY_REMARK extra.
        if (bussinessNo.equals("6")) {
            findViewById(R.id.rl_remark).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.textView_remark)).setText(getIntent().getStringExtra("EXTRA_KEY_REMARK"));
        }

        createFileButton.setOnClickListener(this);
        uploadDetailButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.button_createFile:
                // Finishing returns to the previous screen so another file can be created.
                finish();
                break;
            case R.id.button_uploadDetail:
                // The upload list opens on top, and this screen stays in the back stack.
                startActivity(UBOTManUploadDetailActivity.newIntent(this));
                break;
        }
    }
}
