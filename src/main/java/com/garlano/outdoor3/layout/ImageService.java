package com.garlano.outdoor3.layout;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.garlano.outdoor3.mainui.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageService {
	private Context context;
	
	public ImageService(Context context){
		this.context = context ;
	}
	
	public List<HashMap<String, String>> getImages(int uriSrc){	
		Uri myUri = null;
		if(uriSrc == 0)
		    myUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		else
			myUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		String[] projection = new String[] {MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.Media.DATA,
				 MediaStore.Images.ImageColumns.SIZE};
		 String[] mediaTypes = new String[] {  
				  "image/x-ms-bmp", "image/jpeg", "image/png","image/gif" };
		  
		  Cursor mCursor = cr.query(myUri, projection, null,null, null);
		  
		  
		  List<HashMap<String, String>> mImageList = new ArrayList<HashMap<String, String>>();
		  if(mCursor.getCount() <= 0)
			  Log.d("eduTest", "there is no any data in this table.");
		  else
		  {
			  if (mCursor != null) {
				  mCursor.moveToFirst();
				  do {
					  HashMap<String, String> mImageMap ;
					  
					  	// skip images inside the app's own thumbnail folders
					  	boolean isDSCthumbs = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA)).contains(Util.getExternalDir() + "/thumb");
					  	if(!isDSCthumbs)	isDSCthumbs = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA)).contains("com.garlano.outdoor2/thumb");
					  	if(!isDSCthumbs)
						  	isDSCthumbs = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA)).contains("com.garlano.outdoor3/thumb");
					  	if(!isDSCthumbs)
					  		isDSCthumbs = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA)).contains("/Shuttle/DS Creator 2.0 Client/thumb");
					  	if(!isDSCthumbs)
					  		isDSCthumbs = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA)).contains("/Shuttle/DS Creator Client/thumb");
					  	
					  	if(null != mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA)))
					  	if( !isDSCthumbs) {
						  mImageMap = new HashMap<String, String>();
						  mImageMap.put("fileID", mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID)));
						  mImageMap.put("filename", mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)));
						  mImageMap.put("fileInfo", mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)) / 1024 + "kb");
						  mImageMap.put("filepath", mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
						  mImageList.add(mImageMap);
					  	}
				  } while(mCursor.moveToNext());
			  
				  mCursor.close();
			  }
		  }
		  
		  
		return mImageList;
	
	}
	
}
