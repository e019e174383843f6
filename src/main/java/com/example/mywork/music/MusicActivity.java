/*
 * Plays the audio of one book text fetched from a server, and lets the user step to the previous
 * or next text, collect it, share a line of text to WeChat and open a detail screen. Every server
 * call goes through sendHttpPost, which signs the key/value pairs and posts them. Its reply comes
 * back on a CallbackHandler, which hands the body to mPlayCallbackForResult (load, previous, next)
 * or to mCollectForResult (collect). A parsed load reply drives showMusicModel, which starts
 * playback and updates mBookTextId for the following calls. The Player is shared with
 * MusicDetailActivity through MyApplication.player: onPause publishes it and onResume takes it
 * back.
 */
package com.example.mywork.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.comm.Common;
import com.example.model.MusicModel;
import com.example.mywork.MyApplication;
import com.example.mywork.R;
import com.example.mywork.login.proxy.UserManager;
import com.example.server.http.HttpRequestUtil;
import com.example.ui.base.BaseActivity;
import com.example.utils.JsonUtil;
import com.example.utils.Loger;
import com.example.utils.Player;
import com.example.utils.StringUtils;
import com.example.utils.ToastUtil;
import com.example.utils.Util;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.ztt.afinal.FinalBitmap;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class MusicActivity extends BaseActivity implements View.OnClickListener {

	private SeekBar mProgress;
	private TextView tv_title,tv_author,tv_count,txt_collect;
	private ImageView img_play,img_repeat;
	private ImageView img_musicBackground1,img_musicBackground2;
	/**
	 * Played until the first load reply replaces it in showMusicModel. The repeat broadcast, the
	 * play button and the detail screen all use whatever value it holds at that moment.
	 */
	private String mPlayPath = "http://music.example/music/光辉岁月.mp3";
	private Player mPlayer;
	/**
	 * Starts as the bookTextId extra and is overwritten by the id of each shown model, so
	 * previous, next and collect requests refer to the text last shown.
	 */
	private String mBookTextId;
	private FinalBitmap mFinalBitmap;
	private CallbackHandler mCollectHandler,mPlayCallbackHandler;
	private MusicModel mMusicModel;
	/**
	 * Single-track repeat flag toggled by the repeat button. It decides whether the next-track
	 * broadcast replays or fetches the next text, and it is passed to the detail screen as
	 * isAgain.
	 */
	private boolean mRepeat;
	public final int NEXT_MUSIC=1;
	public final int FRONT_MUSIC=-1;
	private UserManager mUserManager = UserManager.getInstance();
	/**
	 * Read once, when the activity object is built, so it holds the user logged in at that moment.
	 * onCreate and the receiver read the id again instead of using this field.
	 */
	private String mUserId = mUserManager.getUser().getUserId();
	/**
	 * Without repeat, it asks the server for the next text of the same book, and the reply is
	 * shown like any load. With repeat, it restarts the current address on a worker thread.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Loger.d("music next", action);
				if(!mRepeat){
					ToastUtil.show("即将播放下一曲...");
					String flag = "next";
					String userId = mUserManager.getUser().getUserId();
					String bookId = mMusicModel.getBookId();
					sendHttpPost("study-manager/listenWatch/getPrevAndNextBookText",mPlayCallbackHandler,"bookTextId",mBookTextId,"userId",userId,"bookId",bookId,"flag",flag);
				}else{
					ToastUtil.show("单曲循环");
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							mPlayer.playMusic(mPlayPath);
						}
					}).start();
				}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);
		initTitleView(-1, 255, R.string.not_title, 255, -1, 0);
		mFinalBitmap = FinalBitmap.create(this);
		//注册广播
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.mywork.music.next");
		// Registered here and unregistered only in onDestroy, so this receiver stays active while
		// the detail screen is on top.
		registerReceiver(mReceiver, mFilter);
		// The id sent with the first request comes only from this extra; an intent without extras
		// throws here.
		mBookTextId = getIntent().getExtras().getString("bookTextId");
		txt_topLeft.getBackground().setAlpha(255);
		txt_topRight.getBackground().setAlpha(0);
		
			mProgress = (SeekBar)findViewById(R.id.sb_detail_play_progress);
			mProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
			// A new Player bound to this screen's seek bar; this is the object onPause later
			// publishes for the detail screen.
			mPlayer = new Player(mProgress,this);
			findViewById(R.id.img_playFront).setOnClickListener(this);
			findViewById(R.id.btn_playNext).setOnClickListener(this);
			findViewById(R.id.ll_change_detail).setOnClickListener(this);
			findViewById(R.id.tv_music_share).setOnClickListener(this);
			img_play = (ImageView)findViewById(R.id.iv_music_play);
			img_repeat = (ImageView)findViewById(R.id.iv_music_again);
			img_play.setOnClickListener(this);
			img_repeat.setOnClickListener(this);
			img_musicBackground1 = (ImageView) findViewById(R.id.iv_music_bg1);
			img_musicBackground2 = (ImageView) findViewById(R.id.iv_music_bg2);
			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_author = (TextView) findViewById(R.id.tv_author);
			tv_count = (TextView) findViewById(R.id.tv_count);
			txt_collect = (TextView) findViewById(R.id.tv_mymusic_collect);
			txt_collect.setOnClickListener(this);
		// Two handlers keep load replies and collect replies apart. Each carries only its own
		// callback, and both callbacks are set before any request is sent.
		mCollectHandler = new CallbackHandler(this);
		mCollectHandler.setCallbackForResult(mCollectForResult);
		mPlayCallbackHandler = new CallbackHandler(this);
		mPlayCallbackHandler.setCallbackForResult(mPlayCallbackForResult);
		String userId = mUserManager.getUser().getUserId();
		// This is the initial load. mMusicModel is filled only when this response is parsed in
		// mPlayCallbackForResult.
		sendHttpPost("study-manager/listenWatch/getBookTextById",mPlayCallbackHandler,"bookTextId",mBookTextId,"userId",userId);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            // Clearing MyApplication.player as well leaves no reference to the stopped player for
            // another screen to pick up.
            mPlayer.stop(true);
            mPlayer = null;
            MyApplication.player = null;
        }
        unregisterReceiver(mReceiver);
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        // Android pauses this activity before creating the next one, so the player is already
        // published when MusicDetailActivity reads it in its onCreate.
        MyApplication.player = mPlayer;
    }
	
	@Override
	protected void onResume() {
	    super.onResume();
	    txt_topLeft.getBackground().setAlpha(255);
	    if (MyApplication.player!=null) {
	    	// Takes the shared player back and points it at this screen's seek bar again, because
	    	// the detail screen had bound it to its own.
	    	mPlayer = MyApplication.player;
	    	mPlayer.setSeekBar(mProgress);
	    	
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_music_play:{
			// The icon is picked from the playing state before playUrl runs. playUrl runs on a
			// worker thread so the call does not block the UI thread.
			if(mPlayer.mMediaPlayer.isPlaying()){
				img_play.setBackgroundResource(R.drawable.music_star);
			}else{
				img_play.setBackgroundResource(R.drawable.music_stop);
			}
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					mPlayer.playUrl(mPlayPath);
				}
			}).start();
		}
			break;
		case R.id.iv_music_again:{
			if(mRepeat){
				mRepeat = false;
				img_repeat.setBackgroundResource(R.drawable.music_again);
			}else{
				mRepeat = true;
				img_repeat.setBackgroundResource(R.drawable.music_again_select);
			}
		}
		break;
		case R.id.img_playFront:{
			// No text loaded yet (or its load failed): there is no book to step through.
			if(mMusicModel == null){
				break;
			}
			String flag = "prev";
			String bookId = mMusicModel.getBookId();
			// The reply lands in mPlayCallbackForResult, so the previous text is shown and played
			// like a fresh load. The flag is the only difference from the next button.
			sendHttpPost("study-manager/listenWatch/getPrevAndNextBookText",mPlayCallbackHandler,"bookTextId",mBookTextId,"userId",mUserId,"bookId",bookId,"flag",flag);
		}
			break;
		case R.id.btn_playNext:{
			if(mMusicModel == null){
				break;
			}
			String flag = "next";
			String bookId = mMusicModel.getBookId();
			sendHttpPost("study-manager/listenWatch/getPrevAndNextBookText",mPlayCallbackHandler,"bookTextId",mBookTextId,"userId",mUserId,"bookId",bookId,"flag",flag);
		}
			break;
		case R.id.ll_change_detail:{
			if(mMusicModel == null){
				break;
			}
			Intent intent = new Intent(this,MusicDetailActivity.class);
			intent.putExtra("playPath", mPlayPath);
			// The detail screen receives the current position, the model (read back there with
			// getSerializableExtra) and the repeat flag. Pausing afterwards leaves the shared
			// player stopped at that position.
			intent.putExtra("position", mPlayer.getCurrentPosition());
			intent.putExtra("bookTextId", mBookTextId);
			intent.putExtra("musicModel", mMusicModel);
			intent.putExtra("isAgain", mRepeat);
			startActivity(intent);
			mPlayer.pause();
		}
			break;
		case R.id.tv_mymusic_collect:
			// The reply's message alone decides the collect icon, in mCollectForResult.
			sendHttpPost("study-manager/listenWatch/bookTextCollection",mCollectHandler,"bookTextId",mBookTextId,"userId",mUserId);
			break;
		case R.id.tv_music_share:{
			shareToWX("学习100分享");
		}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Static, holding only a weak reference to the activity, so a pending reply does not keep a
	 * finished screen in memory.
	 */
	static class CallbackHandler extends Handler{
		OnForResult mForResult;
		WeakReference<MusicActivity> mContext;

		CallbackHandler(MusicActivity context){
			mContext = new WeakReference<MusicActivity>(context);
		}
		void setCallbackForResult(OnForResult result) {
			mForResult = result;
		}
		public interface OnForResult {
			void onSuccess(String o);
		}
		@Override
		public void handleMessage(Message msg) {
				// A response for a closed screen (onDestroy released the player) is dropped.
				MusicActivity activity = mContext.get();
				if(activity == null || activity.mPlayer == null){
					return;
				}
				// The wait dialog shown by sendHttpPost is closed for both outcomes before the
				// reply is handled.
				activity.dismissWaitDialog();
				// what: 1 = failure, 0 = success
				if(msg.what == Common.HTTP_HANDLE_FAILE){
					Loger.e(msg.toString());
					// On failure the message object's text is shown, and no callback runs.
					ToastUtil.show(msg.obj.toString());
				}else if (msg.what == Common.HTTP_HANDLE_SUCCESS && mForResult != null) {
					mForResult.onSuccess(msg.obj.toString());
				}
		}
	}
	
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Converts the bar position to milliseconds of the track: a 200000 ms duration with
			// progress 30 of max 100 gives 200000 * 30 / 100 = 60000. It also runs for updates not
			// made by the user, but only onStopTrackingTouch seeks.
			this.progress = mPlayer.mMediaPlayer.getDuration() * progress / seekBar.getMax();

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			try {
				// Seeks once on release, to the value last computed, instead of on every drag
				// step.
				mPlayer.mMediaPlayer.seekTo(progress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void showMusicModel(MusicModel musicModel){
		 // A null model, or one with no audio URL, changes nothing on screen.
		 if (musicModel != null && ! StringUtils.isEmpty(musicModel.getAudioUrl())){
			 
			 		Loger.d("musicModel  =",musicModel.getAudioUrl(),musicModel.getAuthor(),musicModel.getTextName());
					//播放音乐
					mPlayer.playMusic(musicModel.getAudioUrl());
					txt_topTitle.setText(musicModel.getTextName());
					mPlayPath = musicModel.getAudioUrl();
					mFinalBitmap.display(img_musicBackground1, musicModel.getCover());
					mFinalBitmap.display(img_musicBackground2, musicModel.getCover());
					tv_title.setText(musicModel.getTextName());
					tv_author.setText("作者："+musicModel.getAuthor());
					tv_count.setText("点播"+musicModel.getPlayerNum()+"次 | "+"收藏"+musicModel.getCollectionNum()+"次");
					mBookTextId = musicModel.getId();
					setTitle(musicModel.getTextName());
					setRightBackground(getResources().getDrawable(R.drawable.music_list));
					// An isCollection of "0" shows the not-collected icon, and any other non-null
					// value shows the saved icon.
					int id = musicModel.getIsCollection().equals("0")?R.drawable.music_not_save:R.drawable.music_save;
					Drawable drawable =getResources().getDrawable(id);
					// setCompoundDrawables draws with the bounds as they are set, so they are
					// given explicitly here from the drawable's minimum size.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					txt_collect.setCompoundDrawables(null, drawable, null,null);
		 }else{
			 Loger.e("没有数据！");
		 }
	}
	/**
	 * Handles the initial load and every previous or next reply. The play icon is reset first.
	 * mMusicModel is replaced whenever resData is present, even when the parsed model has no audio
	 * URL and nothing is shown.
	 */
	private CallbackHandler.OnForResult mPlayCallbackForResult = new CallbackHandler.OnForResult() {
		
		@Override
		public void onSuccess(String o) {
			img_play.setBackgroundResource(R.drawable.music_stop);
			JSONObject resData = JsonUtil.get(o, "resData");
			 if(resData == null){
				ToastUtil.show(JsonUtil.getString(o, "resMessage"));
			}else{
				mMusicModel = (MusicModel) JsonUtil.parseFromJsonToObject(resData.toString(),MusicModel.class);
				 if (mMusicModel != null && ! StringUtils.isEmpty(mMusicModel.getAudioUrl())){
						showMusicModel(mMusicModel);
				 }else{
						ToastUtil.show(JsonUtil.getString(o, "resMessage"));
				 }
			}
		}
	};
	private CallbackHandler.OnForResult mCollectForResult = new CallbackHandler.OnForResult() {
		
		@Override
		public void onSuccess(String o) {
			String text = JsonUtil.getString(o, "resMessage");
			ToastUtil.show(text);
			// A server message containing 取消 shows the not-collected icon, and any other message
			// shows the collected icon.
			int id =text.contains("取消")?R.drawable.music_not_save:R.drawable.music_save;
			Drawable drawable = getResources().getDrawable(id);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			txt_collect.setCompoundDrawables(null, drawable, null, null);
		}
	};
	/**
	 * 使用微信分享
	 * 
	 * @param message
	 *            消息
	 */

	protected void shareToWX(String message) {

		// 初始化一个WXTextObject对象

		WXTextObject textObj = new WXTextObject();

		// The same string is sent as the text body and as the message description.
		textObj.text = message;



		// 用WXTextObject对象初始化一个WXMediaMessage对象

		WXMediaMessage msg = new WXMediaMessage();

		msg.mediaObject = textObj;

		msg.description = message;



		// 构造一个Req

		SendMessageToWX.Req req = new SendMessageToWX.Req();

		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求

		req.message = msg;

		// The timeline scene posts to the user's Moments feed rather than to a single chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;



		// 向微信发送请求

		MyApplication.WXApi.sendReq(req);

	}



	private String buildTransaction(String type) {

		// Returns the type followed by the millisecond clock, so two calls within the same
		// millisecond return the same value.
		return (type == null) ? String.valueOf(System.currentTimeMillis())

				: new StringBuilder(type).append(System.currentTimeMillis()).toString();

	}



	@Override

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	private void sendHttpPost(String action,Handler handler,String... param){
		// Arguments are alternating keys and values. A missing action or handler, a null array or
		// an odd count returns without a request or dialog.
		if(StringUtils.isEmpty(action) || handler== null || param == null ||param.length % 2 !=0){
			return ;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// Example: ("bookTextId", "7", "userId", "u1") becomes {bookTextId=7, userId=u1}; a
		// repeated key keeps its last value.
		for (int i = 0; i < param.length; i+=2) {
			map.put(param[i], param[i+1]);
		}
		try {
			// The signature is computed over the parameters before bd_sig is added, so it never
			// covers itself. If signing throws IOException, the request is still sent, without
			// bd_sig.
			String signature = Util.getSignature(map, "SIGNATURE_KEY_PLACEHOLDER");
			map.put("bd_sig", signature);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Closed by CallbackHandler when the reply is handled.
		showWaitDialog(R.string.common_requesting);
		HttpRequestUtil.sendHttpPostCommonRequest(action, map, handler);
	}
}
