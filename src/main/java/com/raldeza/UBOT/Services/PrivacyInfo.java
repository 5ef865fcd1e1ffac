/*
 * Shows a consent screen with a checkbox and two buttons. OK moves on to Register only when the
 * box is checked; otherwise it posts a dialog message through sendEventMessage. Cancel returns to
 * Services_Main. Both screens started here replace this one by calling finish. A shared touch
 * listener class swaps each button's background between pressed and normal images, keyed by an
 * index that must match the order of its two drawable arrays.
 */
package com.raldeza.UBOT.Services;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle_Ex;
import com.raldeza.UBOT.R;

public class PrivacyInfo
  extends MainTitle_Ex
{
  private CheckBox agreeCheckBox;
  private Button cancelButton;
  private Button okButton;
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.services_privacy);
    setTitleBar("個人資料告知說明", 5);
    this.agreeCheckBox = ((CheckBox)findViewById(R.id.Service_Register_Agree));
    this.okButton = ((Button)findViewById(R.id.button_ok));
    this.cancelButton = ((Button)findViewById(R.id.button_cancel));
    // Index 0 selects the OK images and index 1 selects the Cancel images in ButtonTouchListener's
    // arrays.
    this.okButton.setOnTouchListener(new ButtonTouchListener(0));
    this.cancelButton.setOnTouchListener(new ButtonTouchListener(1));
    this.okButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        if (PrivacyInfo.this.agreeCheckBox.isChecked())
        {
          Intent intent = new Intent(PrivacyInfo.this, Register.class);
          intent.putExtra("LoadforRegister", false);
          PrivacyInfo.this.startActivity(intent);
          PrivacyInfo.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
          // Finishing here removes the consent screen from the back stack, so pressing Back from
          // Register does not return to it.
          PrivacyInfo.this.finish();
          return;
        }
        PrivacyInfo.this.sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "請閱讀確認並勾選示範APP蒐集處理利用個人資料告知說明。");
      }
    });
    this.cancelButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        Intent intent = new Intent(PrivacyInfo.this, Services_Main.class);
        PrivacyInfo.this.startActivity(intent);
        PrivacyInfo.this.finish();
      }
    });
  }
  
  class ButtonTouchListener
    implements View.OnTouchListener
  {
    private int buttonIndex;
    private int[] normalBackgrounds = { R.drawable.btn_privacy_ok, R.drawable.btn_privacy_cancel };
    private int[] pressedBackgrounds = { R.drawable.btn_privacy_ok_touch, R.drawable.btn_privacy_cancel_touch };
    
    public ButtonTouchListener(int index)
    {
      this.buttonIndex = index;
    }
    
    public boolean onTouch(View view, MotionEvent event)
    {
      // Action 0 is ACTION_DOWN, so the pressed image appears as soon as the finger lands.
      if (event.getAction() == 0) {
        view.setBackgroundResource(this.pressedBackgrounds[this.buttonIndex]);
      }
      // This loop acts as an if: any action other than 1 (ACTION_UP) leaves the pressed image in
      // place. Every branch returns false, so the click listener still receives the tap.
      while (event.getAction() != 1) {
        return false;
      }
      view.setBackgroundResource(this.normalBackgrounds[this.buttonIndex]);
      return false;
    }
  }
}
