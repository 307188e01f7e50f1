/*
 * Surface view that owns the playback thread: it starts the thread on demand, stops and joins it,
 * and passes lifecycle, touch, preference and volume calls on to it. The forwarding calls other
 * than the lifecycle ones use thread directly, so startThread must have run first.
 */
package jp.eldeza.apli.musicplayer;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class MainView extends SurfaceView implements SurfaceHolder.Callback{

	private SurfaceHolder holder;
	private MainActivity context;
	private MainThread thread;

	public MainView(MainActivity context) {

		super(context);

		this.context = context;
		this.holder = getHolder();
		// Registers itself for surface callbacks, whose handlers below do nothing.
		this.holder.addCallback(this);
	}

	// タッチイベントをスレッドにも伝えます。
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch handling and its consumed result both come from the thread.
		return thread.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {

	}

	/**
	 * A Thread that has ended cannot start again, so a new one is built with a Handler for this
	 * thread.
	 */
	public void startThread() {
		if (thread == null || thread.getState() == Thread.State.TERMINATED) {
			thread = new MainThread(holder, this.context, new Handler());
			thread.start();
		}
	}

	/**
	 * exit and the loop flag are set before join, so the run loop ends and join returns.
	 */
	public void stopThread() {
		try {
			thread.exit();
			thread.setThreadLoop(false);
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void onResume() {
		// The lifecycle forwards are skipped when no thread exists or it has already ended.
		if (thread != null && thread.getState() != Thread.State.TERMINATED) {
			thread.onResume();
		}
	}

	public void onPause() {
		if (thread != null && thread.getState() != Thread.State.TERMINATED) {
			thread.onPause();
		}
	}

	public void onDestroy() {
		if (thread != null && thread.getState() != Thread.State.TERMINATED) {
			thread.onDestroy();
		}
	}

	public void setOnePlayFlg(boolean flg) {
		thread.setOnePlayFlg(flg);
	}

	public boolean getOnePlayFlg() {
		return thread.getOnePlayFlg();
	}

	public void save(ArrayList<File> list,String key){
		thread.save(list,key);
	}

	public ArrayList<File> loadFiles(String key){
		return thread.loadFiles(key);
	}

	public void saveBooleans(ArrayList<Boolean> list,String key){
		thread.saveBooleans(list,key);
	}

	public ArrayList<Boolean> loadBooleans(String key){
		return thread.loadBooleans(key);
	}

	public void save(boolean status,String key){
		thread.save(status,key);
	}

	public boolean loadBoolean(String key){
		return thread.loadBoolean(key);
	}

	public void save(String status,String key){
		thread.save(status,key);
	}

	public String loadString(String key){
		return thread.loadString(key);
	}

	public void trueKeyDispatchingTimedOut(){
		thread.trueKeyDispatchingTimedOut();
	}

	public void falseKeyDispatchingTimedOut(){
		thread.falseKeyDispatchingTimedOut();
	}

	public void setHashVolumeFlg(boolean flg){
		thread.setHashVolumeFlg(flg);
	}
	public boolean getHashVolumeFlg(){
		return thread.getHashVolumeFlg();
	}

	public void clearSharedPreferences(){
		thread.clearSharedPreferences();
	}

	public Hashtable<String, Float>getHashVolume(){
		return thread.getHashVolume();
	}

	public void setHashVolume(Hashtable<String, Float>hashVolume){
		thread.setHashVolume(hashVolume);
	}

	/**
	 * Returns the current thread, which startThread replaces with a new object after a stop.
	 */
	public MainThread getThread() {
		return thread;
	}



}
