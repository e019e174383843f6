/*
 * Plays one server-described video at a time, shows its title, grade, subject and profile, and
 * lets the user play or pause, step to the previous or next video, toggle a collection mark and
 * share text through WeChat. onCreate wires the views and the player, then requests the video
 * whose id came in the launching intent. Every server reply returns through onReceiveMessage,
 * routed by the request tag in arg1 and a status in what. Successful video replies go to
 * updateLocalMovieModel, which replaces the current model and id, loads the URL and starts
 * playback, so later prev/next and collect requests refer to the latest video.
 */
package com.example.mywork.movie;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alviro.mediaplayersdk.IMoviePlayer;
import com.alviro.mediaplayersdk.MoviePlayer;
import com.example.model.MovieModel;
import com.example.mywork.MyApplication;
import com.example.mywork.R;
import com.example.mywork.login.proxy.UserManager;
import com.example.ui.base.BaseActivity;
import com.example.utils.JsonUtil;
import com.example.utils.Loger;
import com.example.utils.ToastUtil;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.ztt.afinal.FinalBitmap;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MoviePlayerActivty extends BaseActivity implements OnClickListener{
	/**
	 * Request tags travel back in Message.arg1 so onReceiveMessage can tell which request a reply
	 * answers, so each value must stay distinct.
	 */
	private static final int TAG_REQUEST_COLLECT_OR_CANCEL = 3;
	private static final int TAG_REQUEST_FRONT_OR_NEXT_VIDEO = 2;
	private static final int TAG_REQUEST_CURRENT_VIDEO = 1;
	/** 收藏 */
	private TextView txt_collect;
	/** 分享*/
	private TextView txt_share;
	/**
	 * Created and attached to the media view in onCreate, so every other method relies on onCreate
	 * having run first.
	 */
	private IMoviePlayer mMoviePlayer;
	private TextView txt_title, txt_grade, txt_subject, txt_introduce;
	private ImageView img_playerFront, img_playerNext;
	private FinalBitmap mFinalBitmap;
	private MovieModel mMovieModel;
	private Button btn_start;
	private View view_movieDescription;
	/**
	 * Starts as the intent extra, then is overwritten by each loaded model, so collect and
	 * prev/next requests always name the video currently shown.
	 */
	private String mVideoId;
	private View view_layoutMediaPlayer;
	/** 未收藏标志 */
	private static final String UNCOLLECTED = "0";
	/**
	 * Read once in onCreate and sent with every request.
	 */
	private String mUserId;
	
	@Override
	public void onReceiveMessage(Message msg) {
		// Dismissed before any check, so the wait dialog also closes for replies that carry no
		// payload.
		dismissWaitDialog();
		if(msg.obj == null){
			Loger.e("Message.obj is null");
			return;
		}
		int tag = msg.arg1;
		int flag = msg.what;
		String json = msg.obj.toString();
		// A status of 1 is handled the same way for every tag: the raw payload text is shown and
		// no tag branch runs.
		if(flag == 1){
			ToastUtil.show(json);
			Loger.e(msg);
		}else if(tag == TAG_REQUEST_CURRENT_VIDEO){
			if(flag == 0){
				updateLocalMovieModel(json);
			}
		}else if(tag == TAG_REQUEST_FRONT_OR_NEXT_VIDEO){
			if(flag == 0){
				updateLocalMovieModel(json);
			}
		}else if(tag == TAG_REQUEST_COLLECT_OR_CANCEL){
			if(flag == 0){
				// The icon follows the server's message text: if it contains "取消" the video is now
				// uncollected and the not-saved icon is shown, otherwise the saved icon.
				String resMessage = JsonUtil.getString(json, "resMessage");
				ToastUtil.show(resMessage);
				// 切换收藏图标
				int resId = resMessage.contains("取消") ? R.drawable.music_not_save : R.drawable.music_save;
				Drawable drawable= getResources().getDrawable(resId);  
				txt_collect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
			}
		}
	}
	
	/**
	 * Expects a reply whose "resData" object maps onto MovieModel; each failed guard shows a toast
	 * and returns before any view, id or player state is touched.
	 */
	private void updateLocalMovieModel(String json){
		JSONObject resData = JsonUtil.get(json, "resData");
		if(resData == null){
			ToastUtil.show("获取视频数据失败");
			Loger.e(getClass().getSimpleName(), "updateLocalMovieModel -> get resData");
			return;
		}
		 Object obj = JsonUtil.parseFromJsonToObject(resData.toString(), MovieModel.class);
		 if(obj == null){
			 ToastUtil.show("解析视频资源数据失败");
			 Loger.e(getClass().getSimpleName(), "obj is null");
			 return;
		 }
		 mMovieModel = (MovieModel) obj;
		if(mMovieModel == null){
			ToastUtil.show("转换视频数据失败");
			Loger.e(getClass().getSimpleName(), "mMovieModel is null");
			return ;
		}
		// The video's picture is loaded into the player container as its background while the
		// stream prepares.
		mFinalBitmap.display(view_layoutMediaPlayer, mMovieModel.getVideoPicture());
		txt_title.setText(mMovieModel.getVideoTitle());
		txt_grade.setText(mMovieModel.getGrade());
		txt_subject.setText(mMovieModel.getSubject());
		txt_introduce.setText(mMovieModel.getVideoProfile());
		// Updated here so that the next collect or prev/next request uses the video that was just
		// loaded.
		mVideoId = mMovieModel.getVideoId();
		String videoPath = mMovieModel.getVideoUrl();
		// If the URL is rejected, playback is not started and the button keeps its old icon, but
		// the collection icon below is still refreshed.
		if(!mMoviePlayer.setHttpDataSource(videoPath)){
			ToastUtil.show("视频网络地址错误");
			Loger.e("videoPath -> ", videoPath);
		}else{
			try{
				mMoviePlayer.start();
				btn_start.setBackgroundResource(R.drawable.music_stop);
			}catch(Exception e){
				ToastUtil.show("尝试播放视频异常");
				e.printStackTrace();
			}
		}
		
		// 是否收藏
		int resId = UNCOLLECTED.equals(mMovieModel.getIsCollection()) ? R.drawable.music_not_save : R.drawable.music_save;
		// Only the exact value "0" means not collected; any other value, including null, shows the
		// saved icon.
		Drawable drawable= getResources().getDrawable(resId);
		txt_collect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFinalBitmap = FinalBitmap.create(getApplicationContext());
		// Must come before setContentView, because Android rejects window features once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_movie);
		mUserId = UserManager.getInstance().getUser().getUserId();
		// 头部
		initTitleView(-1, 255, R.string.movie_title, 255, -1, 255);
		setRightBackground(getResources().getDrawable(R.drawable.music_list));
        //主体
        mMoviePlayer = MoviePlayer.create();
        // The first video to load comes from the launching intent's extras under "videoId".
        mVideoId = (String) getIntent().getExtras().get("videoId");
        txt_share = (TextView) findViewById(R.id.txt_share);
        txt_share.setOnClickListener(this);
        txt_title = (TextView) findViewById(R.id.txt_album_name);
        txt_grade = (TextView) findViewById(R.id.txt_album_grade);
        txt_subject = (TextView) findViewById(R.id.txt_album_subject);
        txt_introduce = (TextView) findViewById(R.id.txt_album_introduce);
        txt_collect = (TextView) findViewById(R.id.txt_collect);
        img_playerFront = (ImageView) findViewById(R.id.img_playFront);
        img_playerFront.setOnClickListener(this);
        img_playerNext = (ImageView) findViewById(R.id.btn_playNext);
        img_playerNext.setOnClickListener(this);
        View mediaPlayerView = findViewById(R.id.media_player);
        mMoviePlayer.onCreate(this, mediaPlayerView);
        btn_start = (Button) findViewById(R.id.btn_playStart);
        btn_start.setOnClickListener(this);
        view_movieDescription = findViewById(R.id.layout_description);
        view_layoutMediaPlayer = findViewById(R.id.layout_media_player);
        // Portrait default of full width and a third of the screen height, the same size the
        // portrait branch of onConfigurationChanged restores.
        setMediaPlayerPercentSize(1.0, 0.33);
        txt_collect.setOnClickListener(this);
        setRightOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.show("该功能暂未开放");
			}
		});
        // First load; its reply arrives tagged TAG_REQUEST_CURRENT_VIDEO and is handled in
        // onReceiveMessage.
        sendRequestAction("study-manager/secondClass/findVideoPlayer", mRequestHandler , TAG_REQUEST_CURRENT_VIDEO , "videoId" , mVideoId , "userId" , mUserId);
	}
	
	/**
	 * 设置播放器以屏幕大小的%比例尺寸进行显示
	 * @param widthPercent 宽
	 * @param heightPercent 高
	 */
	private void setMediaPlayerPercentSize(double widthPercent , double heightPercent){
		// Sizes are fractions of the current display; for example, on a 1080x1920 screen, (1.0,
		// 0.33) gives 1080 by 633, because 1920 x 0.33 = 633.6 is truncated by the int cast.
		DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display); 
        int mSurfaceViewWidth = display.widthPixels;
        int mSurfaceViewHeight = display.heightPixels;
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.width = (int) (mSurfaceViewWidth * widthPercent);
        layoutParams.height = (int)(mSurfaceViewHeight * heightPercent);
        // Replacing the params with LinearLayout.LayoutParams means the container's parent has to
        // be a LinearLayout.
        view_layoutMediaPlayer.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onClick(View v) {
		// For prev and next, the request is sent first, then the current video is paused and the
		// button shows the play icon; the new video starts only when its reply reaches
		// updateLocalMovieModel.
		switch(v.getId()){
			case R.id.img_playFront:
				requestFrontOrNextVideoByFlag("prev");
				mMoviePlayer.pause();
				btn_start.setBackgroundResource(R.drawable.music_star);
				break;
			case R.id.btn_playStart:
				// The button's icon mirrors the player state: music_stop while playing, music_star
				// while paused.
				if(mMoviePlayer.isPlaying()){
					mMoviePlayer.pause();
					btn_start.setBackgroundResource(R.drawable.music_star);
				}else{
					try{
						mMoviePlayer.start();
						btn_start.setBackgroundResource(R.drawable.music_stop);
					}catch(Exception e){
						e.printStackTrace();
						ToastUtil.show("播放异常");
					}
				}
				break;
			case R.id.btn_playNext:
				requestFrontOrNextVideoByFlag("next");
				mMoviePlayer.pause();
				btn_start.setBackgroundResource(R.drawable.music_star);
				break;
			case R.id.txt_collect:
				// The same endpoint toggles collection; the server decides whether to add or
				// cancel, and the reply's message picks the icon.
				sendRequestAction("study-manager/secondClass/videoCollection", mRequestHandler , TAG_REQUEST_COLLECT_OR_CANCEL , "videoId" , mVideoId , "userId" , mUserId);
				break;
			case R.id.txt_share:
				share();
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Resets the player before the activity's own teardown runs.
		mMoviePlayer.reset();
		super.onDestroy();
	}
	
	private void share(){
		// Sends fixed text with scene value 1.
		share("学习100分享" , 1);
	}
	
	protected void share(String text , int shareType) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A timestamp suffix makes each share's transaction id different from earlier ones.
		req.transaction = "text" + System.currentTimeMillis();
		req.message = msg;
		req.scene = shareType;
		MyApplication.WXApi.sendReq(req);
	}

	/*屏幕方向改变时*/ 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {  
	   // Reads the resources' configuration, which already reflects the new orientation. Landscape
	   // hides the title bar and description and fills the screen; portrait restores both. Any
	   // other orientation value leaves the layout as it is.
	   if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
		   layout_top.setVisibility(View.GONE);
		   view_movieDescription.setVisibility(View.GONE);
		   setMediaPlayerPercentSize(1.0, 1.0);
	   }else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
		   layout_top.setVisibility(View.VISIBLE);
		   view_movieDescription.setVisibility(View.VISIBLE);
		   setMediaPlayerPercentSize(1.0, 0.33);
	   }
	   // The player is told about the change only after its container has been resized.
	   mMoviePlayer.onConfigurationChanged(newConfig);
	   super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the first press of back is handled here; repeated key events go straight to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Checks the requested orientation, not the actual one, so a landscape requested in
			// code is undone instead of closing the screen, while a sensor-driven landscape still
			// closes normally.
			if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else{
				flag = super.onKeyDown(keyCode, event);
			}
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	private void requestFrontOrNextVideoByFlag(String flag){
		// bookId is read from the currently loaded model; with none loaded yet (or its load failed)
		// there is no book to step through.
		if(mMovieModel == null){
			return;
		}
		// The server resolves "prev" or "next" within the current model's book; the reply is
		// handled exactly like the first load.
		sendRequestAction("study-manager/secondClass/getPrevAndNextVideo", mRequestHandler, TAG_REQUEST_FRONT_OR_NEXT_VIDEO,
				"videoId", mVideoId, "userId", mUserId, "bookId", mMovieModel.getBookId(), "flag", flag);
	}
}
