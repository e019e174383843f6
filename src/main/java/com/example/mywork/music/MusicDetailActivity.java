/*
 * Shows the words or the picture list of the text chosen on MusicActivity, and plays its audio
 * through the Player that MusicActivity published in MyApplication.player, rebound to this
 * screen's seek bar. The model, address, id and repeat flag arrive as intent extras. A next-track
 * broadcast either replays the current address (repeat on) or requests the next text, whose reply
 * onReceiveMessage parses into a new model and shows. The text view and the picture list are
 * exclusive: the list appears only when the model's text is empty.
 */
package com.example.mywork.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.comm.Common;
import com.example.model.MusicModel;
import com.example.mywork.MyApplication;
import com.example.mywork.R;
import com.example.mywork.adapter.MusicDetailAdapter;
import com.example.mywork.login.proxy.UserManager;
import com.example.ui.base.BaseActivity;
import com.example.utils.JsonUtil;
import com.example.utils.Loger;
import com.example.utils.Player;
import com.example.utils.StringUtils;
import com.example.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Backing list for the adapter. updateAdapter clears and refills it in place, so the adapter
	 * keeps the same list object.
	 */
	private List<String> mSourceList = new ArrayList<String>();
	private int mPosition;
	private MusicDetailAdapter mSourceAdapter;
	private SeekBar mMusicProgress;
	private ImageView img_playDetail;
	private TextView txt_content,txt_musicDetailTitle ;
	private String mPlayPath;
	private String mBookTextId;// bookTextId
	private Player mPlayer;
	private MusicModel mMusicModel;
	/**
	 * Copied once from the intent, so repeat changes made on MusicActivity afterwards are not seen
	 * here.
	 */
	private boolean isAgain;
	private ListView lsv_musicDetail;
	private MyReceiver mReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_detail);
		registerBroadCast();
		mPosition = getIntent().getExtras().getInt("position");
		mBookTextId = getIntent().getExtras().getString("bookTextId");
		isAgain = getIntent().getExtras().getBoolean("isAgain");
		mMusicModel = (MusicModel) getIntent().getSerializableExtra("musicModel");
		mPlayPath = mMusicModel.getAudioUrl();
		initTitleView(-1, 255, R.string.not_title, 255, -1, 0);
		if(mMusicModel!=null)
		txt_topTitle.setText(mMusicModel.getTextName());
		txt_topLeft.getBackground().setAlpha(255);
		mMusicProgress = (SeekBar) findViewById(R.id.sb_detail_play_progress_detail);
		// Borrows the player MusicActivity stored in onPause. It must be non-null here, and
		// MusicActivity takes it back in its onResume.
		mPlayer = MyApplication.player;
		mPlayer.setSeekBar(mMusicProgress);
		mMusicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		img_playDetail = (ImageView) findViewById(R.id.iv_play_detail);
		txt_content = (TextView) findViewById(R.id.tv_content);
		txt_content.setMovementMethod(new ScrollingMovementMethod());
		txt_content.setText(mMusicModel.getText()); 
		txt_musicDetailTitle = (TextView) findViewById(R.id.tv_music_detail_title);
		txt_musicDetailTitle.setText(mMusicModel.getTextName());
		mSourceAdapter = new MusicDetailAdapter(mSourceList, this);
		lsv_musicDetail = (ListView) findViewById(R.id.lv_music_detail);
		lsv_musicDetail.setAdapter(mSourceAdapter);
		// Empty text means the content is pictures, so the list is filled from getTextPicture
		// instead.
		if(StringUtils.isEmpty(mMusicModel.getText())){
			txt_content.setVisibility(View.GONE);
			lsv_musicDetail.setVisibility(View.VISIBLE);
			updateAdapter();
		}else{
			txt_content.setVisibility(View.VISIBLE);
			lsv_musicDetail.setVisibility(View.GONE);
		}
		img_playDetail.setOnClickListener(this);
		// playUrl runs on a worker thread to keep it off the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mPlayer.playUrl(mPlayPath);
			}
		}).start();
		
	}
	@Override
	public void onReceiveMessage(Message msg) {
		dismissWaitDialog();
		// Any code other than success shows the message object's text as a toast.
		if(msg.what!=Common.HTTP_HANDLE_SUCCESS){
			ToastUtil.show(msg.obj.toString());
		}else{
			String o = msg.obj.toString();
			String resData = JsonUtil.getString(o, "resData");
			if(StringUtils.isEmpty(resData)){
				ToastUtil.show(JsonUtil.getString(o, "resMessage"));
			}else{
				// The model is replaced before the URL check. On the empty-URL branch, a later
				// next request therefore uses this model's bookId together with the old
				// mBookTextId.
				mMusicModel = (MusicModel) JsonUtil.parseFromJsonToObject(resData, MusicModel.class);
				// The screen takes the loaded text (its sound, id, words or pictures) only when the
				// model has an audio URL. MusicActivity, underneath, plays it on the shared player.
				if(StringUtils.isEmpty(mMusicModel.getAudioUrl())){
					ToastUtil.show(JsonUtil.getString(o, "resMessage"));	
				}else{
					mPlayPath = mMusicModel.getAudioUrl();
					mBookTextId = mMusicModel.getId();
					txt_content.setText(mMusicModel.getText());
					txt_musicDetailTitle.setText(mMusicModel.getTextName());
					// Same exclusive choice as in onCreate: the text view when there is text, the
					// picture list otherwise.
					txt_content.setVisibility(StringUtils.isEmpty(mMusicModel.getText()) ? View.GONE : View.VISIBLE);
					lsv_musicDetail.setVisibility(StringUtils.isEmpty(mMusicModel.getText()) ? View.VISIBLE : View.GONE);
					updateAdapter();
				}
				
			}
			
		}
	}
	private void updateAdapter(){
		// The regex [|] matches a literal pipe, which unescaped would mean alternation.
		// "a.jpg|b.jpg" gives two entries, and an empty string gives one empty entry.
		String[] split = mMusicModel.getTextPicture().split("[|]");
		mSourceList.clear();
		for (int i = 0; i < split.length; i++) {
			mSourceList.add(split[i]);
		}
		mSourceAdapter.notifyDataSetChanged();
		txt_topTitle.setText(mMusicModel.getTextName());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the receiver is released; the shared player is left as it is for MusicActivity,
		// which rebinds it in onResume.
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_play_detail:{
			// The icon comes from the playing state before playUrl runs on a worker thread.
			int id = mPlayer.mMediaPlayer.isPlaying() ? R.drawable.music_detail_star2 : R.drawable.music_detail_stop2;
				img_playDetail.setBackgroundResource(id);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					mPlayer.playUrl(mPlayPath);
				}
			}).start();
		}
			break;
		default:
			break;
		}
		
	}
	private void getPrevAndNextBookText(String flag){
		String userId = UserManager.getInstance().getUser().getUserId();
		// Uses bookId from the current model and the given flag, e.g. "next".
		sendSampleRequestAction("study-manager/listenWatch/getPrevAndNextBookText",mRequestHandler,"bookTextId",mBookTextId,"userId",userId,"bookId",mMusicModel.getBookId(),"flag",flag);
	}
	/**
	 * Called first in onCreate, before any extras are read; onDestroy unregisters this same
	 * receiver.
	 */
	private void registerBroadCast(){
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mywork.music.next");
		registerReceiver(mReceiver, filter);
	}
	public class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Loger.d("music_next  =", action);
				// Without repeat, it requests the next text through getPrevAndNextBookText. With
				// repeat, it restarts the current address on a worker thread.
				if(!isAgain){
					ToastUtil.show("即将播放下一曲...");
					String front = "next";
					getPrevAndNextBookText(front);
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
		
	}
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Same mapping as on MusicActivity: 180000 ms with progress 50 of max 100 gives 90000.
			this.progress = mPlayer.mMediaPlayer.getDuration() * progress / seekBar.getMax();

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			try {
				// The seek happens only when the finger is lifted.
				mPlayer.mMediaPlayer.seekTo(progress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
