/*
 * Shows one question and its answer, read from the inherited myBundle under the Question and
 * Answer keys that Q_A sets.
 */
package com.raldeza.UBOT.Services;

import android.os.Bundle;
import android.widget.TextView;

import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;

public class Q_A_Detail
  extends MainTitle
{
  private void showContent()
  {
    // A missing key yields null, which concatenation prints as the text "null" after the prefix.
    String question = this.myBundle.getString("Question");
    String answer = this.myBundle.getString("Answer");
    ((TextView)findViewById(R.id.qa_content_q)).setText("Q:" + question + "\n");
    ((TextView)findViewById(R.id.qa_content_a)).setText("A:" + answer);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qa_list_content);
    setTitleBar("Q&A", 5);
    showContent();
  }
}
