/*
 * Lets the user pick the PDF files and page-turn setting for one zone of the layout being edited,
 * and saves them as that zone's component. The intent extras read in onCreate are passed on
 * unchanged when the spinner switches to another component page, which finishes this one. The add
 * button opens SDCardFileExplorerActivity, whose result appends paths to pathList; pathList is
 * copied into pdf_path and redrawn by initlistview, which also enables or disables the add, delete
 * and save buttons by list size. Save writes the cache and pdfview tables through
 * OutPlayDataHandle, then broadcasts "pdf_receiver"; cancel broadcasts "cancelSelectDialog".
 */
package com.garlano.outdoor3.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.mainui.CreateLayoutMainActivity;
import com.garlano.outdoor3.outdatabase.CacheStruct;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;
import com.garlano.outdoor3.outdatabase.PdfStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ParsePDFActivity extends Activity{
	
	private String actviity_name;	//组件名称
	private String getCreateLayoutActivity; //存放跳转前的activity名
	private String getCreateLayoutActivityArea;//存放跳转前的区域名
	private String resolutionString;//布局文件的解析度
	/**
	 * The five checkTheZoneAdd flags come from the intent and are only forwarded to the next page;
	 * checkTheZoneAddPdf also decides whether recovery runs and whether save may replace a PDF
	 * already in the layout.
	 */
	private boolean checkTheZoneAddText;
	private boolean checkTheZoneAddImage;
	private boolean checkTheZoneAddPdf;
	private boolean checkTheZoneAddVideo;
	private boolean checkTheZoneAddHtml;
	
	private CheckBox pdf_checkbox1;
	private CheckBox pdf_checkbox2;
	
	private boolean isLongClick = false;//是否长按
	/**
	 * Kept as the text "true" or "false" because it is stored as is in PdfStruct.turn_page and
	 * compared with equals("true") in recovery.
	 */
	private String isTurnPage="false";
	private Spinner default_imagemarque_dialog_t1_spinner;
	private EditText default_imagemarque_dialog_t3_edittext;
	private TextView default_imagemarque_dialog_t3;//上传URL
	private Button default_imagemarque_dialog_save;//保存按钮
	private Button default_imagemarque_dialog_cancel;//取消按钮
	
	/**
	 * Rows for the SimpleAdapter, one HashMap per path under the key "imagePath"; save reads its
	 * size to decide whether to store.
	 */
	private List list;
	private ListView imagemarque_url_list;
	private Button add_button;
	private Button delete_button;
	/**
	 * Position of the last clicked row, which the delete button removes from pathList.
	 */
	private int index;
	private SimpleAdapter sm;
	private HashMap<String, String> hm;
	/**
	 * The working list of chosen paths; pdf_path is rebuilt from it after every change, so the two
	 * always hold the same entries.
	 */
	private List<String> pathList;
	private String []pdf_path;
	private ArrayAdapter apt1;
	private Button up;
	private Button down;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.default_imagemarquee_dialog);
		getCreateLayoutActivity = getIntent().getStringExtra("getCreateLayoutActivity");
		getCreateLayoutActivityArea = getIntent().getStringExtra("getCreateLayoutActivityArea");
		// Class.toString gives "class com.garlano.outdoor3.layout.ParsePDFActivity", so the text
		// after the last dot is "ParsePDFActivity"; it is sent as view_activity when saving.
		actviity_name = this.getClass().toString().substring(this.getClass().toString().lastIndexOf(".")+1);
		resolutionString = this.getIntent().getStringExtra("resolution");
		checkTheZoneAddText = getIntent().getBooleanExtra("checkTheZoneAddText", false);
		checkTheZoneAddImage = getIntent().getBooleanExtra("checkTheZoneAddImage", false);
		checkTheZoneAddPdf = getIntent().getBooleanExtra("checkTheZoneAddPdf", false);
		checkTheZoneAddVideo = getIntent().getBooleanExtra("checkTheZoneAddVideo", false);
		checkTheZoneAddHtml = getIntent().getBooleanExtra("checkTheZoneAddHtml", false);
		findViewById();
		// Must follow findViewById, because init attaches listeners to the views found there.
		init();
		// Only when the zone already holds a PDF are its saved paths and page-turn setting loaded
		// over the defaults set by init.
		if(checkTheZoneAddPdf){
			recovery();
		}
	}
	
	private void findViewById(){
		pdf_checkbox1 = (CheckBox) findViewById(R.id.pdf_checkbox1);
		pdf_checkbox2 = (CheckBox) findViewById(R.id.pdf_checkbox2);
		// Created here so onActivityResult and the delete button can append to or remove from it
		// even when recovery never runs.
		pathList = new ArrayList<String>();
		default_imagemarque_dialog_t3_edittext = (EditText) this.findViewById(R.id.default_imagemarque_dialog_t3_edittext);
        default_imagemarque_dialog_t3_edittext.setVisibility(View.GONE);
        default_imagemarque_dialog_t3 = (TextView) this.findViewById(R.id.default_imagemarque_dialog_t3);
        default_imagemarque_dialog_t3.setVisibility(View.GONE);
        default_imagemarque_dialog_t1_spinner = (Spinner) this.findViewById(R.id.default_imagemarque_dialog_t1_spinner);
		apt1 = ArrayAdapter.createFromResource(this,R.array.select,android.R.layout.simple_spinner_item);
		apt1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		default_imagemarque_dialog_t1_spinner.setAdapter(apt1);
		// Item 4 is the entry that keeps this page open; the spinner listener treats it as a
		// no-op, so this initial selection starts no other activity.
		default_imagemarque_dialog_t1_spinner.setSelection(4);
        imagemarque_url_list = (ListView) this.findViewById(R.id.default_imagemarque_dialog_t2);
		add_button = (Button) this.findViewById(R.id.default_imagemarque_dialog_button_add);
		delete_button = (Button) this.findViewById(R.id.default_imagemarque_dialog_button_delete);
		
		default_imagemarque_dialog_save = (Button) this.findViewById(R.id.default_imagemarque_dialog_save);
		default_imagemarque_dialog_cancel = (Button) this.findViewById(R.id.default_imagemarque_dialog_cancel);
		
		
	}
	

	/**
	 * Sets the default page-turn choice (checkbox1, "false") and wires the listeners; the call
	 * initlistview(pdf_path) runs with pdf_path still null, so delete and save start disabled.
	 */
	private void init(){
		pdf_checkbox1.setChecked(true);
		pdf_checkbox2.setChecked(false);
		isTurnPage="false";
		// Each checked box is made unclickable so the user can't clear it directly; the pair acts
		// like radio buttons and one is always checked.
		pdf_checkbox1.setClickable(false);
		pdf_checkbox2.setClickable(true);
		pdf_checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					pdf_checkbox2.setChecked(false);
					isTurnPage = "false";
					pdf_checkbox1.setClickable(false);
					pdf_checkbox2.setClickable(true);
				}
			}
			
		});
		
		pdf_checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					pdf_checkbox1.setChecked(false);
					isTurnPage = "true";
					pdf_checkbox2.setClickable(false);
					pdf_checkbox1.setClickable(true);
				}
			}		
		});
		
		
		default_imagemarque_dialog_t1_spinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each selection builds a new database handle, which only the video case uses.
				OutPlayDataHandle outPlayDataHandler=new OutPlayDataHandle(getApplicationContext());
				switch(position){
				 
				case 0:
					startActivityIntent(ParsePDFActivity.this,"com.garlano.outdoor3.layout.TextViewActivity");
					break;
				case 1:
					startActivityIntent(ParsePDFActivity.this,"com.garlano.outdoor3.layout.ImageViewActivity");
					break;
				case 2:
					// Video needs two checks: when checkTheZoneAddVideo on the layout name alone
					// returns true, the zone-specific form must also return true, or the
					// video_only_one message shows and the spinner returns to item 4; when the
					// first returns false the video page opens directly.
					if(outPlayDataHandler.checkTheZoneAddVideo(CreateLayoutMainActivity.layout_name)){
						if(outPlayDataHandler.checkTheZoneAddVideo(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)){
							startActivityIntent(ParsePDFActivity.this,"com.garlano.outdoor3.layout.VideoViewActivity");
						}else{
							Toast.makeText(ParsePDFActivity.this, R.string.video_only_one, Toast.LENGTH_SHORT).show();
							default_imagemarque_dialog_t1_spinner.setSelection(4);
						}
					}else{
						startActivityIntent(ParsePDFActivity.this,"com.garlano.outdoor3.layout.VideoViewActivity");
					}
					
					break;
				case 3:
					startActivityIntent(ParsePDFActivity.this,"com.garlano.outdoor3.layout.HTMLActivity");
					break;
				case 4:
					break;
				case 5:
					startActivityIntent(ParsePDFActivity.this,"com.garlano.outdoor3.layout.WeatherActivity");
					break;
				case 6:
					startActivityIntent(ParsePDFActivity.this,"com.garlano.outdoor3.layout.DateTimeActivity");
					break;
			}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		
		});
		
		
        add_button.setOnClickListener(new MyButtonClick());
        delete_button.setOnClickListener(new MyButtonClick());
        default_imagemarque_dialog_save.setOnClickListener(new MyButtonClick());
        default_imagemarque_dialog_cancel.setOnClickListener(new MyButtonClick());
        
        // pdf_path is null at this point, so this takes the else branch and disables delete and
        // save.
        initlistview(pdf_path);
	}
	
	//恢复已经添加了的数据
		private void recovery(){
			//初始化数据库
			OutPlayDataHandle outPlayDataHandler=new OutPlayDataHandle(getApplicationContext());
			// The zone's stored paths are a single comma-joined string, so a path holding a comma
			// would be split into two entries here.
			PdfStruct pdfStruct = outPlayDataHandler.getPdfStruct(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea);

			pathList = new ArrayList<String>(Arrays.asList(pdfStruct.pdf_url.split(",")));
            pdf_path=(String[]) pathList.toArray(new String[pathList.size()]);
            initlistview(pdf_path);
            // Mirrors the checkbox listeners so the saved choice is shown and the checked box
            // can't be cleared.
            if(pdfStruct.turn_page.equals("true")){
				pdf_checkbox1.setChecked(false);
				pdf_checkbox2.setChecked(true);
				isTurnPage="true";
				pdf_checkbox2.setClickable(false);
				pdf_checkbox1.setClickable(true);
			}else{
				pdf_checkbox1.setChecked(true);
				pdf_checkbox2.setChecked(false);
				isTurnPage="false";
				pdf_checkbox1.setClickable(false);
				pdf_checkbox2.setClickable(true);
			}
		}
		
	   /**
	    * Forwards every extra this activity received, so the next component page sees the same
	    * zone, resolution and flags. finish() takes this page off the back stack; if the class
	    * name can't be loaded, the stack trace is printed and this page stays open.
	    */
	   public void startActivityIntent(Context context,String classname){
			Intent intent;
			Class intent_class;
			try {
				intent_class = Class.forName(classname);
				intent = new Intent(context,intent_class);
				// 通过Intent对象启动另外一个Activity
				intent.putExtra("getCreateLayoutActivity", getCreateLayoutActivity);
				intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
				intent.putExtra("resolution", resolutionString);
				intent.putExtra("checkTheZoneAddText", checkTheZoneAddText);
				intent.putExtra("checkTheZoneAddImage", checkTheZoneAddImage);
				intent.putExtra("checkTheZoneAddPdf", checkTheZoneAddPdf);
				intent.putExtra("checkTheZoneAddVideo", checkTheZoneAddVideo);
				intent.putExtra("checkTheZoneAddHtml", checkTheZoneAddHtml);
				startActivity(intent);
				this.finish();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		 }
	   /**
	    * Swaps path[index] with the entry above it; index must be at least 1, or path[index-1]
	    * throws ArrayIndexOutOfBoundsException.
	    */
	   public void moveUp(String[] path , int index){

		    String temp = path[index-1]; 
		    path[index-1] = path[index];
		    path[index] = temp;

		}
	   /**
	    * Swaps path[index] with the entry below it; index+1 must be within the array, or the
	    * access throws ArrayIndexOutOfBoundsException.
	    */
	   public void moveDown(String[] path , int index){

		        String temp = path[index+1];  
			    path[index+1] = path[index];
			    path[index] = temp;

		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				// 123 is the result code this activity expects back from the file explorer opened
				// with request code 123; any other result leaves the list unchanged.
				if(123 == resultCode){
					List<String> list = data.getStringArrayListExtra("filepath");
					for(int i = 0; i < list.size(); i ++){
						pathList.add(list.get(i));
					}
	                int size = pathList.size();
	                // Example: one stored path plus one picked file gives a size 2 array;
	                // initlistview then takes the size-2 branch, leaving add enabled.
	                pdf_path=(String[]) pathList.toArray(new String[size]);
	                initlistview(pdf_path);
				}
		}
		
	    /**
	     * The rows are built from the pdf_path field, not the image argument; every caller passes
	     * pdf_path itself, so the two match, and a null argument only switches the buttons off.
	     */
	    public void initlistview(String image[]){
	        if(image!=null){
	            list = new ArrayList();
	            for (int i = 0; i < pdf_path.length; i++) {
	                hm = new HashMap<String, String>();
	                hm.put("imagePath", pdf_path[i]);
	                list.add(hm);
	            }
	            sm = new SimpleAdapter(ParsePDFActivity.this, list, R.layout.default_imageview_dialog_listview_content,
	                        new String[]{"imagePath"},
	                        new int[]{R.id.default_imageview_dialog_listviw_content_textview});
	            imagemarque_url_list.setAdapter(sm);
	            imagemarque_url_list.setOnItemClickListener(new OnItemClickListener() {
	                    @Override
	                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                        // The tag holds the last highlighted row view so only one row stays
	                        // red; its background is cleared before the new one is marked.
	                        if (((ListView) parent).getTag() != null)
	                            ((View) ((ListView) parent).getTag()).setBackgroundDrawable(null);
	                        ((ListView) parent).setTag(view);
	                        view.setBackgroundColor(Color.RED);
	                        index = position;//选中项的位置
	                        delete_button.setEnabled(true);
	                    }
	             });
	            // Delete stays off until a row is clicked, so index always refers to a row the
	            // user chose.
	            delete_button.setEnabled(false);
	            default_imagemarque_dialog_save.setEnabled(true);
	            // Empty list: nothing to save. One entry: add is disabled, so a zone ends up with
	            // at most one file chosen through this page; two or more entries leave add
	            // enabled.
	            if(list.size()==0){
	            	 delete_button.setEnabled(false);
	            	 default_imagemarque_dialog_save.setEnabled(false);
	            }else if (list.size() == 1) {
	                add_button.setEnabled(false);//不让它再添加
	                delete_button.setEnabled(false);//也不让它删
		            default_imagemarque_dialog_save.setEnabled(true);
	            }
	        }else{
	            delete_button.setEnabled(false);
	            default_imagemarque_dialog_save.setEnabled(false);
	        }

	    }
	    /**
	     * One listener instance per button, telling the buttons apart by comparing the clicked
	     * view with the fields.
	     */
	    private class MyButtonClick implements View.OnClickListener {
	        @Override
	        public void onClick(View v) {
	            if(v == add_button){
	            	Intent intent = new Intent(ParsePDFActivity.this,SDCardFileExplorerActivity.class);
	            	intent.putExtra("file_type", "pdf");
	                startActivityForResult(intent,123);
	            }
	            if (v == delete_button) {
	                // Add is re-enabled first because the size-1 case in initlistview disabled it;
	                // initlistview may disable it again only if one entry remains.
	                add_button.setEnabled(true);
	                pathList.remove(index);
	                int size = pathList.size();
	                pdf_path=(String[]) pathList.toArray(new String[size]);
	                initlistview(pdf_path);
	                delete_button.setEnabled(false);
	            }
	            if(v==default_imagemarque_dialog_save){
	                // Saving only happens for zero or one entry; with more, the click does
	                // nothing.
	                if(list.size()<=1){
	                    OutPlayDataHandle outPlayDataHandler=new OutPlayDataHandle(ParsePDFActivity.this.getApplicationContext());
	                    CacheStruct cache_Struct = new CacheStruct();
	                    cache_Struct.layout_name=CreateLayoutMainActivity.layout_name;
	                    cache_Struct.zone_id=getCreateLayoutActivityArea;
	                    //查询该布局是否已经添加了PDF，如果是则提示，不让其添加，否则添加进去
	                    if(checkTheZoneAddPdf || !outPlayDataHandler.checkTheZoneAddPdf(CreateLayoutMainActivity.layout_name)){
	                    	// Clears the zone's earlier data before the new PDF rows are added.
	                    	outPlayDataHandler.delete_added_data(cache_Struct);
	                    	String pdf_url="";
	                    	Intent intent = new Intent();
	                    	PdfStruct pdfStruct=new PdfStruct();
	    					for(int i=0;i<pdf_path.length;i++){
	    						// Builds the list with a leading comma and then drops everything
	    						// up to the first comma; e.g. paths a.pdf and b.pdf give
	    						// ",a.pdf,b.pdf" and then "a.pdf,b.pdf". If pdf_path is empty,
	    						// pdf_url is left unset.
	    						pdf_url=pdf_url+","+pdf_path[i];
	    						pdfStruct.pdf_url=pdf_url.substring(pdf_url.indexOf(",") + 1);
	    					}
						
	    					try {
									// The writes below only run if the class named in
									// getCreateLayoutActivity can be loaded; otherwise the stack
									// trace is printed and the page stays open.
									Class.forName(getCreateLayoutActivity);
									pdfStruct.layout_name=CreateLayoutMainActivity.layout_name;
									pdfStruct.zone_id=getCreateLayoutActivityArea;
									pdfStruct.turn_page=isTurnPage;
									pdfStruct.pdf_link="http://"+default_imagemarque_dialog_t3_edittext.getText().toString();
									CacheStruct cacheStruct =new CacheStruct();
									cacheStruct.layout_name=CreateLayoutMainActivity.layout_name;
									cacheStruct.zone_id=getCreateLayoutActivityArea;
									cacheStruct.component_name="pdfview";
									// The cache table keeps one row per zone naming its component,
									// so an existing row is updated instead of adding a second.
									if(!outPlayDataHandler.checkTheZoneAdd(CreateLayoutMainActivity.layout_name, getCreateLayoutActivityArea)){
						            	outPlayDataHandler.add_cache_table(cacheStruct);
						            }else{
						            	outPlayDataHandler.update_cache_table(cacheStruct);
						            }
									outPlayDataHandler.add_pdfview_table(pdfStruct);
									intent.putExtra("getCreateLayoutActivityArea", getCreateLayoutActivityArea);
									intent.putExtra("view_activity", actviity_name);
									intent.setAction("pdf_receiver");
									// The receiver gets the zone id and this activity's simple
									// name so it can refresh that zone; finish() then returns to
									// the layout editor.
									ParsePDFActivity.this.sendBroadcast(intent);
									ParsePDFActivity.this.finish();
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}	
	                    }else{
		                    Toast.makeText(ParsePDFActivity.this, R.string.pdf_only_one, Toast.LENGTH_SHORT).show();
		                }
	                }
	            }
	            if(v==default_imagemarque_dialog_cancel){
	            	Intent intent=new Intent();
	            	intent.setAction("cancelSelectDialog");
	            	// Tells the listener of "cancelSelectDialog" that selection was abandoned;
	            	// nothing is written to the database.
	            	sendBroadcast(intent);
	            	ParsePDFActivity.this.finish();
	            }
	        }
	    }

}
