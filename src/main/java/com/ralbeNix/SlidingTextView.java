/*
 * Cycles a list of strings through the first child TextView, sliding each one in from the right,
 * holding it, then sliding it out to the left. Two runnables chain each other through animation
 * listeners: the end of a slide-out posts a slide-in, and the end of a slide-in posts a slide-out
 * after displayDelay. Each slide-in advances currentIndex, which also picks the id that a tap on
 * the text opens in a detail activity. onLayout keeps textWidth equal to the text view's width, so
 * that width is the slide distance.
 */
package com.ralbeNix;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.Analytics;

import com.raldeza.UBOT.Offer.Offer_Activity_Detail_Ex;
import com.raldeza.UBOT.Styleables;

import java.util.ArrayList;

public class SlidingTextView extends LinearLayout
{
	private TextView textView;
	/**
	 * Parallel lists: texts and activityIds share currentIndex, so both need the same order and
	 * length.
	 */
	public ArrayList<String> texts = new ArrayList<String>();
	public ArrayList<String> activityIds = new ArrayList<String>();
	
	/**
	 * Starts at -1 so the first slide-in moves it to 0.
	 */
	public int currentIndex = -1;
	/**
	 * Used as the slide distance and as the divisor for the animation time; onLayout replaces 200
	 * with the real width.
	 */
	private int textWidth = 200;
	/**
	 * Set once in the constructor as the styled value times speedFactor, e.g. the default 750 × 3
	 * = 2250 ms.
	 */
	private int duration;
	private int speedFactor = 3;
	private int displayDelay = 4000;
	
	private Context context = null;
	
	// 處理動畫事件的handler
	private Handler handler = new Handler()
	{
		// 當接受到handler發送的通知時，調用該方法
	
	    @Override
	    public void handleMessage(Message msg)
	    {
	    	// arg1 of 1 starts a slide-in and 2 starts a slide-out; any other value is ignored.
	    	switch(msg.arg1)
	    	{
	    		case 1:
	    			slideIn();
	    			break;	    			
	    		case 2:
	    			slideOut();
	    			break;
	    	}
	    }
	};
	
	// 控制文字向左滑出
	Runnable slideOutRunnable = new Runnable()
	{
		public void run()
		{
			final int start = 0;
			final int end = textWidth * -1;
			final float fromXDelta = start;
			final float toXDelta = end;
			final float fromYDelta = 0;
			final float toYDelta = 0;
			// The distance equals textWidth, so time always comes out equal to duration, e.g. 2250
			// ms.
			final int time = duration * Math.abs(end - start) / textWidth;
			TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);

			translateAnimation.setDuration(time);
			translateAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationEnd(Animation animation)
				{
					// Hiding the text matters because a finished TranslateAnimation puts the view
					// back at its rest position, and without this the old text would flash there
					// before the next slide-in.
					handler.postDelayed(slideInRunnable, 0);
					textView.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationStart(Animation animation)
				{
					
				}
			});
			startAnimation(translateAnimation);
		}
	};
	
	// 控制文字由右滑入
	Runnable slideInRunnable = new Runnable()
	{
		public void run()
		{
			final int start = textWidth;
			final int end = 0;
			final float fromXDelta = start;
			final float toXDelta = end;
			final float fromYDelta = 0;
			final float toYDelta = 0;
			final int time = duration * Math.abs(end - start) / textWidth;
			
			TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
			translateAnimation.setDuration(time);
			translateAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					if(texts.size() != 0)
					{
						// Wraps the index, e.g. with 3 texts: -1→0→1→2→0. On an empty list the old
						// text stays and is shown again.
						currentIndex = (currentIndex += 1) % texts.size();
						textView.setText(texts.get(currentIndex));
					}
					textView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// The text rests fully in view for displayDelay (4000 ms) before sliding out.
					handler.postDelayed(slideOutRunnable, displayDelay);
				}
			});
			startAnimation(translateAnimation);
		}
	};
	public SlidingTextView(Context context, AttributeSet attr)
	{
		super(context, attr);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attr, Styleables.SlidingText);
		// Reads index 0 of the styled attributes and defaults to 750 when it is absent.
		int d = a.getInteger(0, 750);
		a.recycle();
		duration = d * speedFactor;
	}

	public void slideOut()
	{
		post(slideOutRunnable);
	}

	public void slideIn()
	{
		post(slideInRunnable);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Needs the first child declared in the layout to be a TextView.
		textView = (TextView) this.getChildAt(0);
		textView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					Analytics.logEvent(Analytics.EventCode.CODE_100);
					
					// The catch below swallows any exception, so a tap before the first slide-in
					// (index -1) or with a short activityIds list does nothing.
					String activityId = activityIds.get(currentIndex);
					// An empty id means the current text has no detail page.
					if(activityId.equals(""))
						return;

					Bundle bundle = new Bundle();
					bundle.putString("ActivityId", activityId);
					bundle.putInt("Page", 0);
					bundle.putString("BarTitle", "詳細資料");

					Intent intent = new Intent(context, Offer_Activity_Detail_Ex.class);
					intent.putExtras(bundle);
	
					context.startActivity(intent);
				}
				catch(Exception e){}
			}
		});
		
		// 程式起始化完成後啟動起始動畫
		handler.postDelayed(slideInRunnable, 1000);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// This runs on every layout pass, so the slide distance follows size changes of the text
		// view.
		textWidth = textView.getWidth();
	}
}
