/*
 * Converts an amount between Taiwan dollars and one foreign currency using the four rates passed
 * by Financial_Erate. onCreate reads the extras, wires the four mode buttons and the calculate
 * button, then picks a starting mode. selectMode stores the mode, restyles the buttons through
 * updateModeButtons and rewrites the prompts. The calculate button then reads mode to choose the
 * rate and the direction. Buy modes multiply a foreign amount into whole Taiwan dollars, and sell
 * modes divide a Taiwan dollar amount into the foreign currency.
 */
package com.raldeza.UBOT.Financial;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;

import java.math.BigDecimal;

public class Financial_Erate_Trade extends MainTitle
{
	/**
	 * Holds the Chinese and English names joined by a slash. It is used in the labels and in the
	 * JPY check.
	 */
	private String pairName;
	private String baseCurrency = "台幣/TWD";
	
	/**
	 * Written only by selectMode and read on each calculate click.
	 */
	private int mode = 0;		
	/**
	 * These four rates are parsed once in getBundle. A zero buy rate marks its whole cash or spot
	 * pair as unavailable.
	 */
	private BigDecimal cashBuyRate;
	private BigDecimal cashSellRate;
	private BigDecimal spotBuyRate;
	private BigDecimal spotSellRate;
	
	private EditText amountInput;
	private TextView resultView;
	
	private void bindCalculateButton()
	{
		final Button CalBtn = (Button)findViewById(R.id.Financial_Erate_Calculate_Btn);
		CalBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// An empty field sends event 18. Text that is not a number, e.g. ".", is handled
				// the same way.
				if (amountInput.getText().length() != 0)
				{
					BigDecimal dollarAmount;
					try {
						dollarAmount = new BigDecimal(amountInput.getText().toString());
					} catch (NumberFormatException e) {
						sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE,"請輸入金額!");
						return;
					}
					resultView = (TextView)findViewById(R.id.Financial_Erate_Calculate_Result);
					// Modes 0 and 2 treat the input as foreign currency and show Taiwan dollars.
					// Modes 1 and 3 treat it as Taiwan dollars and show the currency in pairName.
					switch (mode)
					{
						case 0:
							// 結果顯示 折台幣
							resultView.setText("計算結果:\t" + convertAmount(dollarAmount,cashBuyRate) + "\t" + baseCurrency);							
							break;
						case 1:
							// 結果顯示 折外幣
							resultView.setText("計算結果:\t" + divideAmount(dollarAmount,cashSellRate,pairName) + "\t" + pairName);							
							break;
						case 2:
							// 結果顯示 折台幣
							resultView.setText("計算結果:\t" + convertAmount(dollarAmount,spotBuyRate) + "\t" + baseCurrency);							
							break;
						case 3:
							// 結果顯示 折外幣
							resultView.setText("計算結果:\t" + divideAmount(dollarAmount,spotSellRate,pairName) + "\t" + pairName);							
							break;
					}
				}
				else
					sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE,"請輸入金額!");
			}
		});		
	}
	
	// 外幣換算台幣,四捨五入至整數
	private String convertAmount(BigDecimal amount,BigDecimal rate)
	{
		final BigDecimal one = new BigDecimal(1);
		// Dividing by one at scale 0 rounds half up to a whole number; for example, 123.45 at
		// 30.12 is 3718.314, which shows as 3718.
		BigDecimal result = amount.multiply(rate).divide(one,0,BigDecimal.ROUND_HALF_UP);
		return result.toString();
	}
	
	// 台幣換算外幣,日圓取整數,其餘取兩位小數
	private String divideAmount(BigDecimal amount,BigDecimal rate,String pairName)
	{
		BigDecimal result;
		// pairName ends with the English code, so a JPY pair gets scale 0. For example, 10000 at
		// 31.5 gives 317.46, while 10000 at 0.2734 for a JPY pair gives 36576.
		int posOfJPY = pairName.indexOf("JPY");
		if (posOfJPY == -1)
			result = amount.divide(rate,2,BigDecimal.ROUND_HALF_UP);
		else
			result = amount.divide(rate,0,BigDecimal.ROUND_HALF_UP);
		return result.toString();
	}
		
	private void bindModeButtons()
	{
		amountInput = (EditText)findViewById(R.id.Financial_Erate_Calculate_Input);
		final Button CashBuyBtn = (Button)findViewById(R.id.Financial_Erate_Calculate_Rbt1);
		final Button CashSellBtn = (Button)findViewById(R.id.Financial_Erate_Calculate_Rbt2);
		final Button ImmBuyBtn = (Button)findViewById(R.id.Financial_Erate_Calculate_Rbt3);
		final Button ImmSellBtn = (Button)findViewById(R.id.Financial_Erate_Calculate_Rbt4);
		
		// 現鈔買入匯率
		CashBuyBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				selectMode(0);
			}
		});
		// 現鈔賣出匯率
		CashSellBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				selectMode(1);
			}
		});
		// 即期買入匯率
		ImmBuyBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				selectMode(2);
			}
		});		
		// 即期賣出匯率
		ImmSellBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				selectMode(3);
			}
		});		
	}
	
	/*
	 * mode 0:現鈔買入 1:現鈔賣出 2:即期買入 3:即期賣出
	 * */
	private void selectMode(int m)
	{
		// 依據四種模式,來產生相對計算顯示條件
		amountInput.setText("");
		final TextView titleTxt = (TextView)findViewById(R.id.Financial_Erate_Calculate_Title);
		final TextView InputTxt = (TextView)findViewById(R.id.Financial_Erate_Calculate_Type1);
		final TextView MessageTxt = (TextView)findViewById(R.id.Financial_Erate_Calculate_Type2);
		
		// Clearing the amount above keeps a figure typed for one direction from being calculated
		// in another.
		mode = m;
		
		updateModeButtons(mode);
		
		// Buy modes ask for the foreign amount and sell modes ask for Taiwan dollars. Each mode
		// also shows its chosen rate as BigDecimal text.
		switch (mode)
		{
			case 0:
				// 現鈔匯率-買入-外幣為基準
				titleTxt.setText("您以 " + pairName + "  向銀行兌換  " + baseCurrency);
				InputTxt.setText(pairName + " 金額");
				MessageTxt.setText("現鈔買進匯率:" + cashBuyRate);
				break;
			case 1:
				// 現鈔匯率-賣出-台幣為基準
				titleTxt.setText("您以 " + baseCurrency + "  向銀行兌換  " + pairName);
				InputTxt.setText(baseCurrency + " 金額");
				MessageTxt.setText("現鈔賣出匯率:" + cashSellRate);
				break;
			case 2:
				//即期匯率-買入-外幣為基準
				titleTxt.setText("您以 " + pairName + "  向銀行兌換  " + baseCurrency);
				InputTxt.setText(pairName + " 金額");
				MessageTxt.setText("即期買進匯率:" + spotBuyRate);
				break;
			case 3:
				//即期匯率-賣出-台幣為基準
				titleTxt.setText("您以 " + baseCurrency + "  向銀行兌換  " + pairName);
				InputTxt.setText(baseCurrency + " 金額");
				MessageTxt.setText("即期賣出匯率:" + spotSellRate);
				break;
		}
	}
	
	private void updateModeButtons(int m)
	{
		final Button CashBuyBtn = (Button)findViewById(R.id.Financial_Erate_Calculate_Rbt1);
		final Button CashSellBtn = (Button)findViewById(R.id.Financial_Erate_Calculate_Rbt2);
		final Button ImmBuyBtn = (Button)findViewById(R.id.Financial_Erate_Calculate_Rbt3);
		final Button ImmSellBtn = (Button)findViewById(R.id.Financial_Erate_Calculate_Rbt4);
		
		// The chosen button gets its 1 drawable and its partner in the same pair gets 2. The other
		// pair gets 2 and is enabled, or gets 3 and is disabled, based only on that pair's buy
		// rate. For example, in mode 0 with a spot buy of "0", both spot buttons get their 3
		// drawable and stop taking clicks.
		switch (m)
		{
			case 3:
				// floatValue treats "0" and "0.0000" alike as zero.
				if (cashBuyRate.floatValue() != 0)
				{
					CashBuyBtn.setBackgroundResource(R.drawable.bnt_cashbuy2);
					CashSellBtn.setBackgroundResource(R.drawable.bnt_cashsell2);
					CashBuyBtn.setEnabled(true);
					CashSellBtn.setEnabled(true);
				}
				else
				{
					CashBuyBtn.setBackgroundResource(R.drawable.bnt_cashbuy3);
					CashSellBtn.setBackgroundResource(R.drawable.bnt_cashsell3);
					CashBuyBtn.setEnabled(false);
					CashSellBtn.setEnabled(false);
				}
				
				ImmBuyBtn.setBackgroundResource(R.drawable.bnt_immbuy2);
				ImmSellBtn.setBackgroundResource(R.drawable.bnt_immsell1);
				break;				
			case 2:
				if (cashBuyRate.floatValue() != 0)
				{
					CashBuyBtn.setBackgroundResource(R.drawable.bnt_cashbuy2);
					CashSellBtn.setBackgroundResource(R.drawable.bnt_cashsell2);
					CashBuyBtn.setEnabled(true);
					CashSellBtn.setEnabled(true);
				}
				else
				{
					CashBuyBtn.setBackgroundResource(R.drawable.bnt_cashbuy3);
					CashSellBtn.setBackgroundResource(R.drawable.bnt_cashsell3);
					CashBuyBtn.setEnabled(false);
					CashSellBtn.setEnabled(false);
				}
				
				ImmBuyBtn.setBackgroundResource(R.drawable.bnt_immbuy1);
				ImmSellBtn.setBackgroundResource(R.drawable.bnt_immsell2);
				break;
			case 1:
				CashBuyBtn.setBackgroundResource(R.drawable.bnt_cashbuy2);
				CashSellBtn.setBackgroundResource(R.drawable.bnt_cashsell1);

				if (spotBuyRate.floatValue() != 0)
				{
					ImmBuyBtn.setBackgroundResource(R.drawable.bnt_immbuy2);
					ImmSellBtn.setBackgroundResource(R.drawable.bnt_immsell2);
					ImmBuyBtn.setEnabled(true);
					ImmSellBtn.setEnabled(true);
				}
				else
				{
					ImmBuyBtn.setBackgroundResource(R.drawable.bnt_immbuy3);
					ImmSellBtn.setBackgroundResource(R.drawable.bnt_immsell3);
					ImmBuyBtn.setEnabled(false);
					ImmSellBtn.setEnabled(false);
				}
				break;					
			case 0:
				CashBuyBtn.setBackgroundResource(R.drawable.bnt_cashbuy1);
				CashSellBtn.setBackgroundResource(R.drawable.bnt_cashsell2);

				if (spotBuyRate.floatValue() != 0)
				{
					ImmBuyBtn.setBackgroundResource(R.drawable.bnt_immbuy2);
					ImmSellBtn.setBackgroundResource(R.drawable.bnt_immsell2);
					ImmBuyBtn.setEnabled(true);
					ImmSellBtn.setEnabled(true);
				}
				else
				{
					ImmBuyBtn.setBackgroundResource(R.drawable.bnt_immbuy3);
					ImmSellBtn.setBackgroundResource(R.drawable.bnt_immsell3);
					ImmBuyBtn.setEnabled(false);
					ImmSellBtn.setEnabled(false);
				}
				break;
		}	
	}
	
	// 取得該幣別的買入匯率、賣出匯率
	private void getBundle()
	{
		// Each key must have been put by Financial_Erate. A missing key gives null, and text that
		// is not a plain number makes the BigDecimal constructor throw.
		pairName = myBundle.getString("SEND-CURRENCY-CNAME") + "/" + myBundle.getString("SEND-CURRENCY-ENAME");
		cashBuyRate = new BigDecimal(myBundle.getString("SEND-CASH-BUY"));
		cashSellRate = new BigDecimal(myBundle.getString("SEND-CASH-SELL"));
		spotBuyRate = new BigDecimal(myBundle.getString("SEND-IMME-BUY"));
		spotSellRate = new BigDecimal(myBundle.getString("SEND-IMME-SELL"));
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_erate_calculate);
		setTitleBar("匯率試算", 3);
		
		// Order matters here. The rates must be parsed before selectMode reads them, and
		// bindModeButtons assigns amountInput, which selectMode clears.
		getBundle();
		bindModeButtons();
		
		// 計算結果元件
		bindCalculateButton();
		
		// 預設現鈔買入,無現鈔匯率時改為即期買入
		selectMode((cashBuyRate.floatValue() != 0) ? 0 : 2);
	}
}
