/*
 * Shows a lecture page in a WebView, stops the viewer from skipping ahead in an embedded player,
 * and reports how far they got. onCreate reads the lecture fields from the intent or the saved
 * state and builds limelightJSFirst. onStart sets up and loads the WebView, and
 * SchooxWebViewClient injects that script after each page finishes. The page script calls back
 * through the "Android" bridge into handleJS, which tracks playhead time and duration, seeks back
 * on jumps and raises maxTime only in small steps. onPause and onStop send maxTime through
 * sendPause, whose SendProgress task fetches the server's progress and broadcasts it locally.
 */
package core.schoox.players;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;

import core.schoox.R;
import core.schoox.course_card.Network_Courses;
import core.schoox.course_card.S_LectureProgress;
import core.schoox.course_card.Utils_CourseCard;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

public class WebsiteViewLollipopPreventFF extends SchooxActivity {
	/**
	 * Script run in onPause and onStop; it calls the page's iPad_Back() inside an alert whose text
	 * begins with "ajax:".
	 */
	String jv = "javascript: alert(\"ajax:\"+iPad_Back());";
	
	private Activity thisContext;
	private WebView mWebView;
	private RelativeLayout parent;
	private ProgressBar smoothProgress;
	private String url, nolecture,lectureType, limelightJSFirst;
	private SharedPreferences settings;
	private int courseId, lectureId;
	Handler mHandler;
	
	/**
	 * maxTime is the furthest watched position in milliseconds, starting from the "progress"
	 * value. limelightCurrentTime and limelightDuration are set by handleJS from the page's
	 * messages, also in milliseconds.
	 */
	private int maxTime, previousTime, limelightCurrentTime, limelightDuration;
	private String appBarTitle;
	/**
	 * Back first steps through the WebView history. When there is none left, the callback disables
	 * itself so the dispatcher passes the press on to the next handler or the default behaviour.
	 */
	private final OnBackPressedCallback onBackPressedCallback =
			new OnBackPressedCallback(true) {
				@Override
				public void handleOnBackPressed() {
					if (mWebView != null && mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						setEnabled(false);
						getOnBackPressedDispatcher().onBackPressed();
					}
				}
			};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		thisContext = this;
		settings = this.getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
		
		setContentView(R.layout.web_view);

		getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
		
		// A fresh launch reads the extras and a recreation reads the bundle written by
		// onSaveInstanceState; both use the same keys, so the values carry over. appBarTitle
		// reuses the "nolecture" value in both branches.
		if (savedInstanceState == null) {
        	url = getIntent().getExtras().getString("url");
        	courseId = getIntent().getExtras().getInt("course_id");
        	lectureId = getIntent().getExtras().getInt("lecture_id");
        	nolecture = getIntent().getExtras().getString("nolecture");
        	maxTime = getIntent().getExtras().getInt("progress"); 
        	lectureType = getIntent().getExtras().getString("lecture_type");
        	appBarTitle = getIntent().getExtras().getString("nolecture");
        }else{
        	url = savedInstanceState.getString("url");
        	courseId = savedInstanceState.getInt("course_id");
        	lectureId = savedInstanceState.getInt("lecture_id");
        	nolecture = savedInstanceState.getString("nolecture");
        	maxTime = savedInstanceState.getInt("progress");
        	lectureType = savedInstanceState.getString("lecture_type");
        	appBarTitle = savedInstanceState.getString("nolecture");
        }
		
		initializeActionBar(appBarTitle);
		// These type branches only log; they do not change how the page is loaded or scripted.
		if(lectureType!=null){	
			if(lectureType.equals("brightcove") || lectureType.equals("limelight") || lectureType.equals("youtube")){
				Utils.log("lecture video 3rd party");
				
			}else if(lectureType.equals("scorm")){
				Utils.log("lecture scorm");
				
			}else if(lectureType.equals("website") || lectureType.equals("vimeo") || lectureType.equals("ted")){
				Utils.log("lecture website");
				
			}else if(lectureType.equals("document")){
				Utils.log("lecture document");
				
			}
		}else{
			Utils.log("lecture_type is null");
		}
		
		Utils.log("max time:" + maxTime);
		
		// Injected after each page load. It forwards the player's media duration and playhead
		// position to handleJS as "duration:<ms>" and "time:<ms>" messages, and registers the
		// player on load when none is registered yet.
		limelightJSFirst = "function limelightPlayerCallback(playerId, eventName, data) {" +
	    		"var id = \"limelight_player_156792\";" +
	    		"if (eventName == 'onPlayerLoad' && (LimelightPlayer.getPlayers() == null || LimelightPlayer.getPlayers().length == 0)){" +
	    		"LimelightPlayer.registerPlayer(id);}" +
	    		"switch (eventName){" +
	    		"case 'onMediaLoad':Android.handleMessage(\"duration:\"+LimelightPlayer.doGetCurrentMedia().durationInMilliseconds);" +
	    		"doOnMediaLoad(data);break;" +
	    		"case 'onPlayStateChanged':doOnPlayStateChanged(data);break;" +
	    		"case 'onPlayheadUpdate':Android.handleMessage(\"time:\"+LimelightPlayer.doGetPlayheadPositionInMilliseconds());break;}}" +
	    		"function check() {Android.handleMessage(\"check\");" +
	    		"if(ajax_finished)" +
	    		" return 'true';setTimeout(check,1000);}";
	    // Resumes at the saved position. maxTime is in milliseconds but the seek takes whole
	    // seconds, so 95500 ms becomes second 95 by integer division.
	    if(maxTime>0){
	    	limelightJSFirst += "try{ LimelightPlayer.doSeekToSecond("+(maxTime/1000)+"); }catch(_schoox_err8){}";
	    	 
	    }
	    
		parent = (RelativeLayout) findViewById(R.id.root);	
		smoothProgress = (ProgressBar) findViewById(R.id.smooth_progress_bar);
		smoothProgress.setVisibility(ProgressBar.VISIBLE);
		
		mWebView = (WebView) findViewById(R.id.web);
		
	}
	
	@Override
	public void onDestroy(){
		Utils.log("ON DESTROY");
		// Detaches and destroys the WebView; any NullPointerException from these calls is ignored
		// so super.onDestroy still runs.
		try{
			mWebView.stopLoading();
			parent.removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.destroy();
		}catch(NullPointerException e){
			
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Disables the back callback first, so the Up button leaves the screen instead of
			// stepping back through WebView history.
			onBackPressedCallback.setEnabled(false);
			getOnBackPressedDispatcher().onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onPause(){
		Utils.log("on pause load");
		// Reports progress, then asks the page to run iPad_Back(). When the script returns, the
		// course is marked ready through Utils_CourseCard.
		sendPause(maxTime, limelightDuration);
		runJS(jv, new ValueCallback<String>() {

			@Override
            public void onReceiveValue(String value) {
                Utils.log("received value:"+value);
                Utils_CourseCard.setIsReady(courseId);
            }
        });
		
		super.onPause();
	}
	
 	/**
     * Save changes when system destroys the app (by rotation for example)
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // appBarTitle is not saved on its own because onCreate restores it from "nolecture".
        savedInstanceState.putString("url", url);
        savedInstanceState.putInt("lecture_id", lectureId);
        savedInstanceState.putInt("course_id", courseId);
        savedInstanceState.putString("nolecture", nolecture);
        savedInstanceState.putInt("progress", maxTime);
        savedInstanceState.putString("lecture_type", lectureType);
        
    }
	
    @Override
    public void onStart() {
        super.onStart();
        // The settings, the client and the bridge are applied on every start, before the URL
        // loads. The bridge is exposed under "Android", the name the injected script calls.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // setDisplayZoomControls may be missing on older platforms; the NoSuchMethodError is
        // logged and loading goes on.
        try{
        	mWebView.getSettings().setDisplayZoomControls(false);
        }catch(NoSuchMethodError e){
        	Utils.log(e.toString());
        }
        mWebView.setWebViewClient(new SchooxWebViewClient());
        mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        Utils.log(url);
        mWebView.loadUrl(url,Utils_Network.getWebViewHeaders(thisContext));
    }
	
	@Override
	public void onStop(){
		Utils.log("on STOP");
		// Reports progress as onPause does. Once the script returns, it also blanks the page and,
		// when both ids are non-zero, starts a SyncProgress task for the lecture.
		sendPause(maxTime, limelightDuration);
		runJS(jv, new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {
                Utils.log("received value:"+value);
                Utils_CourseCard.setIsReady(courseId);
                mWebView.loadUrl("about:blank");
                
                if(lectureId!=0 && courseId!=0){
    				new Network_Courses.SyncProgress(thisContext, courseId, lectureId).execute();
    			}
            }
        });
		super.onStop();
	}
	
	/**
	 * Shows the progress bar while a page loads and hides it on finish or error. Every page that
	 * finishes, about:blank included, gets limelightJSFirst injected.
	 */
	private class SchooxWebViewClient extends WebViewClient{		
		
		@Override
		public void onPageFinished(WebView view, String url){
			super.onPageFinished(view, url);
			smoothProgress.setVisibility(ProgressBar.GONE);
			
			// evaluateJavascript has to be called on the UI thread.
			thisContext.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	runJS(limelightJSFirst,new ValueCallback<String>() {

						@Override
			            public void onReceiveValue(String value) {
			                Utils.log("received:"+value);
			                Utils.log("Did execute FIRST JS");
			            }
			        });
			    }
			});
			
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap facIcon){
			super.onPageStarted(view, url, facIcon);
			smoothProgress.setVisibility(ProgressBar.VISIBLE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
			super.onReceivedError(view, errorCode, description, failingUrl);
			smoothProgress.setVisibility(ProgressBar.GONE);
		}
		
		@Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			Utils.log("challenge accepted!!");
			Utils.showCrouton(thisContext, Utils.getMobileText("This page requires authentication"));
			handler.cancel();
		}
		
		@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url){
				super.shouldOverrideUrlLoading(view, url);
				// Every navigation is loaded here by hand, and returning true stops the WebView
				// from loading it a second time. The app's headers are added only for URLs whose
				// host and scheme match the lecture URL.
				if (isSameOrigin(url)) {
					view.loadUrl(url, Utils_Network.getWebViewHeaders(thisContext)); 
				} else {
					view.loadUrl(url);
				}
			 	return true; 
		}
		
		
	}
	
	private class WebAppInterface {
	    Context mContext;

	    /** Instantiate the interface and set the context */
	    WebAppInterface(Context c) {
	        mContext = c;
	    }

	    /** Forwards a message from the page's JavaScript */
	    @JavascriptInterface
	    public void handleMessage(String toast) {
	    	handleJS(toast);
	    }
	    
	}
	
	
	/**
	 * Callers that run on the bridge thread wrap this in runOnUiThread, because evaluateJavascript
	 * needs the UI thread.
	 */
	private void runJS(String js,ValueCallback<String> callback){
		mWebView.evaluateJavascript(js, callback);
	}
	
	private boolean isSameOrigin(String target){
		if (target == null || url == null) return false;
		Uri base = Uri.parse(url);
		Uri other = Uri.parse(target);
		return base.getHost() != null && base.getHost().equalsIgnoreCase(other.getHost())
				&& base.getScheme() != null && base.getScheme().equalsIgnoreCase(other.getScheme());
	}
	
	@JavascriptInterface
	public void handleJS(String message){
		Utils.log(message);
		// An "ajax:" message blanks the page after 2000 ms and returns before any of the time
		// checks.
		if(message.startsWith("ajax:")){
    		mHandler = new Handler();
    	    mHandler.postDelayed(new Runnable() {
    	        @Override
    	        public void run() {
    	            Utils.log("ipad back returned");
    	            Utils_CourseCard.setIsReady(courseId);
    	            mWebView.loadUrl("about:blank");
    	        }
    	    }, 2000);
    	    return;
    	}else if(message.startsWith("time")){
    		
    		// Values arrive as decimal strings, so "time:12345.6" becomes 12345. Any other
    		// message, such as "check", skips both branches and reruns the checks below with the
    		// stored values.
    		limelightCurrentTime = (int)Double.parseDouble(message.split(":")[1]);
    	}else if(message.startsWith("duration")){
    		
    		limelightDuration = (int)Double.parseDouble(message.split(":")[1]);
    	}
		Utils.log("time:"+limelightCurrentTime+" previous:"+previousTime+" max:"+maxTime);
		//time is an integer! prevent FF
		if(limelightCurrentTime > maxTime + 2500){
			Utils.log("do seek to:"+(maxTime/1000));
			thisContext.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			        runJS("try{ LimelightPlayer.doSeekToSecond("+(maxTime/1000)+"); }catch(_schoox_err8){}",new ValueCallback<String>() {

						@Override
			            public void onReceiveValue(String value) {
			                Utils.log("received:"+value);
			            }
			        });
			    }
			});
		}
		// Example: with maxTime 10000, a time of 11000 sets maxTime to 11000, while exactly 12500
		// neither seeks nor advances.
		if(limelightCurrentTime > maxTime && limelightCurrentTime<maxTime+2500){
    		//only a small step forward from maxTime counts as watched
			maxTime = limelightCurrentTime;
    	}
    	
		// Once the watched position is within 1500 ms of the end, the page's updateProgress is
		// told the lecture ended, with the duration in seconds. For a duration of 60000 and
		// maxTime 58600, 60100 > 60000, so it sends 60.0. This repeats on each later message.
		if(limelightDuration > 0 && maxTime + 1500 > limelightDuration){
			thisContext.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	runJS("updateProgress('ended',"+(limelightDuration/1000.0)+");",new ValueCallback<String>() {

						@Override
			            public void onReceiveValue(String value) {
			                Utils.log("received:"+value);
			            }
			        });
			    }
			});
		}
    	previousTime = limelightCurrentTime;
    }
	
	private void sendPause(double time, double duration){
		Utils.log("time:"+time+" duration:"+duration);
		// Nothing is sent unless both values are positive and the position is at least 2000 ms
		// before the end. Example: time 30000 and duration 120000 give percentage 25.0, time 30.0
		// and duration 120.0 in seconds.
		if(time>0 && duration>0 && duration>= time+2000){
			
			double currentPosition = time * 1.0;
	        double total = duration * 1.0;
	        double progress = (currentPosition / total) * 100;
	        if(progress<0) progress = 0;
	        if(progress>100) progress = 100;
			
			// The base URL and the query are passed apart and joined in doInBackground.
			String[] params = new String[]{Utils.proxyDomain+ "mobile/course_card.php","?action=set_lecture_progress&lectureId=" + lectureId + "&courseId="+courseId+"&time=" + (currentPosition/1000) + "&duration="+ (total/1000)+ "&percentage="+ progress +"&real_time=0"};
			new SendProgress().execute(params);
		}
		
		
	}
	
	/**
	 * Runs the GET off the UI thread, wrapped in "start-sync" and "end-sync" local broadcasts. A
	 * parsed response is rebroadcast as "update-lecture" with the S_LectureProgress under
	 * "progressObject"; a null one shows an error message instead.
	 */
	private class SendProgress extends AsyncTask<String, Void, S_LectureProgress> { 
		 
        @Override
        protected S_LectureProgress doInBackground(String... params) {
        	LocalBroadcastManager.getInstance(thisContext).sendBroadcast(new Intent("start-sync"));
            S_LectureProgress objec = null;
        	// A NullPointerException from the request or the parsing leaves objec null, which
        	// onPostExecute reports as an error.
        	try{
        		String url = params[0]+params[1];
        		
        		String jsonString = Utils_Network.INSTANCE.doGetRequest(url, true);
        		Utils.log("RESPONSE:"+jsonString);
        		objec = S_LectureProgress.parseFromJSON(jsonString);
        		
        	}catch(NullPointerException e){
        		Utils.log(e);
        	}
        	
        	return objec;
        }

        @Override
        protected void onPostExecute(S_LectureProgress response) {
        	LocalBroadcastManager.getInstance(thisContext).sendBroadcast(new Intent("end-sync"));
        	if(response==null){
        		Utils.showErrorCrouton(thisContext);
        		
        	}else{
        		Intent intent = new Intent("update-lecture");
				intent.putExtra("progressObject", response);
				LocalBroadcastManager.getInstance(thisContext).sendBroadcast(intent);
        	}
        	
        }
    }

}
