/*
 * Scans external storage for audio files, lists them for the user and hands the chosen file to the
 * playback thread reached through MainView. Every found file has a check flag at the same index,
 * the checked files form a play-order list, and a separate list plays a single song. The scrn
 * field picks the screen on show and which options menu applies. On resume the saved file list is
 * compared with the fresh scan: an identical list restores the saved checks and order, while any
 * other list is rebuilt in saved order with new files appended and then written back. On pause the
 * lists are saved through the view.
 */
package jp.eldeza.apli.musicplayer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Direction codes passed to moveSortListItem by the ▲ and ▼ buttons of the order screen.
	 */
	private final int UP = 0;

	private final int DOWN = 1;

	/**
	 * listView1 shows song names for single play, listView2 the check list over allMusicFiles, and
	 * listView3 the order list over sortMusicFiles.
	 */
	private ListView listView1;
	private ListView listView2;
	private ListView listView3;

	private MainView view = null;

	/**
	 * Holds the MainView, so setContentView(layout_2) returns to the player screen from any list
	 * or web page.
	 */
	private LinearLayout layout_2 = null;

	private int scrn = MainThread.SCRN_PLAY;						//0:ノーマル画面 1:再生リスト画面 2:再生順設定画面1 3:再生順設定画面2

	/**
	 * Reset to 0 whenever a new play order is confirmed; other code reads and writes it through
	 * getMusicPos and setMusicPos.
	 */
	private int musicPos = 0;										//再生中の曲ポジション
	private int playSwt = MainThread.SWT_NON;						//-1:未設定 0:1曲再生
	private Window window = null;									//スリープ設定用ウィンドウ

	/**
	 * Index-aligned with allMusicChecks: index i of each refers to the same file, so every add or
	 * replace on one list is matched on the other.
	 */
	private ArrayList<File> allMusicFiles; // 全再生候補リスト
	/**
	 * Its first element is given to the thread as the file to play. The object is only cleared and
	 * refilled, never replaced, so ListJunbanAdapter and getSortMusicFiles callers always see the
	 * current contents.
	 */
	private ArrayList<File> sortMusicFiles; // 再生候補リスト
	/**
	 * This class only creates it empty and returns it from getRandMusicFiles.
	 */
	private ArrayList<File> randMusicFiles; // ランダム再生用リスト

	private ArrayList<Boolean> allMusicChecks; // 全再生候補チェック

	/**
	 * The power-saving menu sets the window brightness through it.
	 */
	private Activity act = this; //このアクティビティ
	/**
	 * Picks the power-saving menu label and whether that item dims the screen to 0.1 or restores
	 * system brightness.
	 */
	private boolean saveElectFlg = false; //TRUE:節電モードON FALSE:節電モードOFF

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//フルスクリーン禁止を解除する
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		//ステータスバーを消す
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//テーマ設定
		setTheme(android.R.style.Theme_Holo);

		// Created before onStart, which starts the view's playback thread; most calls made on the
		// view are passed on to that thread.
		view = new MainView(MainActivity.this);

		//レイアウト設定
		layout_2 = new LinearLayout(this);
		layout_2.setOrientation(LinearLayout.VERTICAL);
		layout_2.addView(view);

		// Created before the scan because searchAllMusicFiles appends into the file and check
		// lists.
		allMusicFiles = new ArrayList<File>();
		allMusicChecks = new ArrayList<Boolean>();
		sortMusicFiles = new ArrayList<File>();
		randMusicFiles = new ArrayList<File>();

		// sdカードの音楽ﾌｧｲﾙ(.mp3とか.wav)を探す
		File sdRoot = Environment.getExternalStorageDirectory();
		// Depth-first walk; the resulting order follows listFiles at each level, and onResume
		// compares against exactly this order.
		searchAllMusicFiles(sdRoot);

		// sdカードアクセスの権限が許可されているか確認
		if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// 許可されていなければ許可依頼ダイアログを表示
			requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 1000);
			// 一度終了する
			finish();
		}

		//一曲再生リストを作成
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				R.layout.listview);

		// The adapter holds names only, so a clicked position is used as an index into
		// allMusicFiles and both must stay in the same order.
		for (File musicFile : allMusicFiles) {
			adapter1.add(musicFile.getName());
		}

		listView1 = new ListView(this);
		listView1.setAdapter(adapter1);

		//一曲再生リストのクリックリスナ
		listView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The adapter was filled in allMusicFiles order, so position is a direct index.
				final File musicFile = allMusicFiles.get(position);

				//一曲再生Flgを設定
				MainActivity.this.view.setOnePlayFlg(true);
				//一曲再生
				playSwt = MainThread.SWT_SORT;

				//メイン画面へ遷移
				scrn = MainThread.SCRN_PLAY;
				// The file goes straight to the thread; sortMusicFiles and the check flags stay
				// unchanged.
				MainActivity.this.view.getThread().setFilePath(musicFile);
				setContentView(layout_2);

			}
		});

		// Both adapters keep a reference to the list object that exists when they are built, which
		// is why onResume builds new ones after replacing allMusicFiles.
		ListSenkyokuAdapter adapter2 = new ListSenkyokuAdapter(this);
		listView2 = new ListView(this);
		listView2.setAdapter(adapter2);

		ListJunbanAdapter adapter3 = new ListJunbanAdapter(this);
		listView3 = new ListView(this);
		listView3.setAdapter(adapter3);

		setContentView(layout_2);
	}

	/***
	 * 全再生候補ファイルを探す
	 * @param rootDir スタートフォルダ
	 *
	 ***/
	private void searchAllMusicFiles(File rootDir) {
		// 指定のフォルダ内を探す
		if (rootDir.isDirectory()) {
			// listFiles returns null for a directory that cannot be read, which is skipped.
			File[] files = rootDir.listFiles();
			// ファイル/フォルダがない場合は何もしない
			if (files == null) {
				return;
			}
			// 発見したファイル/フォルダに対して再帰的に処理する
			for (File subFile : files) {
				searchAllMusicFiles(subFile);
			}
		}
		// 音楽ﾌｧｲﾙなら発見(簡易的に拡張子のみで判断)
		else {
			// Suffix match on the lower-cased name, without a dot, so "Track.MP3" matches; each
			// hit adds a false flag so files and checks stay aligned.
			if(rootDir.getName().toLowerCase().endsWith("mp3")){
				allMusicFiles.add(rootDir);
				allMusicChecks.add(new Boolean(false));
			}else if(rootDir.getName().toLowerCase().endsWith("wav")){
				allMusicFiles.add(rootDir);
				allMusicChecks.add(new Boolean(false));
			}else if(rootDir.getName().toLowerCase().endsWith("3gp")){
				allMusicFiles.add(rootDir);
				allMusicChecks.add(new Boolean(false));
			}else if(rootDir.getName().toLowerCase().endsWith("ogg")){
				allMusicFiles.add(rootDir);
				allMusicChecks.add(new Boolean(false));
			}else if(rootDir.getName().toLowerCase().endsWith("mp4")){
				allMusicFiles.add(rootDir);
				allMusicChecks.add(new Boolean(false));
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Creates a new thread only if none exists or the previous one has ended after onStop.
		view.startThread();

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs before the lists are loaded, and is skipped inside the view when there is no live
		// thread.
		view.onResume();

		//全再生候補ファイル（リスト）を読み込み
		ArrayList<File> beforAllMusicFiles = view.loadFiles("allMusicFiles");
		// A null list, an empty list or a null first element all count as nothing saved.
		boolean beforAllMusicFilesIsnull = false;
		if (beforAllMusicFiles == null
				|| beforAllMusicFiles.size() == 0
				|| beforAllMusicFiles.get(0) == null) {
			beforAllMusicFilesIsnull = true;
		}



		// 直前の記録フォルダリスト全てがまったく同じ順番で存在した場合は保存したリストを読み込む
		boolean equAllMusicFiles = true;
		// The fast path needs the same size and the same path at every index; saved [a,b] against
		// scanned [b,a] fails it and falls through to the rebuild.
		if (beforAllMusicFiles.size() == allMusicFiles.size()){
			int pos = 0;
			for (Iterator<File> iterator = beforAllMusicFiles.iterator(); iterator.hasNext();) {
				File file = iterator.next();
				File thisFile = allMusicFiles.get(pos);
				if (!file.getPath().equals(thisFile.getPath())) {
					equAllMusicFiles = false;
				}
				pos++;
			}

			// Saved checks and order are reused as they are, and the method returns before the
			// adapters are rebuilt because allMusicFiles keeps its object.
			if(equAllMusicFiles){
				//全再生候補チェックのflgを読み込み
				allMusicChecks = view.loadBooleans("allMusicChecks");
				//再生候補フォルダリストを読み込み
				ArrayList<File> beforSortMusicFiles = view.loadFiles("sortMusicFiles");
				if (beforSortMusicFiles != null
						&& beforSortMusicFiles.size() != 0
						&& beforSortMusicFiles.get(0) != null) {
					sortMusicFiles.clear();
					for (Iterator<File> iterator = beforSortMusicFiles.iterator(); iterator.hasNext();) {
						File file = iterator.next();
						sortMusicFiles.add(file);
					}

					// The first saved entry becomes the current file.
					view.getThread().setFilePath(sortMusicFiles.get(0));

					//リストがある場合は1曲再生とする
					if (sortMusicFiles.size() != 0 && playSwt == MainThread.SWT_NON) {
						playSwt = MainThread.SWT_SORT;//1曲再生
					}
				}
				view.falseKeyDispatchingTimedOut();

				//スリープさせない設定
				window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				return;

			}


		}




		//既に保存したデータがある場合は新規追加または削除された可能性がある
		if(!beforAllMusicFilesIsnull){
			//以前保存したデータから新しい再生候補リストを作成する（削除されたリストに該当する音量は削除される）
			//記憶していた機能音量を取り出す
			Hashtable<String,Float> hashVolume =  view.getHashVolume();
			// Collects volumes only for files that survive, so entries of files no longer found
			// are dropped.
			Hashtable<String,Float> newHashVolume =  new Hashtable<String,Float>();

			//allMusicFilesを一度退避
			ArrayList<File> tmpAllMusicFiles =  allMusicFiles;
			// A new list object replaces the old one, so the adapters built on the old list are
			// rebuilt at the end of this block.
			allMusicFiles = new ArrayList<File>();
			//allMusicChecksを初期化
			allMusicChecks = new ArrayList<Boolean>();

			//以前保存したデータからallMusicFilesを再作成し一旦記憶（存在しないフォルダは削除される）
   		    for (int i = 0; i < beforAllMusicFiles.size(); i++) {
   		    	// Keeps the saved order but takes only files still found: saved [a,c,d] and
   		    	// scanned [a,b,c] give [a,c] here, with every check false until the play list is
   		    	// restored below.
   		    	File beforFile = beforAllMusicFiles.get(i);
   		    	//以前保存した順番で入れる
   		    	for (Iterator<File> iterator = tmpAllMusicFiles.iterator(); iterator.hasNext();) {
   		    		File file = iterator.next();
   		    		if (file.getPath().equals(beforFile.getPath())) {
   		    			allMusicFiles.add(file);
   		    			allMusicChecks.add(new Boolean(false));
   		    			//記憶される機能音量も移し替える
   		    			if(hashVolume.get(file.getPath()) != null){
   		    				newHashVolume.put(file.getPath(),hashVolume.get(file.getPath()) );
   		    			}
   		    			// Stops at the first scanned file with that path.
   		    			break;
   		    		}
   		    	}
   		    }
   		    //音量設定を一旦ホルダーへ保持
   		    view.setHashVolume(newHashVolume);

   		    //以前保存したデータに無く新規で追加されたデータを追加
   		    //差分ファイルを作成
   		    ArrayList<File> addList = new ArrayList<File>();
   			// Appends scanned files not in the rebuilt list, keeping scan order; the example
   			// becomes [a,c,b].
   			for (int i = 0; i < tmpAllMusicFiles.size(); i++) {
   				//１つずつ存在チェック
   				File checkFile = tmpAllMusicFiles.get(i);
   				boolean checkFlg = true;
   				for (Iterator<File> iterator = allMusicFiles.iterator(); iterator.hasNext();) {
   					File file = iterator.next();
   					if (file.getPath().equals(checkFile.getPath())) {
   						checkFlg = false;
   						break;
   					}

   				}
   				//存在しないものは新規
   				if(checkFlg){
   					addList.add(checkFile);
   				}
   			}

   			//新規で追加されたファイルを追加する
   			for (Iterator<File> iterator = addList.iterator(); iterator.hasNext();) {
   				File file = iterator.next();
   				allMusicFiles.add(file);
   				allMusicChecks.add(new Boolean(false));
   			}

   			//以前保存したデータから再生候補リストのみを再作成
			ArrayList<File> beforSortMusicFiles = view.loadFiles("sortMusicFiles");
			// The same empty test as for the saved file list decides whether a play list is
			// restored.
			if (beforSortMusicFiles != null
					&& beforSortMusicFiles.size() != 0
					&& beforSortMusicFiles.get(0) != null) {

				sortMusicFiles.clear();
				// Saved play order is kept, and only entries whose path is still present are
				// added, each setting its flag at the matching index: saved [d,a] against [a,c,b]
				// gives [a] with index 0 checked.
				for (int i = 0; i < beforSortMusicFiles.size(); i++) {
					File beforFile = beforSortMusicFiles.get(i);
					//存在するものだけ入れてチェックを付ける
					int position = 0;
					for (Iterator<File> iterator = allMusicFiles.iterator(); iterator.hasNext();) {
						File file = iterator.next();
						if (file.getPath().equals(beforFile.getPath())) {
							sortMusicFiles.add(beforFile);
							allMusicChecks.set(position, true);
						}
						position++;
					}
				}

				//再生候補リストを元にプレイヤーにデータを登録
				if (sortMusicFiles.size() != 0) {
					// An empty result leaves the thread's current file as it was.
					view.getThread().setFilePath(sortMusicFiles.get(0));
				}

				if (sortMusicFiles.size() != 0 && playSwt == MainThread.SWT_NON) {
					playSwt = MainThread.SWT_SORT;//1曲再生
				}
			}

			// Preferences are wiped before the rebuilt lists are written, so stale keys from the
			// old file set do not survive; the per-song volume setting is written back with them.
			view.clearSharedPreferences();
			view.save(allMusicFiles,"allMusicFiles");
			view.saveBooleans(allMusicChecks,"allMusicChecks");
			view.save(sortMusicFiles,"sortMusicFiles");
			view.save(view.getHashVolumeFlg(),"hashVolumeFlg");



			//一曲再生リストを再作成
			@SuppressWarnings("unchecked")
			ArrayAdapter<String> adapter1 = (ArrayAdapter<String>) listView1.getAdapter();
			// listView1 keeps its adapter, which is cleared and refilled with names in the new
			// order.
			adapter1.clear();
			for (File musicFile : allMusicFiles) {
				adapter1.add(musicFile.getName());
			}

			//全再生候補リストを再作成
			ListSenkyokuAdapter adapter2 = new ListSenkyokuAdapter(this);
			// New adapters and ListViews, because the old adapter still points at the replaced
			// allMusicFiles.
			listView2 = new ListView(this);
			listView2.setAdapter(adapter2);

			//再生候補リストを再作成
			ListJunbanAdapter adapter3 = new ListJunbanAdapter(this);
			listView3 = new ListView(this);
			listView3.setAdapter(adapter3);
   		}

		// Reached on the rebuild path and when nothing was saved; the fast path does the same
		// before its return.
		view.falseKeyDispatchingTimedOut();

		//スリープさせない設定
		window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The lists are saved here so that the next onResume can compare them with a fresh scan.
		view.onPause();

		//全再生候補ファイル（リスト）を保存
		view.save(allMusicFiles,"allMusicFiles");
		//全再生候補チェックのflgを保存
		view.saveBooleans(allMusicChecks,"allMusicChecks");
		//再生候補フォルダリストを保存
		view.save(sortMusicFiles,"sortMusicFiles");


		// The window field was set in onResume, which the lifecycle always runs before onPause.
		view.trueKeyDispatchingTimedOut();

		//スリープさせない設定を解除
		window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// stopThread waits for the thread to end; the next onStart then creates a new one.
		view.stopThread();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		view.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// 1000 is the request code used in onCreate; only a granted first result returns, and
		// every other outcome closes the activity.
		if (requestCode == 1000) {
			// sdカードアクセスの権限許可ダイアログの結果
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 許可された場合
				return;
			}
		}
		// 終了
		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	/**
	 * メニュー表示前に呼ばれ、画面に応じた項目を設定します
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it opens because its items depend on play state, scrn and
		// the two flags.
		menu.clear();

		//再生中は節電モードのみ
		if (view.getThread().getIsPlaying()) {
			if(saveElectFlg){
				menu.add(0, 1, 0, "節電モードOFF");
			}else{
				menu.add(0, 1, 0, "節電モードON");
			}
			return true;
		}

		// Item ids are reused across screens, so onOptionsItemSelected reads them by scrn in the
		// same way.
		switch (scrn) {
		//メイン画面のオプションメニュー
		case MainThread.SCRN_PLAY:
			if(saveElectFlg){
				menu.add(0, 1, 0, "節電モードOFF");
			}else{
				menu.add(0, 1, 0, "節電モードON");
			}
			if(view.getHashVolumeFlg()){
				menu.add(0, 2, 0, "曲別音量設定OFF");
			}else{
				menu.add(0, 2, 0, "曲別音量設定ON");
			}
			menu.add(0, 3, 0, "再生候補リストを開く");
			menu.add(0, 4, 0, "再生順を設定する");
			menu.add(0, 5, 0, "一曲再生リストを開く");
			menu.add(0, 6, 0, "プライバシーポリシー");
			menu.add(0, 7, 0, "ExampleSoft Home Page");
			menu.add(0, 8, 0, "終了");
			return true;

			//再生順設定1画面のオプションメニュー
		case MainThread.SCRN_LIST2:
			menu.add(0, 1, 0, "設定完了");
			menu.add(0, 2, 0, "再生順を設定する");
			return true;

			//再生順設定2画面のオプションメニュー
		case MainThread.SCRN_LIST3:
			menu.add(0, 1, 0, "設定完了");
			return true;

		// SCRN_LIST1 and any other value return false, so no menu is shown.
		default:
			return false;
		}
	}

	/**
	 * オプションメニュー作成時に一度だけ呼ばれます
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are added in onPrepareOptionsMenu, which runs before each display.
		return true;
	}

	/**
	 * メニューがクリックされたときに呼び出されるメソッド
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Dispatch is by scrn first, then by item id, matching how onPrepareOptionsMenu built the
		// menu.
		switch (scrn) {
		//メイン画面のオプションメニュー
		case MainThread.SCRN_PLAY:
			switch (item.getItemId()) {
			//MenuItemIDによって処理を変えます
			case 1:
				if(saveElectFlg){
					// BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system, while the
					// other branch fixes it at 0.1.
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE; // screenBrightness – float 0～1.0, not 255
					act.getWindow().setAttributes(lp);
					saveElectFlg = false;
				}else{
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.screenBrightness = 0.1f; // 0～1
					act.getWindow().setAttributes(lp);
					saveElectFlg = true;
				}
				break;
			case 2:
				//曲別で音量設定ありの場合OFFとする（その逆）
				if(view.getHashVolumeFlg()){
					view.setHashVolumeFlg(false);
				}else{
					view.setHashVolumeFlg(true);
				}
				break;
			case 3:
				// Redraws the rows so the checkboxes show the current flags.
				listView2.invalidateViews();
				setContentView(listView2);
				scrn = MainThread.SCRN_LIST2;
				break;
			case 4:
				// The order screen opens only with a non-empty play list; otherwise a toast is
				// shown and scrn is unchanged.
				if(sortMusicFiles != null && sortMusicFiles.size() != 0){
					listView3.invalidateViews();
					setContentView(listView3);
					scrn = MainThread.SCRN_LIST3;
				}else{
					Toast.makeText(this, "再生候補リストが設定されていません", Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:
				listView1.invalidateViews();
				setContentView(listView1);
				scrn = MainThread.SCRN_LIST1;
				break;
			case 6:
				// Both web items replace the content with the main layout's WebView while scrn
				// stays SCRN_PLAY, so the main menu stays available.
				setContentView(R.layout.main);
				WebView webView = this.findViewById(R.id.webview);
				webView.loadUrl("https://apps.example/android_appli/ex/privacy_policy.html");
				break;
			case 7:
				setContentView(R.layout.main);
				WebView webView1 = this.findViewById(R.id.webview);
				WebSettings ws = webView1.getSettings();   //Web全般にかかわる設定を行う
				ws.setJavaScriptEnabled(true);//javascriptの許可
				webView1.loadUrl("https://apps.example/home/");
				break;
			case 8:
				//このアクティビティを閉じる
				finish();
				break;
			}
			break;

			//再生順設定1画面のオプションメニュー
		case MainThread.SCRN_LIST2:
			switch (item.getItemId()) {
			case 1:
				// Rebuilds the play list from the checks in allMusicFiles order, dropping any
				// order set earlier.
				setSortList();
				if(sortMusicFiles.size() != 0){
					view.setOnePlayFlg(false);
					//未設定なら1曲再生
					if (playSwt == MainThread.SWT_NON) {
						playSwt = MainThread.SWT_SORT;//1曲再生
					}
					//初曲を設定
					File musicPath = sortMusicFiles.get(0);
					view.getThread().setFilePath(musicPath);

					//メイン画面へ遷移
					scrn = MainThread.SCRN_PLAY;
					// Starting from the first entry: musicPos goes back to 0 and the thread's
					// length and play status are reset before the player screen returns.
					musicPos = 0;
					view.getThread().setLen(0);
					view.getThread().stopPlayStatus();
					setContentView(layout_2);
				}else{
					//再生候補リストに何もない場合メイン画面に移動
					setContentView(layout_2);
					scrn = MainThread.SCRN_PLAY;
				}

				break;
			case 2:
				// Rebuilt from the current checks before the order screen opens, so reordering
				// starts from allMusicFiles order.
				setSortList();
				if(sortMusicFiles != null && sortMusicFiles.size() != 0){
					listView3.invalidateViews();
					setContentView(listView3);
					scrn = MainThread.SCRN_LIST3;
				}else{
					Toast.makeText(this, "再生候補リストが設定されていません", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			break;

			//再生順設定2画面のオプションメニュー
		case MainThread.SCRN_LIST3:
			switch (item.getItemId()) {
			case 1:
				// Confirms the order set on this screen and switches from single play back to the
				// play list.
				view.setOnePlayFlg(false);
				//未設定なら1曲再生
				if (playSwt == MainThread.SWT_NON) {
					playSwt = MainThread.SWT_SORT;//1曲再生
				}
				//初曲を設定
				File musicPath = sortMusicFiles.get(0);
				view.getThread().setFilePath(musicPath);

				//メイン画面へ遷移
				scrn = MainThread.SCRN_PLAY;
				musicPos = 0;
				view.getThread().setLen(0);
				view.getThread().stopPlayStatus();
				setContentView(layout_2);
				break;
			}
			break;

		default:
			return false;
		}
		// Every handled screen reports the event as consumed, even for an id without a case.
		return true;
	}

	/**
	 * Rows pair a checkbox with a file name; ticking writes straight into allMusicChecks.
	 */
	private class ListSenkyokuAdapter extends BaseAdapter {
		private List<File> list;
		private Context context;

		public ListSenkyokuAdapter(Context context) {
			this.context = context;
			// Refers to the allMusicFiles object at construction, not a copy.
			list = allMusicFiles;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final File file = (File) getItem(position);

			// A new row is built on each call and convertView is not reused.
			TableLayout tl = new TableLayout(context);
			TableRow tr = new TableRow(context);
			tl.setOrientation(LinearLayout.VERTICAL);

			/* Asign table row to table layout */
			tr.setGravity(Gravity.LEFT);
			tl.addView(tr);

			CheckBox checkBox = new CheckBox(context);
			// The view id carries the position, so the click handler writes the flag back at that
			// index.
			checkBox.setId(position);

			checkBox.setChecked(allMusicChecks.get(position).booleanValue());
			checkBox.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					final CheckBox checkBox = (CheckBox) v;
					boolean chkflg = checkBox.isChecked();
					allMusicChecks.set(checkBox.getId(), new Boolean(chkflg));
				}
			});


			tr.addView(checkBox);

			TextView text = new TextView(context);
			text.setText(file.getName());
			text.setTextSize(10.0f); //文字サイズ変更

			tr.addView(text);

			return tl;
		}
	}

	/**
	 * Rows show ▲ and ▼ buttons that reorder sortMusicFiles in place.
	 */
	private class ListJunbanAdapter extends BaseAdapter {
		private List<File> list;
		private Context context;

		public ListJunbanAdapter(Context context) {
			this.context = context;
			// Refers to sortMusicFiles, which is never replaced, so one adapter serves for the
			// whole activity.
			list = sortMusicFiles;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final File file = (File) getItem(position);

			TableLayout tl = new TableLayout(context);
			TableRow tr = new TableRow(context);
			tl.setOrientation(LinearLayout.VERTICAL);

			/* Asign table row to table layout */
			tr.setGravity(Gravity.LEFT);
			tl.addView(tr);

			Button btn_pre = new Button(context);

			btn_pre.setText(" ▲ ");
			// Both buttons store the row position as their id, which moveSortListItem uses as the
			// index.
			btn_pre.setId(position);
			btn_pre.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					moveSortListItem(UP, v.getId());
				}
			});

			tr.addView(btn_pre);

			Button btn_next = new Button(context);
			btn_next.setText(" ▼ ");
			btn_next.setId(position);
			btn_next.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					moveSortListItem(DOWN, v.getId());
				}
			});
			tr.addView(btn_next);

			TextView text = new TextView(context);
			text.setText(file.getName());
			text.setTextSize(10.0f); //文字サイズ変更

			tr.addView(text);

			return tl;
		}
	}


	/**
	 * Walks allMusicFiles with a parallel index into allMusicChecks: files [a,b,c] with checks
	 * [true,false,true] give [a,c].
	 */
	public void setSortList(){
		Iterator<File> iterator = allMusicFiles.iterator();
		sortMusicFiles.clear();
		int position = 0;
		while ( iterator.hasNext()) {
			File file = iterator.next();
			if (allMusicChecks.get(position).booleanValue()){
				sortMusicFiles.add(file);
			}
			position++;
		}
	}

	/**
	 * Swaps the entry with its neighbour and does nothing at either end: [a,b,c] with UP at 2
	 * gives [a,c,b], and UP at 0 changes nothing.
	 */
	public void moveSortListItem(int direction, int position){

		switch (direction) {
		case UP:
			if(position != 0){
				File position_file = sortMusicFiles.get(position);
				sortMusicFiles.set(position, sortMusicFiles.get((position-1)));
				sortMusicFiles.set((position-1), position_file);
			}
			break;
		case DOWN:
			if(position != sortMusicFiles.size()-1){
				File position_file = sortMusicFiles.get(position);
				sortMusicFiles.set(position, sortMusicFiles.get((position+1)));
				sortMusicFiles.set((position+1), position_file);
			}
			break;
		}

		// Redraws so each button id matches its new position.
		listView3.invalidateViews();

	}

	/**
	 * Shows the single-play list without changing scrn.
	 */
	public void setContentList1(){
		setContentView(listView1);
	}

	/**
	 * getSortMusicFiles and getRandMusicFiles return the live lists, so changes by callers are
	 * seen here.
	 */
	public int getMusicPos() {
		return musicPos;
	}

	public int getPlaySwt() {
		return playSwt;
	}

	public ArrayList<File> getRandMusicFiles() {
		return randMusicFiles;
	}

	public int getScrn() {
		return scrn;
	}

	public ArrayList<File> getSortMusicFiles() {
		return sortMusicFiles;
	}

	public void setMusicPos(int musicPos) {
		this.musicPos = musicPos;
	}

	public void setPlaySwt(int playSwt) {
		this.playSwt = playSwt;
	}

	public void setScrn(int scrn) {
		this.scrn = scrn;
	}



}
