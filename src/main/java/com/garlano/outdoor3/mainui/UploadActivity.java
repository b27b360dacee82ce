/*
 * Stages one layout for upload: the JSON strings and media paths arrive as intent extras, a
 * background task rewrites the external upload folder with the JSON files and a copy of each media
 * file, and the progress bar counts three JSON steps plus one per path. When the task ends,
 * onPostExecute sends an UPLOAD command naming that folder to the companion service and closes the
 * screen.
 */
package com.garlano.outdoor3.mainui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.common.PlayCommon;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UploadActivity extends Activity {

	private static String TAG = "info";
	public static String UPLOAD_CMD = "UPLOAD";

	private TextView mUploadText;
	private ProgressBar bar;

	private String JsonOverview;
	private String JsonContent;
	private String JsonSchedule;
	private String layout_name;
	private ArrayList<String> mFilePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upload_activity);
		mUploadText = (TextView) findViewById(R.id.upload_text);
		bar = (ProgressBar) findViewById(R.id.upload_progressbar);

		Intent intent = getIntent();
		JsonOverview = intent.getStringExtra("JsonOverview");
		JsonContent = intent.getStringExtra("JsonContent");
		JsonSchedule = intent.getStringExtra("JsonSchedule");
		layout_name = intent.getStringExtra("layout_name");
		mFilePath = intent.getStringArrayListExtra("AllFilePath");
		// A missing AllFilePath extra becomes an empty list, so only the three JSON steps run.
		if (mFilePath == null) {
			mFilePath = new ArrayList<String>();
		}

		// Three fixed JSON steps plus one per path: with 5 paths the bar runs to 8.
		bar.setMax(mFilePath.size() + 3);
		mUploadText.setText(getString(R.string.upload) + " " + layout_name);
		new Upload().execute();
	}

	private class Upload extends AsyncTask<Void, Integer, Integer> {
		/**
		 * Running step count, published after each step and returned as the task result.
		 */
		private int per = 0;

		@Override
		protected Integer doInBackground(Void... params) {
			String uploadPath = Util.getExternalDir() + "/upload/";
			String folderPath = uploadPath + layout_name + "/";
			// the upload folder holds only this layout
			deleteDir(new File(uploadPath));
			// deleteDir empties the upload folder but keeps it; JSON files go in its root and
			// media in a subfolder named after the layout.
			new File(folderPath).mkdirs();

			try {
				writeJson(uploadPath + "JsonOverview.txt", JsonOverview);
				per++;
				publishProgress(per);
				writeJson(uploadPath + "JsonContent.txt", JsonContent);
				per++;
				publishProgress(per);
				// no JsonSchedule.txt: the player plays the layout at once
				if (JsonSchedule != null && !JsonSchedule.equals("")) {
					writeJson(uploadPath + "JsonSchedule.txt", JsonSchedule);
				}
				// The third step is counted whether or not a schedule file was written.
				per++;
				publishProgress(per);
			} catch (IOException e) {
				// An IOException skips the remaining JSON writes and their progress steps, but
				// media copying below still runs.
				Log.i(TAG, "IOException : " + e);
			}

			for (int i = 0; i < mFilePath.size(); i++) {
				String path = mFilePath.get(i);
				File source = new File(path);
				// Paths that are not regular files are not copied but still advance progress by
				// one.
				if (source.isFile()) {
					// named as the JSON names it: <md5>.<ext>, as the export's zip()
					String name = PlayCommon.getFileMD5(source) + "." + PlayCommon.getFileExt(path);
					Log.v("Upload", "Copying: " + path + " -> " + name);
					try {
						InputStream src = new FileInputStream(source);
						OutputStream dst = new FileOutputStream(folderPath + name);
						ImportOrExportProjectActivity.streamCopy(src, dst);
						src.close();
						dst.close();
					} catch (IOException e) {
						// A failed copy is only logged and the loop moves on to the next path.
						Log.i(TAG, "IOException : " + e);
					}
				}
				per++;
				publishProgress(per);
			}
			return per;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			bar.setProgress(progress[0]);
			mUploadText.setText(getString(R.string.upload) + " " + layout_name
					+ "  " + progress[0] + "/" + bar.getMax());
		}

		@Override
		protected void onPostExecute(Integer result) {
			// hand the folder to the companion service
			Intent msgIntent = new Intent("tw.shuttle.nucService.ServerCommand");
			Bundle custbd = new Bundle();
			custbd.putString("cmd", UPLOAD_CMD);
			custbd.putString("param", Util.getExternalDir() + "/upload/");
			msgIntent.putExtras(custbd);
			msgIntent.setPackage("tw.shuttle.od3");
			// From API 26 the service is started through startForegroundService; earlier versions
			// use startService.
			if (Build.VERSION.SDK_INT >= 26)
				startForegroundService(msgIntent);
			else
				startService(msgIntent);
			finish();
		}
	}

	private void writeJson(String fileName, String json) throws IOException {
		// Append is false, so an existing file is overwritten; a newline follows the JSON.
		FileWriter fw = new FileWriter(fileName, false);
		BufferedWriter bw = new BufferedWriter(fw);
		bw.write(json);
		bw.newLine();
		bw.close();
	}

	private void deleteDir(File dir) {
		// listFiles returns null for a missing folder, so the first upload has nothing to delete.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			// Subfolders are emptied first because File.delete cannot remove a non-empty
			// directory.
			if (files[i].isDirectory()) {
				deleteDir(files[i]);
			}
			files[i].delete();
		}
	}
}
