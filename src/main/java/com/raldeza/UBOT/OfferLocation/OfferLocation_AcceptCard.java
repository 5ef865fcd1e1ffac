/*
 * Lists the credit cards accepted for one activity, whose ActivityId comes from myBundle. onCreate
 * sends an ActCardListRq, and the receiver runnable reads resultDataList: if it is empty, a dialog
 * is shown whose button closes the screen; otherwise the card names are gathered into cardNames
 * with two card IDs moved to the front. The inner CardListAdapter then shows those names with
 * alternating row backgrounds.
 */
package com.raldeza.UBOT.OfferLocation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.TorvoRix.Handlers.ActCardListRsHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.R;
import com.vo.ActCardListRq;
import com.vo.ActCardListRs;

import java.util.ArrayList;
import java.util.List;

public class OfferLocation_AcceptCard extends OfferLocation_MainTitle
{
  private ListView cardListView;
  /**
   * Filled only by the receiver in onCreate and then handed to CardListAdapter, which keeps the
   * same list.
   */
  private ArrayList<String> cardNames=new ArrayList<String>();
  private String[] testCards={"範例信用卡1", "範例信用卡2", "範例信用卡3", "範例信用卡4", "範例信用卡5", "範例信用卡6", "範例信用卡7"};
  
  /**
   * Shared by the no-card dialog; pressing its button ends this activity because there is nothing
   * else to show.
   */
  DialogInterface.OnClickListener okListener=new DialogInterface.OnClickListener()
  {
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      finish();
    }
  };
  
  private class CardViewHolder
  {
    public TextView cardNameView;
  }
  
  // 沒有信用卡對話窗
  private void showNoCardDialog()
  {
    AlertDialog.Builder maintalk=new AlertDialog.Builder(OfferLocation_AcceptCard.this);
    maintalk.setTitle("提示訊息");
    maintalk.setMessage("該專案無適用之信用卡");
    maintalk.setNegativeButton("確定",okListener);
    maintalk.show();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.offerlocation_accept_card);
    
    cardListView=(ListView)findViewById(R.id.OfferLocation_Accept_Card_List);
    
    setTitleBar("適用卡片",1);
    
    Runnable cardListReceiver=new Runnable()
    {
      @Override
      public void run()
      {
        // Zero results means the activity has no usable card, so the dialog replaces the list and
        // no adapter is ever set.
        if(resultDataList.size()==0)
        {
          showNoCardDialog();
        }
        else
        {
          ActCardListRs cardListData;
          // Counts the priority cards already placed, so each new one is inserted just after the
          // previous ones. For results A, B(VD31A), C, D(VD88A) the list grows as [A], [B,A],
          // [B,A,C], [B,D,A,C].
          int Index=0;
          
          for(int i=0; i<resultDataList.size(); i++)
          {
            cardListData=(ActCardListRs)resultDataList.get(i);
            
            if ((cardListData.CardId.equals("VD31A")) || (cardListData.CardId.equals("VD88A")))
            {
              // Prints each priority card's name and ID to standard output.
              System.out.println(cardListData.CardName + "::" + cardListData.CardId);
              cardNames.add(Index, cardListData.CardName);
              Index++;
            }
            else
              cardNames.add(cardListData.CardName);
          }
          
          CardListAdapter cardAdapter=new CardListAdapter(OfferLocation_AcceptCard.this, cardNames);
          cardListView.setAdapter(cardAdapter);
        }
      }
    };
    
    // 送出請求取得信用卡資料
    sendSocketData(new ActCardListRq().setInfo(myBundle.getString("ActivityId")),
                   myHandler.getHandler(ActCardListRsHandler.class),
                   cardListReceiver);
  }
  
  /**
   * Plain adapter over a list of card names; each item and its ID are simply the name and
   * position.
   */
  class CardListAdapter extends BaseAdapter
  {
    Context context;
    private List<String> cardList;
    
    CardListAdapter(Context c, List<String> items)
    {
      context=c;
      cardList=items;
    }
    
    @Override
    public int getCount()
    {
      return(cardList.size());
    }
    
    @Override
    public Object getItem(int position)
    {
      return(cardList.get(position));
    }
    
    @Override
    public long getItemId(int position)
    {
      return(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      CardViewHolder cardHolder;
      
      if(convertView==null)
      {
        convertView=LayoutInflater.from(context).inflate(R.layout.accept_card_item, null);
        
        cardHolder=new CardViewHolder();
        cardHolder.cardNameView=(TextView)convertView.findViewById(R.id.AcceptCardName);
        convertView.setTag(cardHolder);
      }
      else
      {
        cardHolder=(CardViewHolder)convertView.getTag();
      }
      
      // Skips setting text when the list is null or empty, leaving whatever the row view held.
      if((cardList!=null)&&(cardList.size()!=0))
        cardHolder.cardNameView.setText(cardList.get(position));
      
      AppUtils.setAlternateBackground(convertView,position);
      
      return(convertView);
    }
  }
}
