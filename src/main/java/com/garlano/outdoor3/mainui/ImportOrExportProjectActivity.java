package com.garlano.outdoor3.mainui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.common.PlayCommon;
import com.garlano.outdoor3.common.ProjectListAdapter;
import com.garlano.outdoor3.outdatabase.HtmlStruct;
import com.garlano.outdoor3.outdatabase.ImageStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.PdfStruct;
import com.garlano.outdoor3.outdatabase.TextStruct;
import com.garlano.outdoor3.outdatabase.VideoStruct;
import com.garlano.outdoor3.outdatabase.WeatherStruct;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists projects for export (names passed in the intent) or for import (zip files in the DS folder
 * on external storage); the sure button exports or imports every checked entry.
 */
public class ImportOrExportProjectActivity extends Activity implements
		View.OnClickListener {

	private TextView mSureTextView;
	private TextView mCancelTextView;
	private ListView lvProjects;
	private ProjectListAdapter adapter;
	private LinearLayout mTooLayout;
	private String action_Type;

	private ArrayList<String> mList = new ArrayList<String>();
	private List<Boolean> listShow;
	private ProgressBar bar;
	private ProgressBar bar1;
	private int importNum = 0;
	private int importFinishNum = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.project_explorer_layout);
		// 得到对应的操作类型
		action_Type = this.getIntent().getStringExtra("action_Type");
		// 根据具体的动作设置数据
		if (action_Type.equals("export")) {
			mList = this.getIntent().getStringArrayListExtra("project_array");
		} else {
			File directory = null;
			String DisplayDirectoryName = "";
			String root_sd = Environment.getExternalStorageDirectory()
					.toString();
			DisplayDirectoryName = root_sd + "/DS";
			directory = new File(DisplayDirectoryName);
			File[] files = directory.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					String ext = PlayCommon.getFileExt(files[i].getName());
					// Only the name before the last dot is kept, so export and import both
					// re-append ".zip" to build the archive path.
					if (ext.equals("zip")) {
						String filename = files[i].getName().substring(0,
								files[i].getName().lastIndexOf("."));
						mList.add(filename);
					}
				}
			}
		}
		// 默认显示全部
		listShow = new ArrayList<Boolean>();
		for (int i = 0; i < mList.size(); i++) {
			listShow.add(true);
		}
		// 初始化export的组件
		findviews();
		lvProjects.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				CheckedTextView chkItem = (CheckedTextView) view
						.findViewById(R.id.check1);
				chkItem.setChecked(!chkItem.isChecked());
				// The adapter position doubles as the index into listShow and mList.
				listShow.set(position, chkItem.isChecked());
			}
		});
		// 载入工程列表
		ListAdapter adapterItem = new ProjectListAdapter(this, mList);
		lvProjects.setAdapter(adapterItem);
		mSureTextView.setOnClickListener(this);
		mCancelTextView.setOnClickListener(this);
	}

	private void findviews() {
		lvProjects = (ListView) findViewById(R.id.projects);
		mTooLayout = (LinearLayout) findViewById(R.id.toolbar_layout);
		mSureTextView = (TextView) findViewById(R.id.sure_txv);
		mCancelTextView = (TextView) findViewById(R.id.cancel_txv);
		bar = (ProgressBar) findViewById(R.id.project_progressbar);
		bar1 = (ProgressBar) findViewById(R.id.project_progressbar_large);
	}

	public void setToolbarStatus(boolean flag) {
		mTooLayout.setEnabled(flag);
		mSureTextView.setEnabled(flag);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.cancel_txv:
			this.finish();
			break;
		case R.id.sure_txv:
			if (action_Type.equalsIgnoreCase("export")) {
				doExport();
			} else {
				doImport();
			}
			break;
		default:
			break;
		}
	}

	private void doExport() {
		bar.setVisibility(View.VISIBLE);
		for (int x = 0; x < listShow.size(); x++) {
			if (listShow.get(x)) {
				CreateJsonAndCopyFile(mList.get(x));
			}
		}
		this.finish();
	}

	/**
	 * Writes the layout JSON to two fixed-name files in DS, zips them with the layout's files into
	 * DS/<layout_name>.zip, then deletes the two files.
	 */
	private void CreateJsonAndCopyFile(String layout_name) {
		PlayCommon mPlayCommon = new PlayCommon(this);
		String JsonOverview = "";
		String JsonContent = "";
		JsonOverview = mPlayCommon.getJsonOverview(layout_name);
		JsonContent = mPlayCommon.getJsonContent(layout_name);
		List<String> filePath = mPlayCommon.getAllFilePath(layout_name);
		try {
			File folder = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/DS/");
			if (!folder.exists()) {
				folder.mkdir();
			}
			// Both files are overwritten on each call (append is false), so exports must run one
			// at a time; doExport calls this sequentially.
			FileWriter fw = new FileWriter(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/DS/"
					+ "JsonOverview.txt", false);
			Log.i("info", Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/DS/" + "JsonOverview.txt");
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(JsonOverview);
			bw.newLine();
			bw.close();
			fw = new FileWriter(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/DS/"
					+ "JsonContent.txt", false);
			bw = new BufferedWriter(fw);
			bw.write(JsonContent);
			bw.newLine();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The two extra slots hold the JSON files and must stay last, because zip() names the last
		// two entries by base name. With 3 media files the length is 5 and the JSON paths sit at
		// indexes 3 and 4.
		String[] path = new String[(filePath.size() + 2)];
		for (int i = 0; i < filePath.size(); i++) {
			path[i] = filePath.get(i).toString();
		}

		path[filePath.size()] = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/DS/"
				+ "JsonOverview.txt";
		path[filePath.size() + 1] = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/DS/"
				+ "JsonContent.txt";
		zip(path, Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/DS/" + layout_name + ".zip");
		// The temporary JSON files are deleted whether or not the zip succeeded.
		File file1 = new File(path[filePath.size()]);
		file1.delete();
		File file2 = new File(path[filePath.size() + 1]);
		file2.delete();
	}

	// 复制文件
	public static boolean copyFile(String sourceLocation, String destLocation) {
		boolean reValue = false;
		try {
			File sd = Environment.getExternalStorageDirectory();
			if (sd.canWrite()) {
				File source = new File(sourceLocation);
				File dest = new File(destLocation);
				if (!dest.exists()) {
					dest.createNewFile();
				}
				if (source.exists()) {
					InputStream src = new FileInputStream(source);
					OutputStream dst = new FileOutputStream(dest);
					// 传输字节
					byte[] buf = new byte[1024];
					int len;
					while ((len = src.read(buf)) > 0) {
						dst.write(buf, 0, len);
					}
					// 关闭流
					src.close();
					dst.close();
				}
			}
			reValue = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return reValue;
	}

	// 压缩多个文件为一个压缩包
	public void zip(String[] _files, String zipFileName) {
		// Progress is counted in files. Index i is reported after each entry, so the bar tops out
		// at length minus one.
		bar.setMax(_files.length);
		try {
			BufferedInputStream origin = null;
			FileOutputStream dest = new FileOutputStream(zipFileName);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
					dest));
			int BUFFER_SIZE = 10240;
			byte data[] = new byte[BUFFER_SIZE];
			Set<String> names = new HashSet<String>();
			for (int i = 0; i < _files.length; i++) {
				Log.v("Compress", "Adding: " + _files[i]);
				FileInputStream fi = new FileInputStream(_files[i]);
				origin = new BufferedInputStream(fi, BUFFER_SIZE);
				ZipEntry entry = null;
				// The last two paths keep their base names so import finds JsonOverview.txt and
				// JsonContent.txt at the archive root. Other files are named by content MD5 plus
				// extension, so identical files share one entry and different files with the same
				// name do not collide.
				if (i == _files.length - 1 || i == _files.length - 2) {
					entry = new ZipEntry(_files[i].substring(_files[i]
							.lastIndexOf("/") + 1));
				} else {
					File file = new File(_files[i]);
					String extension = PlayCommon.getFileExt(_files[i]);
					String name = PlayCommon.getFileMD5(file) + "." + extension;
					entry = new ZipEntry(name);
				}
				// An entry whose name was already written is skipped, because ZipOutputStream
				// rejects duplicate entry names.
				if (!names.add(entry.getName())) {
					origin.close();
					continue;
				}
				out.putNextEntry(entry);
				int count;
				while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
					out.write(data, 0, count);
				}
				origin.close();
				bar.setProgress(i);
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the partial archive is removed.
			new File(zipFileName).delete();
		}
	}

	private void doImport() {
		for (int x = 0; x < listShow.size(); x++) {
			if (listShow.get(x)) {
				ReadJsonAndUpzip(mList.get(x));
				// importNum counts started tasks. Their onPostExecute runs on the main thread only
				// after this method returns, so this check closes the activity here only when
				// nothing was checked. Otherwise the last task to finish closes it.
				importNum++;
			}
		}
		if (importNum == importFinishNum) {
			this.finish();
		}
	}

	private void ReadJsonAndUpzip(String zip_name) {

		// The trailing slash is required because entryTarget appends the entry name to this string
		// directly.
		String targetLocatioan = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/DS/"
				+ zip_name
				+ "/";
		File folder = new File(targetLocatioan);
		if (!folder.exists()) {
			folder.mkdir();
		}
		String zipFile = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/DS/" + zip_name + ".zip";
		new Decompress(zipFile, targetLocatioan).execute();
	}

	/**
	 * Same entry filtering as Decompress, but it copies one byte per read call.
	 */
	public void unzip(String zipFile, String targetLocatioan) {
		try {
			FileInputStream fin = new FileInputStream(zipFile);
			ZipInputStream zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				File outFile = entryTarget(targetLocatioan, ze.getName());
				if (outFile == null) {
					zin.closeEntry();
					continue;
				}
				FileOutputStream fout = new FileOutputStream(outFile);
				for (int c = zin.read(); c != -1; c = zin.read()) {
					fout.write(c);
				}
				zin.closeEntry();
				fout.close();
			}
			zin.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	// 解析压缩包条目在目标目录下的位置，不在目标目录内时返回null
	private static File entryTarget(String location, String entryName)
			throws IOException {
		File base = new File(location).getCanonicalFile();
		File target = new File(location + entryName).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			return null;
		}
		return target;
	}

	/**
	 * Extracts one archive into its folder, then loads the JSON into the database. Each task
	 * counts toward importFinishNum when it ends.
	 */
	private class Decompress extends AsyncTask<Void, Integer, Integer> {
		private String _zipFile;
		private String _location;
		private int per = 0;

		public Decompress(String zipFile, String location) {
			_zipFile = zipFile;
			_location = location;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// 创建一个ZipFile，用于打开压缩文件
				ZipFile zipFile = new ZipFile(_zipFile);
				// The maximum is the entry count, and per counts every entry read, including
				// skipped ones.
				bar.setMax(zipFile.size());
				FileInputStream fin = new FileInputStream(_zipFile);
				ZipInputStream zin = new ZipInputStream(fin);
				ZipEntry ze = null;
				while ((ze = zin.getNextEntry()) != null) {
					Log.v("Decompress", "Unzipping " + ze.getName());
					per++;
					publishProgress(per);
					File outFile = entryTarget(_location, ze.getName());
					if (outFile == null) {
						zin.closeEntry();
						continue;
					}
					FileOutputStream fout = new FileOutputStream(outFile);
					streamCopy(zin, fout);
					zin.closeEntry();
					fout.close();
				}
				zin.close();
				WriteJsonToDB(_location);
				Log.i("eduTets", "WriteJsonToDB: " + _location);
			} catch (Exception e) {
				Log.e("Decompress", "unzip", e);
			}
			// The result is always null. onPostExecute counts the task as finished even if
			// extraction failed.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			importFinishNum++;
			if (importNum == importFinishNum) {
				ImportOrExportProjectActivity.this.finish();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			bar.setProgress(per);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i("eduTest", "onPreExecute().");
			bar1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies until end of stream without closing either stream; the caller owns both.
	 */
	public static void streamCopy(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[32768];
		int readCount;
		while (true) {
			readCount = in.read(buffer);
			if (readCount == -1)
				break;
			out.write(buffer, 0, readCount);
		}
	}

	// 从文件中把Json读取出来
	private void WriteJsonToDB(String dirPath) {
		// 读取overview整个文件
		File JsonOverviewFile = new File(dirPath, "JsonOverview.txt");
		File JsonContentFile = new File(dirPath, "JsonContent.txt");
		BufferedReader br;
		String JsonOverview = "", JsonContent = "";
		StringBuilder JsonOverviewText = new StringBuilder();
		StringBuilder JsonContentText = new StringBuilder();
		try {
			try {
				br = new BufferedReader(new FileReader(JsonOverviewFile));
				while ((JsonOverview = br.readLine()) != null) {
					JsonOverviewText.append(JsonOverview);
					JsonOverviewText.append('\n');
				}
				br.close();
			} catch (Exception e) {
				Log.i("eduTest", "Exception : " + e);
			}
			try {
				SystemClock.sleep(2000);
				br = new BufferedReader(new FileReader(JsonContentFile));
				while ((JsonContent = br.readLine()) != null) {
					JsonContentText.append(JsonContent);
					JsonContentText.append('\n');
				}
				br.close();
			} catch (Exception e) {
				Log.i("eduTest", "Exception : " + e);
			} finally {
				parserJson(dirPath, JsonOverviewText.toString(),
						JsonContentText.toString());
			}
		} catch (Exception e) {
			Log.i("eduTest", "IOException : " + e);
		}
	}

	private void parserJson(String folderPath, String overview, String content) {
		// Used when the overview is empty or unparsable: the layout is stored as "Uploaded" with
		// an empty id.
		String layout_id = "";
		String layout_name = "Uploaded";

		try {
			JSONObject jObject = new JSONObject(overview);
			layout_id = jObject.getString("layout_id");
			layout_name = jObject.getString("layout_name");
		} catch (JSONException e) {
		}

		Log.i("eduTest", "layout_name : " + layout_name);

		// 更新数据库内容
		OutPlayDataHandle outPlayDataHandler;
		outPlayDataHandler = new OutPlayDataHandle(this);
		try {
			// Existing rows for this layout name are cleared first. The index row is added in
			// finally, so it is written even if the delete throws.
			outPlayDataHandler.delete_all_table(layout_name);
		} catch (Exception e) {
			Log.i("eduTest", "Exception : " + e);
		} finally {
			outPlayDataHandler.add_index_table(layout_name, layout_id);
		}

		SharedPreferences.Editor PE;
		String Preference = "layout";
		// Records the last imported layout's name and id under the "layout" preferences.
		PE = getSharedPreferences(Preference, MODE_PRIVATE).edit();
		PE.putString("name", layout_name);
		PE.putString("id", layout_id);
		PE.commit();

		// image节点
		try {
			// Each list is parsed separately, so a missing list key skips only that media type. A
			// malformed item skips only that item.
			JSONObject jObject = new JSONObject(content);
			JSONArray imageArray = jObject.getJSONArray("image_list");
			for (int index = 0; index < imageArray.length(); index++) {
				try {
					JSONObject oneObject = imageArray.getJSONObject(index);
					ImageStruct sImageStruct = new ImageStruct();
					sImageStruct.layout_name = layout_name;
					sImageStruct.zone_id = oneObject.getString("zone_id");
					sImageStruct.image_link = oneObject.getString("image_link");
					sImageStruct.image_switch_type = oneObject
							.getInt("image_switch_type");
					sImageStruct.image_speed = oneObject.getInt("image_speed");
					// image_url may hold several paths joined by "~101#". Each is rebuilt as
					// folderPath plus its base name. For example, "a/x.jpg~101#b/y.png" with
					// folderPath "/sd/DS/p/" becomes "/sd/DS/p/x.jpg~101#/sd/DS/p/y.png".
					String[] image_url = oneObject.getString("image_url").split(
							"~101#");
					String fullpath = "";
					for (int j = 0; j < image_url.length; j++) {
						if (j >= 1) {
							fullpath += "~101#"
									+ folderPath
									+ image_url[j].substring(image_url[j]
											.lastIndexOf("/") + 1);
						} else {
							fullpath += folderPath
									+ image_url[j].substring(image_url[j]
											.lastIndexOf("/") + 1);
						}
					}
					sImageStruct.image_url = fullpath;
					outPlayDataHandler.add_imageview_table(sImageStruct);
				} catch (JSONException e) {
				}

			}
		} catch (JSONException e) {
		}
		// text节点
		try {
			JSONObject jObject = new JSONObject(content);
			JSONArray textArray = jObject.getJSONArray("text_list");
			for (int index = 0; index < textArray.length(); index++) {
				try {
					JSONObject oneObject = textArray.getJSONObject(index);
					TextStruct sTextStruct = new TextStruct();
					sTextStruct.layout_name = layout_name;
					sTextStruct.zone_id = oneObject.getString("zone_id");
					sTextStruct.text_note = oneObject.getString("text_note");
					sTextStruct.text_size = oneObject.getInt("text_size");
					sTextStruct.text_color = oneObject.getInt("text_color");
					sTextStruct.text_background_color = oneObject
							.getInt("text_background_color");
					sTextStruct.text_switch_type = oneObject
							.getInt("text_switch_type");
					sTextStruct.text_speed = Float.parseFloat(oneObject.getString("text_speed"));
					sTextStruct.text_link = oneObject.getString("text_link");
					outPlayDataHandler.add_textview_table(sTextStruct);
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// video节点
		try {
			JSONObject jObject = new JSONObject(content);
			JSONArray videoArray = jObject.getJSONArray("video_list");
			for (int index = 0; index < videoArray.length(); index++) {
				try {
					JSONObject oneObject = videoArray.getJSONObject(index);
					VideoStruct sVideoStruct = new VideoStruct();
					sVideoStruct.layout_name = layout_name;
					sVideoStruct.zone_id = oneObject.getString("zone_id");
					// Same "~101#" rebuild as image_url, pointing each file into the extraction
					// folder.
					String[] video_url = oneObject.getString("video_url").split(
							"~101#");
					String fullpath = "";
					for (int j = 0; j < video_url.length; j++) {
						if (j >= 1) {
							fullpath += "~101#"
									+ folderPath
									+ video_url[j].substring(video_url[j]
											.lastIndexOf("/") + 1);
						} else {
							fullpath += folderPath
									+ video_url[j].substring(video_url[j]
											.lastIndexOf("/") + 1);
						}
					}
					sVideoStruct.video_url = fullpath;
					sVideoStruct.video_link = oneObject.getString("video_link");
					outPlayDataHandler.add_videoview_table(sVideoStruct);
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Html节点
		try {
			JSONObject jObject = new JSONObject(content);
			JSONArray htmlArray = jObject.getJSONArray("html_list");
			for (int index = 0; index < htmlArray.length(); index++) {
				try {
					JSONObject oneObject = htmlArray.getJSONObject(index);
					HtmlStruct sHtmlStruct = new HtmlStruct();
					sHtmlStruct.layout_name = layout_name;
					sHtmlStruct.zone_id = oneObject.getString("zone_id");
					sHtmlStruct.html_link = oneObject.getString("html_link");
					outPlayDataHandler.add_htmlview_table(sHtmlStruct);
				} catch (JSONException e) {
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Weather节点
		try {
			JSONObject jObject = new JSONObject(content);
			JSONArray weatherArray = jObject.getJSONArray("weather_list");
			for (int index = 0; index < weatherArray.length(); index++) {
				try {
					JSONObject oneObject = weatherArray.getJSONObject(index);
					WeatherStruct mWeatherStruct = new WeatherStruct();
					mWeatherStruct.layout_name = layout_name;
					mWeatherStruct.zone_id = oneObject.getString("zone_id");
					mWeatherStruct.city_name = oneObject.getString("city_name");
					mWeatherStruct.weather_days = oneObject
							.getInt("weather_days");
					mWeatherStruct.weather_time = oneObject
							.getInt("weather_time");
					mWeatherStruct.weather_link = oneObject
							.getString("weather_link");
					outPlayDataHandler.add_weather_table(mWeatherStruct);
				} catch (JSONException e) {
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Pdf节点
		try {
			JSONObject jObject = new JSONObject(content);
			JSONArray pdfArray = jObject.getJSONArray("pdf_list");
			for (int index = 0; index < pdfArray.length(); index++) {
				try {
					JSONObject oneObject = pdfArray.getJSONObject(index);
					PdfStruct pdfStruct = new PdfStruct();
					pdfStruct.layout_name = layout_name;
					pdfStruct.zone_id = oneObject.getString("zone_id");
					pdfStruct.turn_page = oneObject.getString("turn_page");
					// pdf_url is a single path and is not split on "~101#".
					pdfStruct.pdf_url = folderPath
							+ oneObject.getString("pdf_url").substring(
									oneObject.getString("pdf_url")
											.lastIndexOf("/") + 1);
					pdfStruct.pdf_link = oneObject.getString("pdf_link");
					outPlayDataHandler.add_pdfview_table(pdfStruct);
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
