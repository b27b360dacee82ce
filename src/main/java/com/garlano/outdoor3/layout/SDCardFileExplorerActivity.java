/*
 * Lets the user pick image and video files, or only PDF files when the launching intent's
 * file_type extra is "pdf", and returns the chosen paths to the caller. On create, a background
 * task posts FOLDER_SHOW to a handler on the UI thread, which calls inflateListView. That method
 * queries ImageService and VideoService, or PdfService, merges their rows into listItems with a
 * parallel isImage flag array, drops rows whose file is empty or missing, and binds a ListAdapter
 * or ListAdapter2. Tapping a file row marks it in that adapter, and the add button returns the
 * adapter's selected paths with result code 123.
 */
package com.garlano.outdoor3.layout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.common.JudgeMultiMediaType;
import com.garlano.outdoor3.common.ListAdapter;
import com.garlano.outdoor3.common.ListAdapter2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件搜索类 在手机上面搜索指定格式的视频图像
 */

public class SDCardFileExplorerActivity extends Activity implements
		View.OnClickListener {
	private static String TAG = "SDCardFileExplorerActivity";
	/**
	 * Static, so it is shared by every instance; onCreate resets it from the intent each time, and
	 * the click listener, inflateListView and doAdd all branch on it to pick adapter2 instead of
	 * adapter.
	 */
	public static Boolean isPDF = false;
	Context mContext;

	public SDCardFileExplorerActivity() {
	}

	private ListView lvFiles;
	private TextView tvpath;
	private File root;
	private ListAdapter adapter;
	private ListAdapter2 adapter2;
	private ImageService imageService;
	private VideoService videoService;
	private boolean isImageFlag;

	/**
	 * The In and Ex lists hold each service's results for arguments 0 and 1; listItems holds the
	 * merged, filtered rows whose positions match the list view rows.
	 */
	private List<HashMap<String, String>> imageInItems,imageExItems,videoInItems, videoExItems,listItems;
	private LinearLayout mTooLayout;
	private TextView mAddTextView, mCancelTextView;
	private String file_Type;

	private JudgeMultiMediaType mJudgeMultiMediaType;
	/**
	 * Message codes for LoadHandler, sent from the background task so that UI work runs on the
	 * main thread.
	 */
	private final int DIALOG_SHOW = 1;
	private final int DIALOG_CANCEL = 2;
	private final int FOLDER_ERROR = 3;
	private final int FOLDER_SHOW = 4;

	private LoadHandler mHandler;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_explorer_layout);
		file_Type = getIntent().getStringExtra("file_type");
		if (file_Type.equals("pdf")) {
			isPDF = true;
		} else {
			isPDF = false;
		}
		mContext = this;
		// 异步加载
		mHandler = new LoadHandler();
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(getString(R.string.scan));
		mJudgeMultiMediaType = new JudgeMultiMediaType();
		mJudgeMultiMediaType.initReflect();
		findviews();

		// The scan starts at the filesystem root, and mode 0 stores it in currentParent. Since "/"
		// has no parent, a back press from here closes the activity.
		root = new File("/");
		ProgressBarAsyncTask rootTask = new ProgressBarAsyncTask(root);
		rootTask.execute(0);
		// Within this class the toolbar is only ever set to false, so the add button starts
		// disabled.
		setToolbarStatus(false);
		lvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
			// 这里包含了一个数组适配器，分别把他们，两个View对象，当前位置，和id都传进去
					AdapterView<?> adapterView,

					View view, int position,

					long id) {
				Map<String, String> listItem = new HashMap<String, String>();
				listItem.clear();
				// The position indexes listItems directly, which works because listItems is
				// replaced by the same filtered rows the adapter was built from.
				String path = ((Map<String, String>) listItems.get(position))
						.get("filepath").toString();
				File f = new File(path);
				// Taps on directories do nothing here; a plain file is passed to whichever adapter
				// is active, then the view is redrawn.
				if (f.isFile()) { // 单选
					if (!isPDF) {
						adapter.setSeclection(position, f.getName(),f.getAbsolutePath());
						adapter.notifyDataSetChanged();
					} else {
						adapter2.setSeclection(position, f.getName(),f.getAbsolutePath());
						adapter2.notifyDataSetChanged();
					}

				 
				}
				tvpath.setText(getString(R.string.now_path) + path);
			}
		});

		mAddTextView.setOnClickListener(this);
		mCancelTextView.setOnClickListener(this);

	}

	/**
	 * 初始化组件
	 */
	private void findviews() {
		lvFiles = (ListView) findViewById(R.id.files);
		tvpath = (TextView) findViewById(R.id.tvpath);
		mTooLayout = (LinearLayout) findViewById(R.id.toolbar_layout);
		mAddTextView = (TextView) findViewById(R.id.add_txv);
		mCancelTextView = (TextView) findViewById(R.id.cancel_txv);
	}

	public void setToolbarStatus(boolean flag) {
		mTooLayout.setEnabled(flag);
		mAddTextView.setEnabled(flag);
	}

	File currentParent;
	File[] currentFiles;
	File[] file;

	private void inflateListView(File[] files) {


		imageService = new ImageService(this);
		imageInItems = imageService.getImages(0);
		imageExItems = imageService.getImages(1);
		videoService = new VideoService(this);
		videoInItems = videoService.getImages(0);
		videoExItems = videoService.getImages(1);
		// In PDF mode the image lists are overwritten by the PdfService results and the video
		// lists are emptied. PDF rows therefore travel through the image slots and are flagged as
		// images.
		if (isPDF) {
			// PDF：只列出PDF文件
			PdfService pdfService = new PdfService(this);
			imageInItems = pdfService.getPdfs(0);
			imageExItems = pdfService.getPdfs(1);
			videoInItems.clear();
			videoExItems.clear();
		}

		
		// The flags follow the merge order. With 3 internal images, 2 external images and 4
		// videos, indexes 0–4 are true and 5–8 are false.
		boolean[ ] isImage = new boolean[imageInItems.size()+imageExItems.size()+videoInItems.size()+videoExItems.size()];
		listItems = new ArrayList<HashMap<String, String>>();
		for(int i = 0 ; i<imageInItems.size() ;i++){
			listItems.add(imageInItems.get(i));
			isImage[i] = true;
		}
		for(int i = 0 ; i<imageExItems.size() ;i++){
			listItems.add(imageExItems.get(i));
			isImage[i+imageInItems.size()] = true;
		}
		for(int i = 0 ; i<videoInItems.size() ;i++){
			listItems.add(videoInItems.get(i));
			isImage[i+imageInItems.size()+imageExItems.size()] = false;
		}
		for(int i = 0 ; i<videoExItems.size() ;i++){
			listItems.add(videoExItems.get(i));
			isImage[i+imageInItems.size()+imageExItems.size()+videoInItems.size()] = false;
		}
		


		ArrayList<File> list = new ArrayList<File>();
		ArrayList<String> fileID = new ArrayList<String>();
		List<HashMap<String, String>> shownItems = new ArrayList<HashMap<String, String>>();
		boolean[] shownImage = new boolean[isImage.length];
		// A row is kept only if it has a filepath and its file length is above zero; File.length
		// gives 0 for a missing file. Each kept row must also carry a fileID key.
		for (int i = 0; i < listItems.size(); i++) {
			if (listItems.get(i).get("filepath") != null) {
				Log.i("TestError", "Add To List");
				File itemFile = new File(listItems.get(i).get("filepath").toString());
				if (itemFile.length() > 0) {
					// The flag is written at list.size(), so it moves down with the kept rows. If
					// row 1 of 3 is dropped, row 2's flag lands at index 1. Unused tail slots stay
					// false.
					shownImage[list.size()] = isImage[i];
					list.add(itemFile);
					fileID.add(listItems.get(i).get("fileID").toString());
					shownItems.add(listItems.get(i));
				}
			}
		}
		// After this, listItems, fileID, isImage and the file list share the same row order.
		listItems = shownItems;
		isImage = shownImage;
		
		int size = listItems.size();
		File[] arrayFiles = (File[]) list.toArray(new File[size]);
		List<File> newlist = new ArrayList<File>();
		for (File tf : arrayFiles) {
			if (tf != null) {
				if (tf.length() > 0)
					newlist.add(tf);
			} 
		}
		 // The array has length size; List.toArray sets a null after the last element whenever
		 // newlist is shorter.
		 arrayFiles =(File[]) newlist.toArray(new File[size]);
	
		if(!isPDF){
			adapter = new ListAdapter(arrayFiles, fileID, SDCardFileExplorerActivity.this, lvFiles,isImage);
			lvFiles.setAdapter(adapter);
		}else{
			adapter2 = new ListAdapter2(arrayFiles, fileID, SDCardFileExplorerActivity.this, lvFiles,isImage);
		    lvFiles.setAdapter(adapter2);

		}

		
		

		// getCanonicalPath can throw an IOException. A failure only leaves the path label
		// unchanged.
		try {
			tvpath.setText(getString(R.string.now_path)
					+ currentParent.getCanonicalPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only a back-key press starts the task, in mode 2, which walks up from currentParent.
		// Every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			ProgressBarAsyncTask backTask = new ProgressBarAsyncTask(
					currentParent);
			backTask.execute(2);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.cancel_txv:
			this.finish();
			break;
		case R.id.add_txv:
			doAdd();
			break;

		default:
			break;
		}

	}

	/**
	 * 所选项目列表返回
	 */
	private void doAdd() {
		Intent intent = new Intent();
		if(!isPDF){
			intent.putStringArrayListExtra("filepath", adapter.getFilePathList());
		}else{
			intent.putStringArrayListExtra("filepath", adapter2.getFilePathList());
		}
		
		// The caller must check for result code 123. The paths are in the filepath string-list
		// extra.
		this.setResult(123, intent);
		this.finish();
	}

	/**
	 * 异步获取列表信息
	 */
	class LoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 显示对话框
			case DIALOG_SHOW:
				progressDialog.show();
				break;
			case DIALOG_CANCEL:
				// 销毁对话框
				progressDialog.cancel();
				break;
			// 没有相应文件
			case FOLDER_ERROR:
				Toast.makeText(SDCardFileExplorerActivity.this,
						getString(R.string.no_file), Toast.LENGTH_LONG).show();
				break;
			case FOLDER_SHOW:
				// The list is rebuilt here on the UI thread.
				inflateListView(currentFiles);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs one of three modes in the background: 0 lists the root, 1 enters the given folder, and
	 * 2 moves up one level. The result is the mode number as a string.
	 */
	public class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, String> {
		private File file;
		public ProgressBarAsyncTask(File file) {
			this.file = file;
		}

		// 后台操作
		protected String doInBackground(Integer... params) {
			switch (params[0]) {
			// 初始化列表
			case 0:
				if (root.exists()) {
					currentParent = root;
					currentFiles = root.listFiles();
					mHandler.sendEmptyMessage(FOLDER_SHOW);
				}
				break;
			case 1:
				// 选择一个文件夹
				File[] tem = file.listFiles();
				// listFiles returns null for an unreadable folder or a plain file. In that case,
				// or for an empty folder, only a toast is shown and currentParent stays as it was.
				if (null == tem || tem.length == 0) {
					// 如果下一级目录没有listFiles,则不进入下一级显示,即相当不操作
					mHandler.sendEmptyMessage(FOLDER_ERROR);
				} else {
					currentParent = file.getAbsoluteFile();
					currentFiles = tem;
					mHandler.sendEmptyMessage(FOLDER_SHOW);
				}
				break;
			// 查询上级列表
			case 2:
				try {
					File parentFile = currentParent.getParentFile();
					// Climbing stops at /mnt or at the top of the filesystem, where the activity
					// closes instead.
					if (!currentParent.getCanonicalPath().equals("/mnt") && parentFile != null) {
						currentParent = parentFile;
						currentFiles = currentParent.listFiles();
						mHandler.sendEmptyMessage(FOLDER_SHOW);
					} else {
						// An exception from getCanonicalPath is dropped, leaving currentParent
						// unchanged.
						SDCardFileExplorerActivity.this.finish();
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
			return String.valueOf(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is cancelled through the handler, like the task's other UI work.
			if (progressDialog.isShowing()) {
				mHandler.sendEmptyMessage(DIALOG_CANCEL);
			}
		}

		@Override
		protected void onPreExecute() {
			if (progressDialog.isShowing()) {
			}
		}

		protected void onProgressUpdate(Integer... values) {
			int position = values[0];
		}
	}

}
