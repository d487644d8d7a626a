/*
 * Hosts the Cocos2d-x game and exposes static methods that native code can call to open browser
 * pages, play narration sounds and show a web popup. onCreate stores the activity in a static
 * field and builds a hidden WebView with a close button. The static methods all use that state, so
 * they rely on onCreate having run first. One static MediaPlayer is shared by every sound call.
 * The isGoogleplay flag is set just before an external page is launched, and it decides whether
 * onPause keeps the app alive or ends the process.
 */
package kr.co.welviro.mimisketchbookprincessmimilite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Mimi_Sketchbook_Lite extends Cocos2dxActivity{
	static Activity act;
	private static Handler mHand;
	private static FrameLayout mLayout;
    private static WebView mWebView;
    private static Button mButton;
    static MediaPlayer 	mp;
    /**
     * True only between launching an external browser intent and the next onPause, which clears
     * it.
     */
    static boolean		isGoogleplay;
	
	static {
	        // Loads the native "game" library when the class is first loaded, before any activity
	        // instance exists.
	        System.loadLibrary("game");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Cleared on each creation, so the first pause ends the process unless a store or site
		// page has been opened.
		isGoogleplay = false;
		act = this;
		super.onCreate(savedInstanceState);
				
		 mHand = new Handler();
	        mLayout = act.findViewById(android.R.id.content);
	        mWebView = new WebView(act);
	        mWebView.getSettings().setJavaScriptEnabled(true);
	      //move so hide
	        mLayout.addView(mWebView);
	        // The WebView stays in the layout but hidden until EventView makes it visible.
	        mWebView.setVisibility(View.GONE);
	        
	                
	        mButton = new Button(act);
	        Drawable icon = act.getResources().getDrawable(
	                R.drawable.btn_del);
	        icon.setBounds(0, 0, icon.getIntrinsicWidth(),
	                icon.getIntrinsicHeight());
	        mButton.setCompoundDrawables(icon, null, null, null);
	                //No Color
	        mButton.setBackgroundColor(Color.TRANSPARENT);
	        
	        //add to webviw
	        mWebView.addView(mButton);
	        // The button sits inside the WebView, so it shows and hides with it.
	        mButton.setOnClickListener(new View.OnClickListener(){
	                public void onClick(View v) {
	                		// This hides the web view and leaves it in the layout for the next EventView.
	                		mWebView.setVisibility(View.GONE);
	                }
	        });
	}
	
	public static void JavaJniTestFunc()
	{
		isGoogleplay = true;
		Log.d("JNITest", "Success Java Func Call!");
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.learnsite.example"));
   	    act.startActivity(browserIntent);
    }
	
	public static void JniGooglePlay()
	{
		 isGoogleplay = true;
		 Log.d("JNITest", "Success Call Google Play!");
		 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=kr.co.welviro.Mimi_Sketchbook1"));
		    act.startActivity(browserIntent);
	}
	
	public static void JniOpeningSound(int num)
	{
		 Log.d("JNITest", "Success Opening Sound!");
	    
		 // Each sound call releases the previous player before creating the next, so only one
		 // player exists at a time.
		 if(mp != null) mp.release();
		 // A value of 0 selects the first opening track, and any other value selects the _en one.
		 if(num==0)
			 mp = MediaPlayer.create(act, R.raw.read_opening);
		 else
			 mp = MediaPlayer.create(act, R.raw.read_opening_en);
		
		 mp.start();
		 	    
    }

	public static void JniReadingSound(int num1, int num2)
	{
	    	
		 Log.d("JNITest", "Success Reading Sound!" + num1 + "   " + num2);
		 
	     // Builds the raw resource name from both numbers. For example, num1 3 and num2 2 look up
	     // "play3_2".
	     int resourceId = act.getResources().getIdentifier("play"+num1+"_"+num2, "raw", "kr.co.welviro.mimisketchbookprincessmimilite");
	     if(mp != null) mp.release();
	     mp = MediaPlayer.create(act, resourceId);
	     mp.start();    
	}
	
	public static void JniReadingSoundEn(int num1, int num2)
	{
    	
		 Log.d("JNITest", "Success ReadingEn Sound!" + num1 + "   " + num2);
		 
	     // Uses the same lookup with a "play_en" prefix. For example, 1 and 4 give "play_en1_4".
	     int resourceId = act.getResources().getIdentifier("play_en"+num1+"_"+num2, "raw", "kr.co.welviro.mimisketchbookprincessmimilite");
	     if(mp != null) mp.release();
	     mp = MediaPlayer.create(act, resourceId);
	     mp.start();    
	}
	
	public static void JniStopSound()
	{
		 Log.d("JNITest", "Success StopSound!");
		 if(mp != null)
		 {
			 // Stops the player without releasing it, and the next sound call releases it.
			 mp.stop();
		 }
	    
    }

	public static void GoMovie()
	{
		 Log.d("JNITest", "Movie Call!");
	   
	}
	
	public static void EventView(final String path) 
	{
		Log.d("JNITest", "EventView Call!");
		 
		// Posts the work to the Handler created in onCreate, so the WebView is changed on the
		// thread that created it.
		mHand.post(new Runnable() 
		{
                public void run() 
                {
    						mWebView.loadUrl(path);
    		                
    		                DisplayMetrics dm = new DisplayMetrics();
    		                  act.getWindowManager().getDefaultDisplay().getMetrics(dm);
    		                  //set the popup size
    		                  FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
    		                                  (dm.widthPixels - 50, dm.heightPixels - 50);
    		                  lp.leftMargin = 25;
                             lp.topMargin = 25;
                             //show
                             mWebView.setLayoutParams(lp);
                             mWebView.setVisibility(View.VISIBLE);
                         
                }
        });
	       
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		boolean bRet = true;
		
		// Back is consumed on both down and up, but only the down event opens the quit dialog, so
		// one press shows one dialog.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{				
				Log.d("JNITest", "Back Call!");
			     new AlertDialog.Builder(this).setTitle("프로그램 종료")
			     		
			            .setMessage("프린세스 미미를 종료 하시겠습니까?")
			            .setPositiveButton("예", new DialogInterface.OnClickListener() 
			            {			            	
			                public void onClick(DialogInterface dialog, int which) {
			                	// Confirming ends the whole process.
			                	android.os.Process.killProcess(android.os.Process.myPid());
			                }
			         
			            })         
			            .setNegativeButton("아니오", null)
			            .show(); 
			}
		}
		else
		{			
			bRet = super.dispatchKeyEvent(event);
		}
		
		
		return bRet;
	}

	@Override
	protected void onPause()
	{
		 Log.d("call", "onPause!");
		 if(mp != null)
		 {
			 mp.stop();
		 }
	
		 // After an external page is launched, the pause is treated as temporary and the flag is
		 // cleared, so a later pause ends the process.
		 if(isGoogleplay)
		 {
			 Log.d("aaa","googleplay");
			 isGoogleplay = false;
			 super.onPause();
		 }
		 else
		 {
			  // Any other pause ends the process.
			  android.os.Process.killProcess(android.os.Process.myPid());
			  super.onStop();
			  super.onPause();
		 }
	     


	}
	@Override
    public void onResume() 
	{
         Log.d("call", "onResume!");
         super.onResume();

    }
}
