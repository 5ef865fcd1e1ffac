/*
 * Shows the outcome of saving a get-out record. The file number, title id and customer id arrive
 * as intent extras, and the status line depends on whether UBOTManGetOutFileDAO can read a record
 * for that file number. One button closes the screen and the other opens the upload list.
 */
package com.raldeza.UBOT.Services.OnlineService.ubotman;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.BriviZo.UBOTManGetOutFileDAO;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;

public class GetOutResultActivity extends MainTitle implements View.OnClickListener {

    /**
     * The extra keys here must match the getStringExtra keys in initView. The fourth argument
     * travels under EXTRA_KEY_CUSTOMER_ID and fills tv_id.
     */
    public static Intent newIntent(Context context, String fileNo, String id, String mobile) {
        Intent intent = new Intent(context, GetOutResultActivity.class);
        intent.putExtra("EXTRA_KEY_FILE_NO", fileNo);
        intent.putExtra("EXTRA_KEY_TITLE_ID", id);
        intent.putExtra("EXTRA_KEY_CUSTOMER_ID", mobile);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_ubot_man_getout_result);
        setTitleBar("範例行員", 5);

        TextView tvStatus = findViewById(R.id.tv_status);
        TextView tvFileNo = findViewById(R.id.tv_fileno);
        TextView tvTitleId = findViewById(R.id.tv_title_id);
        TextView tvId = findViewById(R.id.tv_id);

        String infoNo = getIntent().getStringExtra("EXTRA_KEY_FILE_NO");
        tvFileNo.setText(infoNo);

        UBOTManGetOutFileDAO fileDAO = new UBOTManGetOutFileDAO(this);
        // Success means only that a record for this file number can be read back; a null read
        // shows the failure text. A null file number extra is passed straight to read.
        boolean success = fileDAO.read(infoNo) != null;

        tvStatus.setText(success ? "資料已暫存，請查閱上傳紀錄" : "資料暫存失敗，請重新操作");

        tvTitleId.setText(getIntent().getStringExtra("EXTRA_KEY_TITLE_ID"));
        tvId.setText(getIntent().getStringExtra("EXTRA_KEY_CUSTOMER_ID"));

        Button btnCreateFile = findViewById(R.id.button_createFile);
        Button btnUploadDetail = findViewById(R.id.button_uploadDetail);

        btnCreateFile.setOnClickListener(this);
        btnUploadDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // button_createFile only finishes, which returns to the previous screen.
        // button_uploadDetail stacks the upload list on top and keeps this screen open.
        switch (view.getId()) {
            case R.id.button_createFile:
                finish();
                break;
            case R.id.button_uploadDetail:
                Intent intent = new Intent(this, GetOutUploadDetailActivity.class);
                startActivity(intent);
                break;
        }
    }
}
