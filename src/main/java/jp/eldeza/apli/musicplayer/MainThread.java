/*
 * A music player's drawing and playback thread. run() repeatedly locks the SurfaceHolder canvas
 * and, under the holder lock, paints the play screen: title, a progress bar derived from the
 * player position, transport bitmaps, the mode selectors and a volume triangle. onTouchEvent maps
 * touch-down coordinates on that screen to actions: opening the list screen, seeking, volume,
 * play/pause, loop, stop, next/previous and the SWT_* mode. play(int) drives one MediaPlayer and
 * tracks its state in playStatus, while playContinue advances MainActivity's musicPos through the
 * sorted or shuffled list. Per-path volumes live in hashVolume and are persisted, like the other
 * settings, in the "musicplayer" preferences; am is only set in onResume, so volume touches and
 * setFilePath with hashVolumeFlg need onResume first.
 */
package jp.eldeza.apli.musicplayer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

public class MainThread extends Thread{
	/**
	 * Screen size is read once from the default display; all drawing and hit-testing combine these
	 * with fixed pixel y coordinates.
	 */
	private int SCREEN_WIDTH = 0;
	private int SCREEN_HEIGHT = 0;
	private int CENTER_X = 0;
	/**
	 * Read by the run loop on every pass and written under the holder lock by setThreadLoop;
	 * clearing it ends run() after the current frame.
	 */
	private volatile boolean loopFlg = true;
	private MainActivity context;
	private SharedPreferences spref = null;
	private SharedPreferences.Editor editor = null;
	/**
	 * lenMax is the progress bar length in pixels, and len is the filled part, from 0 to lenMax;
	 * play() turns len into a seek position.
	 */
	private float lenMax = 0;
	private float len = 0;
	/**
	 * vol is a stream volume in AudioManager units (0 to volMax), volAll is the global volume
	 * saved as "vol", and volPos is the same level on a 0..200 pixel scale.
	 */
	private float vol = 0;
	private float volAll = 0;
	private float volPos = 100;
	private float volMax = 0;
	private String selFileName = null;
    private AudioManager am = null;
    private Hashtable<String, Float> hashVolume = null;
	private boolean isPlaying = false;
	private MediaPlayer mp = null;
	private int ringVolume = 0;
	private boolean onePlayFlg = false;
	private boolean loopPlayFlg = false;
	/**
	 * PLAYING_* are commands passed to play(int); PLAYSTS_* record how far the MediaPlayer has
	 * been driven, so pause, resume and stop act only in matching states.
	 */
	private final int PLAYING_PAUSE = 1;
	private final int PLAYING_REPLAY = 2;
	private final int PLAYING_SET = 3;
	private final int PLAYING_RESET = 4;
	private final int PLAYING_STOP = 5;
	private final int PLAYSTS_IDLE = 0;
	private final int PLAYSTS_INIT = 1;
	private final int PLAYSTS_PREP = 2;
	private final int PLAYSTS_START = 3;
	private final int PLAYSTS_PAUSE = 4;
	private final int PLAYSTS_STOP = 5;
	private int playStatus = PLAYSTS_IDLE;
	private boolean hashVolumeFlg = false;
	private Thread threadTrk = null;
	private Random rnd = null;
	/**
	 * Scratch list: the sorted list is copied here and then drained by rand() to build the
	 * shuffled list.
	 */
	private ArrayList<File> wkMusicFiles = null;
	private Bitmap iPlay = null;
	private Bitmap iLoop = null;
	private Bitmap iStop = null;
	private Bitmap iAft = null;
	private Bitmap iBef = null;
	private Bitmap iPaus = null;
	private Bitmap iSortOff = null;
	private Bitmap iRnd1Off = null;
	private Bitmap iRndPOff = null;
	private Bitmap iSortOn = null;
	private Bitmap iRnd1On = null;
	private Bitmap iRndPOn = null;
	private String path = null;
	/**
	 * Starts true, so run() draws nothing until falseKeyDispatchingTimedOut clears it.
	 */
	private volatile boolean anrFlg = true;

	public static final int SWT_SORT   = 0;
	public static final int SWT_RAND1  = 1;
	public static final int SWT_RANDP  = 2;
	public static final int SWT_NON    = -1;

	public static final int SCRN_PLAY = 0;
	public static final int SCRN_LIST1 = 1;
	public static final int SCRN_LIST2 = 2;
	public static final int SCRN_LIST3 = 3;

	private SurfaceHolder holder;
	private Handler handler;

	public MainThread(SurfaceHolder holder, MainActivity context, Handler handler){
		this.holder = holder;
		this.context = context;
		this.handler = handler;
		// 画面の幅を取得
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		SCREEN_WIDTH = disp.getWidth();
		SCREEN_HEIGHT = disp.getHeight();
		CENTER_X = SCREEN_WIDTH / 2;
		// 最大長さを設定
		lenMax = SCREEN_WIDTH - 102;
		// 共有オブジェクトを取得
		spref = context.getSharedPreferences("musicplayer", Activity.MODE_PRIVATE);
		editor = spref.edit();
		// リストの準備
		wkMusicFiles = new ArrayList<File>();
		// 画像リソースの準備
		Resources res = context.getResources();
		    	
		// Bitmap widths and heights set both the drawing positions in mainProc and the hit boxes
		// in onTouchEvent, so the offsets in both places must change together.
		iPlay = BitmapFactory.decodeResource(res, R.drawable.img1);
		iLoop = BitmapFactory.decodeResource(res, R.drawable.img2);
		iStop = BitmapFactory.decodeResource(res, R.drawable.img3);
		iAft = BitmapFactory.decodeResource(res, R.drawable.img5);
		iBef = BitmapFactory.decodeResource(res, R.drawable.img6);
		iPaus = BitmapFactory.decodeResource(res, R.drawable.img7);
		iSortOff = BitmapFactory.decodeResource(res, R.drawable.img8);
		iRnd1Off = BitmapFactory.decodeResource(res, R.drawable.img9);
		iRndPOff = BitmapFactory.decodeResource(res, R.drawable.img10);
		iSortOn = BitmapFactory.decodeResource(res, R.drawable.img11);
		iRnd1On = BitmapFactory.decodeResource(res, R.drawable.img12);
		iRndPOn = BitmapFactory.decodeResource(res, R.drawable.img13);
		hashVolume = new Hashtable<String, Float>();
		// When true, setFilePath applies the volume stored for each file path instead of the
		// global volume.
		hashVolumeFlg = loadBoolean("hashVolumeFlg");
	}
	// トースト表示
	private void showToastMessage(final String msg, final int time){
		// Posting through the handler shows the toast on the handler's thread rather than on this
		// drawing thread.
		handler.post(new Runnable(){
			@Override
			public void run(){
				Toast.makeText(context, msg, time).show();
			}
		});
	}
	// メインスレッド
	public void run(){
		init();
		Canvas canvas = null;
		// Each pass locks a canvas, draws under the holder lock and posts in finally, so a frame
		// that throws still releases the canvas.
		while(loopFlg){
			// While anrFlg is set, the loop spins without drawing.
			if(anrFlg){
				continue;
			}
			try {
				canvas = holder.lockCanvas();
				if(canvas != null){
					// The same lock guards setThreadLoop and the player release in stopPlay, so a
					// frame never overlaps them.
					synchronized (holder) {
						this.mainProc(canvas);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(canvas != null){
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
    
	public void init(){
	}
    
	public void onDestroy(){
	}
	// スレッドの終了
	public void setThreadLoop(boolean b){
		synchronized (holder) {
			this.loopFlg = b;
		}
	}
	// タッチイベント
	public boolean onTouchEvent(MotionEvent ev){
		// Only ACTION_DOWN is handled, and the method returns true in every case, consuming the
		// event.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			switch(context.getScrn()){
			case SCRN_PLAY :
				// Title strip: changing the selection is refused while playing; otherwise the
				// player is released and the list screen opened.
				if(ev.getX() >= 50 && ev.getX() <= SCREEN_WIDTH - 50
						&& ev.getY() >= 30 && ev.getY() <= 60){
					if(isPlaying){
						this.showToastMessage("再生中は変更できません", Toast.LENGTH_SHORT);
						return true;
					}
					// リストから音楽ファイルを選択
					stopPlay();
					len = 0;
					context.setScrn(SCRN_LIST1);
					context.setContentList1();
				}
				else if(ev.getX() >= 51 && ev.getX() <= 51 + lenMax
						&& ev.getY() >= 100 && ev.getY() <= 120){
					// 移動値を設定
					if(selFileName == null){
						this.showToastMessage("再生する曲を設定してください", Toast.LENGTH_SHORT);
						return true;
					}
					if(isPlaying){
						this.showToastMessage("再生中は変更できません", Toast.LENGTH_SHORT);
						return true;
					}
					float wkLen = ev.getX() - 51;
					if(lenMax >= wkLen && wkLen >= 0){
						len = wkLen;
					}
				}
				else if(ev.getX() >= CENTER_X - 120 && ev.getX() <= CENTER_X + 120
						&& ev.getY() >= 430 && ev.getY() <= 490){
					// 音量調節
					float wkVol = 0;
					if(ev.getX() > CENTER_X + 100){
						wkVol = CENTER_X + 100 - (CENTER_X - 100);
					}else if(ev.getX() < CENTER_X - 100){
						wkVol = CENTER_X - 100 - (CENTER_X - 100);
					}else
						wkVol = ev.getX() - (CENTER_X - 100);
					if(200 >= wkVol && wkVol >= 0){
						volPos = wkVol;
						vol = volMax * wkVol / 200;
						// In global mode the touched level becomes volAll, saved by onPause; the
						// per-path entry is written either way once a file is set.
						if(!hashVolumeFlg)
							volAll= vol;
						am.setStreamVolume(AudioManager.STREAM_MUSIC, (int)vol,0); //操作フラグを指定
						if(path != null)
							hashVolume.put(path, new Float(vol));
					}

				}
				else if(ev.getX() >= CENTER_X - iPlay.getWidth() - 10 && ev.getX() <= CENTER_X - 10
						&& ev.getY() >= 150 && ev.getY() <= 150 + iPlay.getHeight()){
					if(context.getPlaySwt() == SWT_RANDP)
						return true;
					if(selFileName == null){
						this.showToastMessage("再生する曲を設定してください", Toast.LENGTH_SHORT);
						return true;
					}
					try {
						// 再生処理
						if(!isPlaying || !loopPlayFlg){
							if(isPlaying)
								play(PLAYING_PAUSE);
							else
								play(PLAYING_REPLAY);
						}
						loopPlayFlg = false;
					} catch (Exception e) {
						e.printStackTrace();
						this.showToastMessage("再生に失敗しました", Toast.LENGTH_SHORT);
						// On failure, unless in single-file mode, playback skips ahead with
						// playContinue(true).
						if(!onePlayFlg)
							playContinue(true);
					}
				}
				else if(ev.getX() >= CENTER_X + 10 && ev.getX() <= CENTER_X + iLoop.getWidth() + 10
						&& ev.getY() >= 150 && ev.getY() <= 150 + iLoop.getHeight()){
					// ループ
					if(selFileName == null){
						this.showToastMessage("再生する曲を設定してください", Toast.LENGTH_SHORT);
						return true;
					}
					try {
						if(isPlaying && !loopPlayFlg)
							loopPlayFlg = true;
						else if(isPlaying){
							loopPlayFlg = true;
							play(PLAYING_PAUSE);
						}else{
							loopPlayFlg = true;
							play(PLAYING_REPLAY);
						}
					} catch (Exception e) {
						e.printStackTrace();
						this.showToastMessage("再生に失敗しました", Toast.LENGTH_SHORT);
						if(!onePlayFlg)
							playContinue(true);
					}
				}
				else if(ev.getX() >= CENTER_X - iStop.getWidth()/2 && ev.getX() <= CENTER_X + iStop.getWidth()/2
						&& ev.getY() >= 260 && ev.getY() <= 260 + iStop.getHeight()){
					if(selFileName == null){
						this.showToastMessage("再生する曲を設定してください", Toast.LENGTH_SHORT);
						return true;
					}
					// 停止処理
					stopPlay();
					len = 0;
					loopPlayFlg = false;
					// In list mode, stopping rewinds to the first entry of the sorted list.
					if(!onePlayFlg){
						context.setMusicPos(0);
						setFilePath(context.getSortMusicFiles().get(context.getMusicPos()));
					}
				}
				else if(ev.getX() >= CENTER_X + iAft.getWidth()/2 + 10 && ev.getX() <= CENTER_X + iAft.getWidth()*3/2 + 10
						&& ev.getY() >= 260 && ev.getY() <= 260 + iStop.getHeight()){
					// 次の曲へ
					if(onePlayFlg)
						return true;
					if(selFileName == null){
						this.showToastMessage("再生する曲を設定してください", Toast.LENGTH_SHORT);
						return true;
					}
					if(isPlaying){
						stopPlay();
						len = 0;
						playContinue(true);
					}else{
						playContinue(false);
					}
				}
				else if(ev.getX() >= CENTER_X - iBef.getWidth()*3/2 - 10 && ev.getX() <= CENTER_X - iBef.getWidth()/2 - 10
						&& ev.getY() >= 260 && ev.getY() <= 260 + iStop.getHeight()){
					// 前の曲へ
					if(onePlayFlg)
						return true;
					if(selFileName == null){
						this.showToastMessage("再生する曲を設定してください", Toast.LENGTH_SHORT);
						return true;
					}
					if(isPlaying){
						stopPlay();
						len = 0;
						context.setMusicPos(context.getMusicPos() - 2);
						playContinue(true);
					}else if(context.getMusicPos() != 0){
						context.setMusicPos(context.getMusicPos() - 2);
						playContinue(false);
					}
				}
				else if(ev.getY() >= 375 && ev.getY() <= 375 + iSortOff.getHeight()){
					if(context.getSortMusicFiles() == null || context.getSortMusicFiles().size() == 0){
						this.showToastMessage("再生候補リストを設定してください", Toast.LENGTH_SHORT);
						return true;
					}
					if(isPlaying){
						this.showToastMessage("再生中は変更できません", Toast.LENGTH_SHORT);
						return true;
					}
					// 再生モード切替
					context.setMusicPos(0);
					len = 0;
					onePlayFlg = false;
					if(ev.getX() >= CENTER_X - iSortOff.getWidth()*3/2 - 5 && ev.getX() <= CENTER_X - iSortOff.getWidth()*3/2 - 5 + iSortOff.getWidth()){
						context.setPlaySwt(SWT_SORT);
						setFilePath(context.getSortMusicFiles().get(context.getMusicPos()));
					}else if(ev.getX() >= CENTER_X - iRnd1Off.getWidth()/2 && ev.getX() <= CENTER_X - iRnd1Off.getWidth()/2 + iRnd1Off.getWidth()){
						context.setPlaySwt(SWT_RAND1);
						// ソート前リストからランダムでリストを作成
						File file;
						Iterator<File> iterator = context.getSortMusicFiles().iterator();
						wkMusicFiles.clear();
						while (iterator.hasNext())
						{
							file = iterator.next();
							wkMusicFiles.add(file);
						}
						context.getRandMusicFiles().clear();
						while (wkMusicFiles.size() != 0)
						{
							context.getRandMusicFiles().add( rand(wkMusicFiles, true) );
						}
						setFilePath(context.getRandMusicFiles().get(context.getMusicPos()));
					}else if(ev.getX() >= CENTER_X + iRndPOff.getWidth()/2 + 5 && ev.getX() <= CENTER_X + iRndPOff.getWidth()/2 + 5 + iRndPOff.getWidth()){
						// SWT_RANDP starts from the first sorted file; later advances pick a
						// random index.
						context.setPlaySwt(SWT_RANDP);
						setFilePath(context.getSortMusicFiles().get(context.getMusicPos()));
					}
				}
			}
		}
		return true;
	}
	// メイン画面の表示
	private void mainProc(Canvas canvas) throws Exception{
		int wkX = SCREEN_WIDTH / 2;
		// ペンの準備
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		Paint wpaintB = new Paint();
		wpaintB.setColor(Color.WHITE);
		wpaintB.setTextSize(32);
		Paint wpaint = new Paint();
		wpaint.setColor(Color.WHITE);
		wpaint.setStrokeWidth(2);
		wpaint.setStyle(Style.STROKE);
		Paint ypaint = new Paint();
		ypaint.setColor(Color.YELLOW);
		ypaint.setTextSize(32);
		Paint gpaint = new Paint();
		gpaint.setColor(Color.GREEN);
		gpaint.setStrokeWidth(4);
		gpaint.setStyle(Style.STROKE);
		Paint gpaintC = new Paint();
		gpaintC.setColor(Color.GREEN);
		gpaintC.setTextSize(32);
		Paint gpaintB = new Paint();
		gpaintB.setColor(Color.GREEN);
		gpaintB.setTextSize(48);
		Paint rpaint = new Paint();
		rpaint.setColor(Color.RED);
		rpaint.setStrokeWidth(4);
		rpaint.setStyle(Style.STROKE);
		Paint rpaintB = new Paint();
		rpaintB.setColor(Color.RED);
		rpaintB.setTextSize(48);
		Paint gpaintD = new Paint();
		gpaintD.setColor(Color.DKGRAY);
		// 背景
		canvas.drawRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, paint);
		if(context.getScrn() == SCRN_PLAY){
			String strTitle;
			if(selFileName == null)
				strTitle = ">> " + "未指定";
			else
				strTitle = ">> " + selFileName;
			// 移動値を演算
			if(mp != null && playStatus == PLAYSTS_START){
				if(mp.getCurrentPosition() > mp.getDuration()){
					len = lenMax;
				}else{
					len = mp.getCurrentPosition() * lenMax / mp.getDuration();
				}
			}
			// タイトル表示
			if(onePlayFlg)
				canvas.drawText(strTitle, SCREEN_WIDTH/2 - strTitle.length() * wpaintB.getTextSize()/4 - 20, 50, ypaint);
			else
				canvas.drawText(strTitle, SCREEN_WIDTH/2 - strTitle.length() * wpaintB.getTextSize()/4 - 20, 50, wpaintB);
			// 移動値表示
			canvas.drawRect(51, 100, 51 + len, 120, gpaintC);
			canvas.drawRect(50, 100, SCREEN_WIDTH - 50, 120, wpaint);
			// 再生
			if(context.getPlaySwt() != SWT_RANDP){
				if(isPlaying && !loopPlayFlg)
					canvas.drawBitmap(iPaus, wkX - iPaus.getWidth() - 10, 150, null);
				else
					canvas.drawBitmap(iPlay, wkX - iPlay.getWidth() - 10, 150, null);
			}
			// リピート・ループ
			if(isPlaying && loopPlayFlg)
				canvas.drawBitmap(iPaus, wkX + 10, 150, null);
			else
				canvas.drawBitmap(iLoop, wkX + 10, 150, null);
			// 停止
			canvas.drawBitmap(iStop, wkX - iStop.getWidth()/2, 260, null);
			// Previous/next are hidden in single-file mode, matching the touch handlers that
			// return early there.
			if(!onePlayFlg){
				// 前の曲・次の曲
				canvas.drawBitmap(iBef, wkX - iAft.getWidth()*3/2 - 10, 260, null);
				canvas.drawBitmap(iAft, wkX + iBef.getWidth()/2 + 10, 260, null);
			}
			// リピート・ランダム切替・不使用
			canvas.drawBitmap(iSortOff, wkX - iSortOff.getWidth()*3/2 - 5, 375, null);
			canvas.drawBitmap(iRnd1Off, wkX - iRnd1Off.getWidth()/2, 375, null);
			canvas.drawBitmap(iRndPOff, wkX + iRndPOff.getWidth()/2 + 5, 375, null);
			// The selected mode's iSortOn/iRnd1On/iRndPOn bitmap is drawn over its off bitmap at
			// the same spot.
			if(!onePlayFlg){
				switch(context.getPlaySwt()){
				case SWT_SORT : // 「リピート」が選択されている場合
					canvas.drawBitmap(iSortOn, wkX - iSortOff.getWidth()*3/2 - 5, 375, null);
					break;
				case SWT_RAND1 : // 「1曲ランダム」が選択されている場合
					canvas.drawBitmap(iRnd1On, wkX - iRnd1Off.getWidth()/2, 375, null);
					break;
				case SWT_RANDP : // 「再生候補ランダム」が選択されている場合
					canvas.drawBitmap(iRndPOn, wkX + iRndPOff.getWidth()/2 + 5, 375, null);
					break;
				}
			}
			// 音量表示
			Path pth1 = new Path();
			pth1.moveTo(wkX - 100, 460);
			pth1.lineTo(wkX - 100 + volPos, 460 - volPos * 3 / 20);
			pth1.lineTo(wkX - 100 + volPos, 460 + volPos * 3 / 20);
			pth1.lineTo(wkX - 100, 460);
			canvas.drawPath(pth1, ypaint);
			// 音量バー
			Path pth2 = new Path();
			pth2.moveTo(wkX - 100, 460);
			pth2.lineTo(wkX + 100, 430);
			pth2.lineTo(wkX + 100, 490);
			pth2.lineTo(wkX - 100, 460);
			canvas.drawPath(pth2, wpaint);
		}
	}

	// 再開処理
	public void onResume(){
		// 最大音量を設定
	    this.am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	    // The stream volume from before this screen is kept so onPause can restore it.
	    ringVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC); //音量取得
		volMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 現在の音量を設定
		vol = spref.getFloat("vol", 0);
		volAll = vol;
		if(vol == 0){
			volAll = vol = volMax / 2;
			volPos = 100;
		}
		am.setStreamVolume(AudioManager.STREAM_MUSIC, (int)vol, 0);
		// Maps vol onto the 0..200 triangle scale: 7.5 of 15 gives 100.
		volPos = 200 * vol / volMax;
	}
	// ポーズ処理
	public void onPause(){
		// Order: restore the outside stream volume, release the player, then persist the global
		// volume.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, ringVolume,0); //ボリュームをもとに戻す
		stopPlay();
		editor.putFloat("vol", volAll);
		editor.commit();
	}
	// 音楽ファイルの停止
	public void stopPlay(){
		if(isPlaying){
			try {
				play(PLAYING_STOP);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isPlaying = false;
		}
		// Marked stopped even when nothing was playing, so the next PLAYING_REPLAY on a kept
		// player resets it first.
		playStatus = PLAYSTS_STOP;
		if(threadTrk != null){
			boolean retry = true;
			// The join is retried until it returns; interrupts are swallowed.
			while(retry){
				try {
					threadTrk.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
			threadTrk = null;
		}
		// Released under the holder lock that mainProc draws under, so a frame never reads a
		// released player.
		synchronized (holder) {
			if(mp != null)
				mp.release();
			mp = null;
		}
	}
	// 音楽ファイルの再生/停止
	public void play(int flg) throws Exception{
		// isPlaying is set true only at the end of a successful PLAYING_REPLAY, so pause, stop,
		// set, reset or a throwing replay all leave it false.
		isPlaying = false;
		switch(flg){
			case PLAYING_PAUSE :
				if(mp != null && playStatus == PLAYSTS_START){
					mp.pause();
					playStatus = PLAYSTS_PAUSE;
				}
				break;
			case PLAYING_REPLAY :
				// A new player is prepared from path and seeked to len's share of the track.
				// Example: len 309 of 618 with a 200000 ms track seeks to 100000 ms.
				if(mp == null){
					mp = new MediaPlayer();
					// 再生終了時のリスナー
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// With no sorted list the run ends here; otherwise playback moves on
							// to the next entry.
							len = 0;
							if(context.getSortMusicFiles() == null){
								isPlaying = false;
								playStatus = PLAYSTS_STOP;
								
								showToastMessage("再生が完了しました", Toast.LENGTH_SHORT);
								context.setMusicPos(0);
							}else{
								playContinue(true);
							}
						}
					});
					mp.reset();
					mp.setDataSource(path);
					playStatus = PLAYSTS_INIT;
					mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mp.prepare();
					playStatus = PLAYSTS_PREP;
					mp.seekTo((int) (mp.getDuration() * len / lenMax));
					mp.start();
					playStatus = PLAYSTS_START;
				}else{
					// PLAYSTS_STOP has no break, so after reset it continues into default to set
					// the source and prepare; PLAYSTS_PAUSE keeps the prepared source and just
					// resumes.
					switch(playStatus){
					case PLAYSTS_STOP:
						// 停止中はリセットしてから準備する
						mp.reset();
					default:
						mp.setDataSource(path);
						playStatus = PLAYSTS_INIT;
						mp.prepare();
						playStatus = PLAYSTS_PREP;
						break;
					case PLAYSTS_PAUSE:
						// 一時停止からの再開の場合は準備を省く
						break;
					}
					// シークバーの現在位置と総再生時間の原点をあわせる
					float lenReal = mp.getDuration() * len / lenMax;
					// A full bar restarts the track from the beginning.
					if(len >= lenMax){
						lenReal = 0;
						len = 0;
					}
					mp.seekTo((int)lenReal);
					mp.start();
					playStatus = PLAYSTS_START;
				}
				isPlaying = true;
				break;
			// PLAYING_SET only assigns the source, and PLAYING_RESET returns the player to
			// PLAYSTS_IDLE; neither prepares or starts it.
			case PLAYING_SET :
				if(mp != null){
					mp.setDataSource(path);
					playStatus = PLAYSTS_INIT;
					mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				}
				break;
			case PLAYING_RESET :
				if(mp != null){
					mp.reset();
					playStatus = PLAYSTS_IDLE;
				}
				break;
			// MediaPlayer.stop is called only from the started or paused states.
			case PLAYING_STOP :
				if(mp != null){
					switch(playStatus){
					case PLAYSTS_PAUSE: // 一時停止中も停止する
					case PLAYSTS_START:
						mp.stop();
						playStatus = PLAYSTS_STOP;
						break;
					}
				}
				break;
		}
	}
	// 自動再生時の次の音楽ファイルの再生/停止
	public void playContinue(boolean playFlg){
		// The sorted list is the default; SWT_RAND1 switches to the shuffled list below.
		ArrayList<File> musicFiles = context.getSortMusicFiles();
		// 利用するリストを選択
		context.setMusicPos(context.getMusicPos() + 1); // すでに演奏終了した楽曲を次の楽曲にセットする
		len = 0;
		playStatus = PLAYSTS_STOP;
		switch(context.getPlaySwt()){
		case SWT_SORT:	// ループ時はリストの先頭・末尾で折り返す
			// Wrapping to the first or last entry happens only in loop mode; the else-if belongs
			// to the inner if.
			if(loopPlayFlg)
				if(musicFiles.size() <= context.getMusicPos())
					context.setMusicPos(0);
				else if(context.getMusicPos() == -1)
					context.setMusicPos(musicFiles.size() - 1);
			break;
		case SWT_RAND1 :
			musicFiles = context.getRandMusicFiles();
			if(loopPlayFlg){
				// In loop mode, running off the shuffled list builds a new random order and
				// restarts at 0.
				if(musicFiles.size() <= context.getMusicPos()){
					// リストが終わったのでソートリストから新たなランダムリストを作り直す
					context.setMusicPos(0);
					File file;
					Iterator<File> iterator = context.getSortMusicFiles().iterator();
					wkMusicFiles.clear();
					while (iterator.hasNext())
					{
						file = iterator.next();
						wkMusicFiles.add(file);
					}
					context.getRandMusicFiles().clear();
					while (wkMusicFiles.size() != 0)
					{
						context.getRandMusicFiles().add( rand(wkMusicFiles, true) );
					}
				}else if(context.getMusicPos() == -1){
					context.setMusicPos(musicFiles.size() - 1);
				}
			}
			break;
		case SWT_RANDP :
			// Each advance picks a uniform index over the whole sorted list, so the same file can
			// repeat.
			rnd = new Random();
			context.setMusicPos(rnd.nextInt(musicFiles.size()));
			break;
		}
		// Single-file mode ignores musicPos: loop mode replays the unchanged path, otherwise the
		// run ends.
		if(onePlayFlg){
			if(loopPlayFlg){
				if(playFlg){
					try {
						play(PLAYING_REPLAY);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				isPlaying = false;
				showToastMessage("再生が完了しました", Toast.LENGTH_SHORT);
				context.setMusicPos(0);
			}
		}else if(musicFiles.size() <= context.getMusicPos()){
			isPlaying = false;
			showToastMessage("再生が完了しました", Toast.LENGTH_SHORT);
			if(context.getPlaySwt() == SWT_RAND1){
				File file;
				Iterator<File> iterator = context.getSortMusicFiles().iterator();
				wkMusicFiles.clear();
				while (iterator.hasNext())
				{
					file = iterator.next();
					wkMusicFiles.add(file);
				}
				context.getRandMusicFiles().clear();
				while (wkMusicFiles.size() != 0)
				{
					context.getRandMusicFiles().add( rand(wkMusicFiles, true) );
				}
				musicFiles = context.getRandMusicFiles();
			}
			context.setMusicPos(0);
			setFilePath(musicFiles.get(context.getMusicPos()));
		}else{
			try {
				setFilePath(musicFiles.get(context.getMusicPos()));
				if(playFlg){
					play(PLAYING_REPLAY);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A file that fails to set or play is skipped by advancing again with the same
				// playFlg.
				playContinue(playFlg);
			}
		}

	}
	// 乱数から値を取得
	public File rand(ArrayList<File> files, boolean removeFlg){
		int i=0;
		File file = null;
		Random rand = new Random();
		// Uniform index; with removeFlg the element is removed, so repeated calls drain the list.
		// Example: size 3 draws from 0..2.
		i=rand.nextInt(files.size());
    	file = files.get(i);
    	if(removeFlg)	files.remove(i);
    	return file;
	}
	// ファイルの設定
	public void setFilePath(File cFile){
		// path is the key into hashVolume and the source given to the MediaPlayer.
		path = cFile.getPath();
		selFileName = cFile.getName();
		if(hashVolumeFlg){ // ハッシュによる保存
			// A file with no saved volume (no entry, or the -1 that loadFiles gives it) falls back to
			// the global volume.
			Float savedVol = hashVolume.get(path);
			vol = savedVol == null ? -1 : savedVol.floatValue();
			// 対応しない場合
			if(vol == -1) vol = volAll;
			// volPos follows the chosen volume, so the triangle shows the per-file level.
			volPos = 200 * vol / volMax;
			am.setStreamVolume(AudioManager.STREAM_MUSIC, (int)vol,0); //操作フラグを指定
		}else{
			// Global mode only updates vol; the stream volume is left as it is.
			vol = volAll;
		}
	}
	// 共通保存メソッド（ArrayList<File>）
	public void save(ArrayList<File> files, String keyStr){
		// Layout: keyStr+"max" holds the count and keyStr+index each path; per-file volumes are
		// stored under the path string itself. Example: "list" gives "listmax"=2, "list0",
		// "list1".
		Iterator<File> ie = files.iterator();
		editor.putInt(keyStr + "max", files.size());
		int pos = 0;
		while(ie.hasNext()){
			File file = ie.next();
			editor.putString(keyStr + pos, file.getPath());
			// 個々の音量を保存する
			if(hashVolume.get(file.getPath()) != null){
				editor.putFloat(file.getPath(), hashVolume.get(file.getPath()).floatValue());
			}
			pos++;
		}
		editor.commit();
	}
	// 共通読込メソッド（ArrayList<File>）
	public ArrayList<File> loadFiles(String keyStr){
		ArrayList<File> workFiles = new ArrayList<File>();
		int max = spref.getInt(keyStr + "max", 0);
		// Missing indices are skipped; every loaded path gets a hashVolume entry, -1 when no
		// volume was saved.
		for(int i=0;i<max;i++){
			String file = spref.getString(keyStr + i, null);
			if(file != null){
				workFiles.add(new File(file));
				// 個々の音量を読み込む
				hashVolume.put(file, new Float(spref.getFloat(file, -1)));
			}
		}
		return workFiles;
	}
	// 共通保存メソッド（ArrayList<Boolean>）
	public void saveBooleans(ArrayList<Boolean> set, String keyStr){
		// Same layout as the file list: a count under keyStr+"max" and one boolean per index.
		Iterator<Boolean> ie = set.iterator();
		editor.putInt(keyStr + "max", set.size());
		int pos = 0;
		while(ie.hasNext()){
			Boolean sw = ie.next();
			editor.putBoolean(keyStr + pos, sw);
			pos++;
		}
		editor.commit();
	}
	// 共通読込メソッド（ArrayList<Boolean>）
	public ArrayList<Boolean> loadBooleans(String keyStr){
		ArrayList<Boolean> workBoolean = new ArrayList<Boolean>();
		int max = spref.getInt(keyStr + "max", 0);
		for(int i=0;i<max;i++){
			// A missing index reads as false.
			boolean sw = spref.getBoolean(keyStr + i, false);
			workBoolean.add(Boolean.valueOf(sw));
		}
		return workBoolean;
	}
	// 共通保存メソッド（boolean）
	public void save(boolean value, String keyStr){
		editor.putBoolean(keyStr, value);
		editor.commit();
	}
	// 共通読込メソッド（boolean）
	public boolean loadBoolean(String keyStr){
		return spref.getBoolean(keyStr, false);
	}
	// 共通保存メソッド（String）
	public void save(String value, String keyStr){
		editor.putString(keyStr, value);
		editor.commit();
	}
	// 共通読込メソッド（String）
	public String loadString(String keyStr){
		return spref.getString(keyStr, null);
	}
	// アクセサ
	public boolean getOnePlayFlg() {
		return onePlayFlg;
	}
	public void setLen(int len) {
		this.len = len;
	}
	public void setOnePlayFlg(boolean onePlayFlg) {
		this.onePlayFlg = onePlayFlg;
	}
	public boolean getIsPlaying() {
		return isPlaying;
	}
	/**
	 * Changes only the recorded status; the player itself is not touched.
	 */
	public void stopPlayStatus(){
		this.playStatus = this.PLAYSTS_STOP;
	}
	public Hashtable<String, Float> getHashVolume(){
		return hashVolume;
	}
	/**
	 * Replaces the map that setFilePath, touch volume, save and loadFiles use.
	 */
	public void setHashVolume(Hashtable<String, Float> hashVolume){
		this.hashVolume = hashVolume;
	}
	public boolean getHashVolumeFlg(){
		return hashVolumeFlg;
	}
	/**
	 * Persisted under the same key the constructor reads back.
	 */
	public void setHashVolumeFlg(boolean flg){
		this.hashVolumeFlg = flg;
		this.save(flg, "hashVolumeFlg");
	}
	// 保存されているアプリの情報をすべて削除
	public void clearSharedPreferences(){
		// 共有プリファレンスを全て削除
		editor.clear();
		editor.commit();
	}
	public void exit(){
	}
	// フリーズ時の回避
	public void trueKeyDispatchingTimedOut(){
		// True suspends drawing in run(); falseKeyDispatchingTimedOut resumes it.
		anrFlg = true;
	}
	public void falseKeyDispatchingTimedOut(){
		anrFlg = false;
	}
}
