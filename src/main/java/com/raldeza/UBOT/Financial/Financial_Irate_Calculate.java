/*
 * Deposit calculator screen with three modes picked by three buttons: monthly deposits counted in
 * months, a lump sum compounded monthly over years, and the monthly interest on a lump sum.
 * selectMode relabels the inputs, limits the term length, sets the button drawables and records
 * the mode in selectedIndex. The calculate button checks the three fields, parses them into shared
 * float fields and dispatches on selectedIndex to one of three formulas, each writing a rounded
 * NT$ figure into resultText. bindViews must assign every view before its closing selectMode(0)
 * call, since selectMode writes to those views.
 */
package com.raldeza.UBOT.Financial;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.util.DecimalInputFilter;

import mma.security.component.diagnostics.Debug;

/**
 * 利率試算
 *
 */
public class Financial_Irate_Calculate extends MainTitle {

    /**
     * The parsed inputs, shared between the click handler and the formula it calls; they are
     * overwritten on each calculate attempt.
     */
    private float amount;																//金額
    private float rate;																	//利率
    private float term;																	//期間
    private TextView amountLabel;														//存入金額文字
    private TextView rateLabel;														//存款年利率文字
    private TextView termLabel;														//存款期間文字
    private EditText amountEdit;														//存款金額
    private EditText rateEdit;															//存款年利率
    private EditText termEdit;															//存款期間
    private TextView resultText;														//試算結果
    private Button calcButton;															//計算
    /**
     * Current mode, 0 to 2, set only inside selectMode; the calculate switch has no default, so
     * any other value leaves resultText as it was.
     */
    private int selectedIndex = 0;

    private void bindViews() {
        amountLabel = (TextView) findViewById(R.id.Financial_Irate_Calculate_Txt1);
        rateLabel = (TextView) findViewById(R.id.Financial_Irate_Calculate_Txt2);
        termLabel = (TextView) findViewById(R.id.Financial_Irate_Calculate_Txt3);
        amountEdit = (EditText) findViewById(R.id.Financial_Irate_Calculate_Edt1);
        rateEdit = (EditText) findViewById(R.id.Financial_Irate_Calculate_Edt2);
        termEdit = (EditText) findViewById(R.id.Financial_Irate_Calculate_Edt3);
        resultText = (TextView) findViewById(R.id.Financial_Irate_Calculate_Total);
        calcButton = (Button) findViewById(R.id.Financial_Irate_CalculateBtn);
        // The rate field is the only input given this decimal filter; the term field's length
        // limit is set per mode in selectMode instead.
        DecimalInputFilter adapter = new DecimalInputFilter(3, 3);
        adapter.attachTo(rateEdit);
        calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = "";
                // Fields are checked in screen order, so only the first empty one is reported;
                // text that is present but not a number passes these checks and is caught by the
                // parse.
                if (amountEdit.getText().toString().equals("")) {
                    msg = "請輸入每期存入金額";
                } else if (rateEdit.getText().toString().equals("")) {
                    msg = "請輸入存款年利率";
                } else if (termEdit.getText().toString().equals("")) {
                    msg = "請輸入存款期間(月)";
                } else {
                    try {
                        amount = Float.valueOf(amountEdit.getText().toString());				//字串轉浮點
                        rate = Float.valueOf(rateEdit.getText().toString());					//字串轉浮點
                        term = Float.valueOf(termEdit.getText().toString());					//字串轉浮點
                    } catch (NumberFormatException e) {
                        // A parse failure stops the calculation, but fields parsed before the
                        // failing one already hold their new values.
                        sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "請輸入正確的數字");
                        return;
                    }

                    Debug.WriteLine("Test", "selectedIndex:" + selectedIndex);
                    Debug.WriteLine("Test", "amt:" + amount + " ,rate:" + rate + " ,term:" + term);

                    // The same three values go to every formula, but term means months in mode 0
                    // and years in modes 1 and 2.
                    switch (selectedIndex) {
                        case 0:
                            calcRecurringDeposit(amount, rate, term);
                            break;
                        case 1:
                            calcCompoundInterest(amount, rate, term);
                            break;
                        case 2:
                            calcSimpleInterest(amount, rate, term);
                            break;
                    }

                    // Returning here skips the dialog below, which only the empty-field branches
                    // reach.
                    return;
                }
                sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, msg);
            }
        });

        Button modeBtn1 = (Button) findViewById(R.id.Financial_Irate_Calculate_Rbt1);
        Button modeBtn2 = (Button) findViewById(R.id.Financial_Irate_Calculate_Rbt2);
        Button modeBtn3 = (Button) findViewById(R.id.Financial_Irate_Calculate_Rbt3);
        modeBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(0);
            }
        });
        modeBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(1);
            }
        });
        modeBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(2);
            }
        });
        selectMode(0);
    }


    /**
     * 零存整付
     */
    private void calcRecurringDeposit(Float amt, Float rate, Float term) {
        // Annual percentage to a monthly fraction: 1.2 becomes 1.2 × 0.01 / 12 = 0.001.
        float interestRate = (float)(rate * 0.01 / 12);
        float interest = 1 + interestRate;
        // Feeds the future value of deposits made at the start of each month, amt × (1+i) ×
        // ((1+i)^n − 1) / i; for 1000 a month at 1.2% over 12 months, 1.001^12 ≈ 1.012066, so 1000
        // × 1.001 × 12.0662 ≈ 12078.
        float step1 = (float)Math.pow(interest, term);
        // When rate is 0, i is 0 and the formula would be 0/0, so its limit amt × n is used.
        float total = interestRate == 0 ? amt * term : amt * interest * (step1 - 1) / interestRate;
        // Math.round on a float returns an int rounded half up, so the displayed total has no
        // fraction.
        resultText.setText("NT$ " + String.valueOf(Math.round(total)));
    }

    /**
     * 整存整付
     */
    private void calcCompoundInterest(Float amt, Float rate, Float term) {
        // term is in years and is turned into months with monthly compounding: 100000 at 1.2% for
        // 1 year gives 100000 × 1.001^12 ≈ 101207.
        float multiplier = (float)Math.pow((float)(rate * 0.01 / 12) + 1, term * 12);
        float total = amt * multiplier;
        resultText.setText("NT$ " + String.valueOf(Math.round(total)));
    }

    /**
     * 存本取息
     */
    private void calcSimpleInterest(Float amt, Float rate, Float term) {
        // One month's interest on the principal: 100000 at 1.2% gives 100000 × 0.001 = 100.
        float monthlyRate = (float)(rate * 0.01 / 12);
        float monthlyInterest = amt * monthlyRate;
        resultText.setText("NT$ " + String.valueOf(Math.round(monthlyInterest)));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.financial_irate_calculate);

        setTitleBar("利率試算", 3);
        setHelpButton(R.id.HelpBtn_Financial_Irate_Calculate,"RR-04-04-01");

        // Must follow setContentView, because every findViewById in bindViews searches this
        // layout.
        bindViews();

    }

    /**
     * 選單狀態變化
     */
    public void selectMode(int mode) {
        // Logs the mode being left, since selectedIndex is only changed inside the branch below.
        Debug.WriteLine("Test", "selectedIndex:" + selectedIndex);					//除錯訊息
        // The mode buttons are looked up again here; each branch gives the chosen one its "a"
        // drawable and the other two their "b" drawables.
        TextView targetTerm = (TextView) findViewById(R.id.Financial_Irate_Calculate_Txt4);
        Button modeBtn1 = (Button) findViewById(R.id.Financial_Irate_Calculate_Rbt1);
        Button modeBtn2 = (Button) findViewById(R.id.Financial_Irate_Calculate_Rbt2);
        Button modeBtn3 = (Button) findViewById(R.id.Financial_Irate_Calculate_Rbt3);
        // A mode outside 0 to 2 matches no case, so labels, filter, drawables and selectedIndex
        // stay as they were, yet the two fields below are still cleared.
        switch (mode) {
            case 0:
                amountLabel.setText("每期存入金額");										//文字說明 - 存款金額
                rateLabel.setText("存款年利率：");										//文字說明 - 存款年利率
                termLabel.setText("存款期間（月）");										//文字說明 - 存款期間

                // Months allow up to 4 characters and years up to 3; setFilters replaces the
                // field's previous filter array.
                termEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});		//限制字數

                targetTerm.setText("月");												//文字說明 - 期限單位
                selectedIndex = 0;
                modeBtn1.setBackgroundResource(R.drawable.bnt_irate_01a);
                modeBtn2.setBackgroundResource(R.drawable.bnt_irate_02b);
                modeBtn3.setBackgroundResource(R.drawable.bnt_irate_03b);
                break;
            case 1:
                amountLabel.setText("存款金額");											//文字說明 - 存款金額
                rateLabel.setText("存款年利率：");										//文字說明 - 存款年利率
                termLabel.setText("存款期間（年）");										//文字說明 - 存款期間

                termEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});		//限制字數

                targetTerm.setText("年");												//文字說明 - 期限單位
                modeBtn1.setBackgroundResource(R.drawable.bnt_irate_01b);
                modeBtn2.setBackgroundResource(R.drawable.bnt_irate_02a);
                modeBtn3.setBackgroundResource(R.drawable.bnt_irate_03b);
                selectedIndex = 1;
                break;
            case 2:
                amountLabel.setText("存款金額");											//文字說明 - 存款金額
                rateLabel.setText("存款年利率：");										//文字說明 - 存款年利率
                termLabel.setText("存款期間（年）");										//文字說明 - 存款期間

                termEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});		//限制字數

                targetTerm.setText("年");												//文字說明 - 期限單位
                selectedIndex = 2;
                modeBtn1.setBackgroundResource(R.drawable.bnt_irate_01b);
                modeBtn2.setBackgroundResource(R.drawable.bnt_irate_02b);
                modeBtn3.setBackgroundResource(R.drawable.bnt_irate_03a);
                break;
        }
        // Switching mode clears rate and term but keeps the amount already typed.
        rateEdit.setText("");															//存款年利率的文字清空
        termEdit.setText("");															//存款期間的文字清空
    }

}
