/*
 * Fetches a question list from the server and shows it as a numbered list, and tapping a row opens
 * Q_A_Detail with that row's question and answer. loadQuestions sends the request together with a
 * callback that, when run, either posts a no-data message or calls setList. The inherited
 * resultDataList is the shared state. The adapter's count and row text and the click handler all
 * index into it by position, so it must not change without rebinding the adapter.
 */
package com.raldeza.UBOT.Services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.Analytics;

import com.TorvoRix.Handlers.QAInqRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.vo.vo_QAInqRq;
import com.vo.vo_QAInqRs;

import mma.security.component.diagnostics.Debug;

public class Q_A
  extends MainTitle
{
  private void loadQuestions()
  {
    Runnable onLoaded = new Runnable()
    {
      public void run()
      {
        // An empty result never reaches setList, so the ListView is left without an adapter.
        if (Q_A.this.resultDataList.size() == 0)
        {
          Q_A.this.sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
          return;
        }
        Q_A.this.setList();
      }
    };
    // The event is logged before the request is sent, so it is recorded whatever the request's
    // outcome.
    Analytics.logEvent(Analytics.EventCode.CODE_750);
    sendSocketData(new vo_QAInqRq().setInfo(), myHandler.getHandler(QAInqRsHandler.class), onLoaded);
  }
  
  private void setList()
  {
    ListView listView = (ListView)findViewById(R.id.Service_QA_List);
    listView.setAdapter(new QuestionAdapter(this));
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        Intent intent = new Intent(Q_A.this, Q_A_Detail.class);
        Bundle extras = new Bundle();
        // The tapped position indexes resultDataList directly, because the adapter's getItem
        // returns null.
        vo_QAInqRs item = (vo_QAInqRs)Q_A.this.resultDataList.get(position);
        // These keys must match the ones Q_A_Detail reads from its bundle.
        extras.putString("Question", item.Question);
        extras.putString("Answer", item.Answer);
        intent.putExtras(extras);
        Q_A.this.startActivity(intent);
      }
    });
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    Debug.WriteLine("Test", "Q_A onCreate");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.services_q_a);
    setTitleBar("Q&A", 5);
    loadQuestions();
  }
  
  public void onDestroy()
  {
    Debug.WriteLine("Test", "Q_A onDestroy");
    super.onDestroy();
  }
  
  private class QuestionAdapter
    extends BaseAdapter
  {
    private Context context;
    
    public QuestionAdapter(Context context)
    {
      this.context = context;
    }
    
    public int getCount()
    {
      return Q_A.this.resultDataList.size();
    }
    
    /**
     * This always returns null, and ids are always 0; code here uses the position with
     * resultDataList instead.
     */
    public Object getItem(int position)
    {
      return null;
    }
    
    public long getItemId(int position)
    {
      return 0L;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
      // Rows are inflated only when no recycled view is offered, and the holder stored as the tag
      // saves the TextView lookup on later binds.
      if (convertView == null)
      {
        convertView = LayoutInflater.from(this.context).inflate(R.layout.qa_list, null);
        QuestionViewHolder newHolder = new QuestionViewHolder();
        newHolder.question = ((TextView)convertView.findViewById(R.id.qa_question));
        convertView.setTag(newHolder);
      }
      QuestionViewHolder holder = (QuestionViewHolder)convertView.getTag();
      // Numbering starts at 1: position 0 holding question X shows "1.X".
      holder.question.setText(position + 1 + "." + ((vo_QAInqRs)Q_A.this.resultDataList.get(position)).Question);
      // The background is chosen from the position, so a recycled row is restyled on every bind.
      AppUtils.setAlternateBackground(convertView, position);
      return convertView;
    }
  }
  
  private class QuestionViewHolder
  {
    public TextView question;
    
    private QuestionViewHolder() {}
  }
}
