/*
 * Lets the user pick one of eleven screen layouts from three grids and name it; the name is then
 * stored with a layout id and the matching editor activity is opened. Each grid has a
 * SimpleAdapter over a list of maps, and a tap changes those maps so that only the tapped item
 * shows its selected images. The tap also records a combined index in selectIndex and opens a
 * naming dialog around a freshly built EditText. The dialog's positive button runs
 * createNameDialogInterface, which checks the name, stores it through getLayoutName, and starts
 * the activity chosen by selectIndex.
 */
package com.garlano.outdoor3.mainui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.common.TpActivity;
import com.garlano.outdoor3.layout.CreateLayout10Activity;
import com.garlano.outdoor3.layout.CreateLayout11Activity;
import com.garlano.outdoor3.layout.CreateLayout12Activity;
import com.garlano.outdoor3.layout.CreateLayout13Activity;
import com.garlano.outdoor3.layout.CreateLayout14Activity;
import com.garlano.outdoor3.layout.CreateLayout15Activity;
import com.garlano.outdoor3.layout.CreateLayout5Activity;
import com.garlano.outdoor3.layout.CreateLayout6Activity;
import com.garlano.outdoor3.layout.CreateLayout7Activity;
import com.garlano.outdoor3.layout.CreateLayout8Activity;
import com.garlano.outdoor3.layout.CreateLayout9Activity;
import com.garlano.outdoor3.layout.MyGridView;
import com.garlano.outdoor3.outdatabase.OutPlayDataHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**创建布局
 */
@SuppressLint("ClickableViewAccessibility")
public class CreateLayoutMainActivity extends TpActivity {

	/**
	 * gridView holds four items, gridView3 five and gridView2 two, which gives the eleven choices
	 * that selectIndex numbers 0 to 10.
	 */
	private MyGridView gridView,gridView2,gridView3;
	/**
	 * Each adapter wraps the list built by its getData method, so the maps that getItem returns
	 * are the same maps that ChangeRadioImg edits.
	 */
	SimpleAdapter adapter,adapter2,adapter3;
	List<Map<String,Object>> list,list2,list3;
	private OutPlayDataHandle outPlayDataHandler;
	private Context mContext;
	/**
	 * Replaced with a new instance on every grid tap; the dialog's positive handler always reads
	 * whatever instance this field holds when the button is pressed.
	 */
	EditText nameEditText;
	/**
	 * Position last marked as selected in each grid, so the next tap in that grid can reset it;
	 * each starts at 0.
	 */
	private int flagIndex=0,flagIndex2=0,flagIndex3=0;
	/**
	 * Stays -1 until the first tap: positions 0-3 come from gridView, 4-8 from gridView3
	 * (position+4) and 9-10 from gridView2 (position+9). The switch in createNameDialogInterface
	 * decodes this value.
	 */
	private int selectIndex=-1;
	/**
	 * Static, so it is shared by every instance of this class; it is written only by
	 * getLayoutName.
	 */
	public static String layout_id,layout_name;
	/**
	 * Unselected images for gridView, matched index by index with mLayoutIntegersSelect; the two
	 * arrays must keep the same length and order.
	 */
	private Integer[] mLayoutIntegers = new Integer[] {
				R.drawable.pi_item1_gy_n,R.drawable.pi_item2_gy_n,
				R.drawable.pi_item3_gy_n,R.drawable.pi_item9_gy_n};
	/**
	 * Unselected images for gridView2, matched index by index with mLayoutIntegersSelect2.
	 */
	private Integer[] mLayoutIntegers2 = new Integer[] {
				R.drawable.pi_item7_gy_n,R.drawable.pi_item8_gy_n};
	/**
	 * Unselected images for gridView3, matched index by index with mLayoutIntegersSelect3.
	 */
	private Integer[] mLayoutIntegers3 = new Integer[] {
				R.drawable.pi_item4_gy_n,R.drawable.pi_item5_gy_n,
				R.drawable.pi_item10_gy_n,R.drawable.pi_item6_gy_n,
				R.drawable.pi_item11_gy_n};
	/**
	 * Selected images that ChangeRadioImg shows at the same index as mLayoutIntegers.
	 */
	private Integer[] mLayoutIntegersSelect = new Integer[] {
				R.drawable.pi_item1_bl_f,R.drawable.pi_item2_bl_f,
				R.drawable.pi_item3_bl_f,R.drawable.pi_item9_bl_f};
	private Integer[] mLayoutIntegersSelect2 = new Integer[] {
				R.drawable.pi_item7_bl_f,R.drawable.pi_item8_bl_f};
	private Integer[] mLayoutIntegersSelect3 = new Integer[] {
				R.drawable.pi_item4_bl_f,R.drawable.pi_item5_bl_f,
				R.drawable.pi_item10_bl_f,R.drawable.pi_item6_bl_f,
				R.drawable.pi_item11_bl_f};
	/**
	 * One label per item; getData reads this array with the same index as mLayoutIntegers, so both
	 * lengths must match.
	 */
	private String[] mLayoutText = new String[] {
				"","","",""};

	private String[] mLayoutText2 = new String[] {
				"","",};

	private String[] mLayoutText3 = new String[] {
				"","","","",""};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-screen flags hide the status bar for this activity.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android needs requestWindowFeature before setContentView, so this step must stay ahead
		// of the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_layout_activity_main);
		// Database helper used only by getLayoutName to record the new name and layout id.
		outPlayDataHandler = new OutPlayDataHandle(getApplicationContext());
		mContext=this;
		// Created here so that the null check in every tap handler passes on the first tap, which
		// means a fresh EditText is built each time.
		nameEditText = new EditText(mContext);
		nameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Limits the name to 20 characters: pasting 25 characters cuts the text to its
				// first 20 and moves the cursor to the end. The setText call fires this listener
				// again, but the length is then 20, so it does not loop.
				if(nameEditText.getText().toString().length()>20){
					Toast.makeText(mContext, getString(R.string.name_length_limit), Toast.LENGTH_SHORT).show();
					nameEditText.setText(nameEditText.getText().toString().subSequence(0, 20));
		    		nameEditText.setSelection(20);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// The grids must be found before the setAdapter calls below, or those calls would run on
		// null fields.
		findviews();
		
		// Binds the keys radio_img, layout_img and layout_text in each map to the radio button,
		// image and label of the shared item layout; all three adapters use the same binding.
		adapter = new SimpleAdapter(this, getData(),R.layout.create_layout_gridview_item,
				new String[] { "radio_img","layout_img","layout_text" },
				new int[] {  R.id.itemRadioButton,R.id.ItemLayoutImage,R.id.ItemLayoutText });
		adapter2 = new SimpleAdapter(this, getData2(),R.layout.create_layout_gridview_item,
				new String[] { "radio_img","layout_img","layout_text" },
				new int[] {  R.id.itemRadioButton,R.id.ItemLayoutImage,R.id.ItemLayoutText });
		adapter3 = new SimpleAdapter(this, getData3(),R.layout.create_layout_gridview_item,
				new String[] { "radio_img","layout_img","layout_text" },
				new int[] { R.id.itemRadioButton,R.id.ItemLayoutImage,R.id.ItemLayoutText });
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Util.isFastDoubleClick drops a tap that comes too soon after the last one, so
				// one double tap cannot open two dialogs.
				if(!Util.isFastDoubleClick()){
					// The old selection is cleared before the new one is set, so tapping the same
					// item twice leaves it selected. Example: flagIndex 2 and a tap on 2 resets
					// item 2 and then marks it again. Every item in the other two grids is then
					// reset.
					ChangeRadioImg(flagIndex,false);
					ChangeRadioImg(position,true);
					ChangeRadioImg2(0,false);
					ChangeRadioImg2(1,false);
					ChangeRadioImg3(0,false);
					ChangeRadioImg3(1,false);
					ChangeRadioImg3(2,false);
					ChangeRadioImg3(3,false);
					ChangeRadioImg3(4,false);
					flagIndex=position;
					selectIndex=position;
					// A new EditText is built for each dialog, so the view given to setView has no
					// parent from an earlier dialog and starts empty. The same 20-character
					// watcher is attached to it.
					if(nameEditText!=null){
						nameEditText=null;
						nameEditText = new EditText(mContext);
						nameEditText.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s, int start, int before,
									int count) {
								if(nameEditText.getText().toString().length()>20){
									Toast.makeText(mContext, getString(R.string.name_length_limit), Toast.LENGTH_SHORT).show();
									nameEditText.setText(nameEditText.getText().toString().subSequence(0, 20));
						    		nameEditText.setSelection(20);
								}
							}
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count,
									int after) {
								
							}
							@Override
							public void afterTextChanged(Editable s) {
								
							}
						});
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
					builder.setTitle(getString(R.string.create_file_dialog_title));
					builder.setView(nameEditText);
					// Not cancelable, so back or an outside touch does not close it; only the two
					// buttons do.
					builder.setCancelable(false);
					// The positive handler reads nameEditText and selectIndex when it is clicked,
					// and both were set by this tap.
					builder.setPositiveButton(getString(R.string.sure), new createNameDialogInterface());
					builder.setNegativeButton(getString(R.string.cancel), new  DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface light, int button) {
						}
					});
					// Styling has to come after show(), because the dialog's inner views exist
					// only once it is shown.
					Dialog d=builder.show();
					//去掉蓝线
					int dividerId = d.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);  
					View divider = d.findViewById(dividerId);  
					if(divider!=null){
						divider.setBackgroundColor(Color.TRANSPARENT);
					}
					//标题颜色和字号
					int textViewId = d.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);  
					TextView tv = (TextView) d.findViewById(textViewId);  
					tv.setTextColor(Color.BLACK);
					tv.setTextSize(20);
					tv.setTypeface(null, Typeface.BOLD);
					//按钮(cancel/add)的字体颜色
					int cancelViewId=d.getContext().getResources().getIdentifier("android:id/button1", null, null); 
					Button cancelButton=(Button) d.findViewById(cancelViewId);
					cancelButton.setTextColor(getResources().getColor(R.color.dialog_button));
					int addViewId=d.getContext().getResources().getIdentifier("android:id/button2", null, null); 
					Button addButton=(Button) d.findViewById(addViewId);
					addButton.setTextColor(getResources().getColor(R.color.dialog_button));
				}
			}
			
		});
		//不拖动GridView
		gridView.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true only for ACTION_MOVE consumes drag events, so the grid does not
				// scroll, while taps still reach the item click listener.
				return event.getAction() == MotionEvent.ACTION_MOVE;  
			}
		});
		
		gridView3.setAdapter(adapter3);
		gridView3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!Util.isFastDoubleClick()){
					// Resets all four gridView items and all gridView2 items, so that only the
					// tapped gridView3 item stays selected.
					ChangeRadioImg(0,false);ChangeRadioImg(1,false);ChangeRadioImg(2,false);ChangeRadioImg(3,false);
					ChangeRadioImg3(flagIndex3,false);
					ChangeRadioImg3(position,true);
					ChangeRadioImg2(0,false);
					ChangeRadioImg2(1,false);
					flagIndex3=position;
					// Offset by 4 past gridView's items. Example: position 2 gives selectIndex 6,
					// which the switch maps to layout14.
					selectIndex=position+4;
					if(nameEditText!=null){
						nameEditText=null;
						nameEditText = new EditText(mContext);
						nameEditText.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s, int start, int before,
									int count) {
								if(nameEditText.getText().toString().length()>20){
									Toast.makeText(mContext, getString(R.string.name_length_limit), Toast.LENGTH_SHORT).show();
									nameEditText.setText(nameEditText.getText().toString().subSequence(0, 20));
						    		nameEditText.setSelection(20);
								}
							}
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count,
									int after) {
								
							}
							@Override
							public void afterTextChanged(Editable s) {
								
							}
						});
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
					builder.setTitle(getString(R.string.create_file_dialog_title));
					builder.setView(nameEditText);
					builder.setCancelable(false);
					builder.setPositiveButton(getString(R.string.sure), new createNameDialogInterface());
					builder.setNegativeButton(getString(R.string.cancel), new  DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface light, int button) {
						}
					});
					// Same dialog setup and styling as in the gridView handler.
					Dialog d=builder.show();
					//去掉蓝线
					int dividerId = d.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);  
					View divider = d.findViewById(dividerId);  
					if(divider!=null){
						divider.setBackgroundColor(Color.TRANSPARENT);
					}
					//标题颜色和字号
					int textViewId = d.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);  
					TextView tv = (TextView) d.findViewById(textViewId);  
					tv.setTextColor(Color.BLACK);
					tv.setTextSize(20);
					tv.setTypeface(null, Typeface.BOLD);
					//按钮(cancel/add)的字体颜色
					int cancelViewId=d.getContext().getResources().getIdentifier("android:id/button1", null, null); 
					Button cancelButton=(Button) d.findViewById(cancelViewId);
					cancelButton.setTextColor(getResources().getColor(R.color.dialog_button));
					int addViewId=d.getContext().getResources().getIdentifier("android:id/button2", null, null); 
					Button addButton=(Button) d.findViewById(addViewId);
					addButton.setTextColor(getResources().getColor(R.color.dialog_button));
				}
			}
			
		});
		//不拖动GridView
		gridView3.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		
		gridView2.setAdapter(adapter2);
		gridView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!Util.isFastDoubleClick()){
					// Resets all four gridView items and all five gridView3 items, so that only
					// the tapped gridView2 item stays selected.
					ChangeRadioImg(0,false);ChangeRadioImg(1,false);ChangeRadioImg(2,false);ChangeRadioImg(3,false);
					ChangeRadioImg2(flagIndex2,false);
					ChangeRadioImg2(position,true);
					ChangeRadioImg3(0,false);
					ChangeRadioImg3(1,false);
					ChangeRadioImg3(2,false);
					ChangeRadioImg3(3,false);
					ChangeRadioImg3(4,false);
					flagIndex2=position;
					// Offset by 9, past gridView's four and gridView3's five items. Example:
					// position 1 gives selectIndex 10, which the switch maps to layout9.
					selectIndex=position+9;
					if(nameEditText!=null){
						nameEditText=null;
						nameEditText = new EditText(mContext);
						nameEditText.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s, int start, int before,
									int count) {
								if(nameEditText.getText().toString().length()>20){
									Toast.makeText(mContext, getString(R.string.name_length_limit), Toast.LENGTH_SHORT).show();
									nameEditText.setText(nameEditText.getText().toString().subSequence(0, 20));
						    		nameEditText.setSelection(20);
								}
							}
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count,
									int after) {
								
							}
							@Override
							public void afterTextChanged(Editable s) {
								
							}
						});
					}
					//对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
					builder.setTitle(getString(R.string.create_file_dialog_title));
					builder.setView(nameEditText);
					builder.setCancelable(false);
					builder.setPositiveButton(getString(R.string.sure), new createNameDialogInterface());
					builder.setNegativeButton(getString(R.string.cancel), new  DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface light, int button) {
						}
					});
					Dialog d=builder.show();
					//去掉蓝线
					int dividerId = d.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);  
					View divider = d.findViewById(dividerId);  
					if(divider!=null){
						divider.setBackgroundColor(Color.TRANSPARENT);
					}
					//标题颜色和字号
					int textViewId = d.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);  
					TextView tv = (TextView) d.findViewById(textViewId);  
					tv.setTextColor(Color.BLACK);
					tv.setTextSize(20);
					tv.setTypeface(null, Typeface.BOLD);
					//按钮(cancel/add)的字体颜色
					int cancelViewId=d.getContext().getResources().getIdentifier("android:id/button1", null, null); 
					Button cancelButton=(Button) d.findViewById(cancelViewId);
					cancelButton.setTextColor(getResources().getColor(R.color.dialog_button));
					int addViewId=d.getContext().getResources().getIdentifier("android:id/button2", null, null); 
					Button addButton=(Button) d.findViewById(addViewId);
					addButton.setTextColor(getResources().getColor(R.color.dialog_button));
				}
			}
			
		});
		//不拖动GridView
		gridView2.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
	}

	
	/**获取布局名称，并放入数据库中，
	 * return boolean flag*/
	public boolean getLayoutName(String layout_id_next){
		// The name is read untrimmed; the caller has already rejected any whitespace, so this
		// equals the trimmed name put in the intent.
		layout_name=nameEditText.getText().toString();
		// Both statics are set before the insert, so they hold the new values even when
		// add_index_table returns false.
		layout_id=layout_id_next;
		// Returns add_index_table's result; callers show the file_name_exist message when it is
		// false and start the editor only when it is true.
		boolean flag=outPlayDataHandler.add_index_table(layout_name, layout_id);
		return flag;
	}
	
	
	private void findviews() {
		gridView=(MyGridView) findViewById(R.id.createGridView);//布局图片按钮
		gridView2=(MyGridView) findViewById(R.id.createGridView2);//布局图片按钮
		gridView3=(MyGridView) findViewById(R.id.createGridView3);//布局图片按钮
	}
	
	//布局图片适配器，case 0-3
	private List<Map<String,Object>> getData(){
		// Builds one map per layout, each starting with the unselected radio image; the adapter
		// shows the items in list order, so position i is image i.
		list = new ArrayList<Map<String,Object>>();
		for(int i=0;i<mLayoutIntegers.length;i++){
			Map<String,Object> map_layout = new HashMap<String,Object>();
			map_layout.put("radio_img", R.drawable.ic_radio_32_gy_n);
			map_layout.put("layout_img", mLayoutIntegers[i]);
			map_layout.put("layout_text", mLayoutText[i]);
			list.add(map_layout);
		}
		return list;
	}
	//布局图片适配器，case 9-10
	private List<Map<String,Object>> getData2(){
		// Same construction for gridView2's two items.
		list2 = new ArrayList<Map<String,Object>>();
		for(int i=0;i<mLayoutIntegers2.length;i++){
			Map<String,Object> map_layout = new HashMap<String,Object>();
			map_layout.put("radio_img", R.drawable.ic_radio_32_gy_n);
			map_layout.put("layout_img", mLayoutIntegers2[i]);
			map_layout.put("layout_text", mLayoutText2[i]);
			list2.add(map_layout);
		}
		return list2;
	}
	//布局图片适配器，case 4-8
	private List<Map<String,Object>> getData3(){
		// Same construction for gridView3's five items.
		list3 = new ArrayList<Map<String,Object>>();
		for(int i=0;i<mLayoutIntegers3.length;i++){
			Map<String,Object> map_layout = new HashMap<String,Object>();
			map_layout.put("radio_img", R.drawable.ic_radio_32_gy_n);
			map_layout.put("layout_img", mLayoutIntegers3[i]);
			map_layout.put("layout_text", mLayoutText3[i]);
			list3.add(map_layout);
		}
		return list3;
	}
	
	/**选中状态，改变单选按钮，布局图片适配器，case 0-3*/
    private void ChangeRadioImg(int selectedItem,boolean flag){
    	HashMap<String,Object> map2;
        // The cast holds because getData builds each entry as a HashMap, and getItem returns that
        // same map object.
        map2=(HashMap<String, Object>) adapter.getItem(selectedItem);
        // True shows the _bl_f radio and layout images for this index; false restores the _gy_n
        // ones. selectedItem must be within the adapter's item count, or getItem and the array
        // lookup both fail.
        if(flag){
        	map2.put("radio_img", R.drawable.ic_radio_32_bl_f);
        	map2.put("layout_img", mLayoutIntegersSelect[selectedItem]);
        }else{
        	map2.put("radio_img", R.drawable.ic_radio_32_gy_n);
        	map2.put("layout_img", mLayoutIntegers[selectedItem]);
        }
        // Edits to the map are shown only after the grid redraws.
        adapter.notifyDataSetChanged();
    }
    
    /**布局图片适配器,case 9-10*/
    private void ChangeRadioImg2(int selectedItem,boolean flag){
    	HashMap<String,Object> map2;
        // Same as ChangeRadioImg, for gridView2's adapter and image arrays.
        map2=(HashMap<String, Object>) adapter2.getItem(selectedItem);
        if(flag){
        	map2.put("radio_img", R.drawable.ic_radio_32_bl_f);
        	map2.put("layout_img", mLayoutIntegersSelect2[selectedItem]);
        }else{
        	map2.put("radio_img", R.drawable.ic_radio_32_gy_n);
        	map2.put("layout_img", mLayoutIntegers2[selectedItem]);
        }
        adapter2.notifyDataSetChanged();
    }
    
    /**case 4-8*/
    private void ChangeRadioImg3(int selectedItem,boolean flag){
    	HashMap<String,Object> map2;
        // Same as ChangeRadioImg, for gridView3's adapter and image arrays; indexes 0-4.
        map2=(HashMap<String, Object>) adapter3.getItem(selectedItem);
        if(flag){
        	map2.put("radio_img", R.drawable.ic_radio_32_bl_f);
        	map2.put("layout_img", mLayoutIntegersSelect3[selectedItem]);
        }else{
        	map2.put("radio_img", R.drawable.ic_radio_32_gy_n);
        	map2.put("layout_img", mLayoutIntegers3[selectedItem]);
        }
        adapter3.notifyDataSetChanged();
    }
    
    /**对话框中的按钮事件，输入名称*/
	private class createNameDialogInterface implements DialogInterface.OnClickListener {
	    	/**
	    	 * Runs when the dialog's positive button is pressed. Any rejected name shows a
	    	 * message, and the dialog closes either way, so the user must tap a grid item again to
	    	 * retry.
	    	 */
	    	@Override
			public void onClick(DialogInterface light, int button) {

				// An empty name, or one made only of spaces, skips straight to the enter_name
				// message.
				if(!nameEditText.getText().toString().trim().equals("")&&nameEditText.getText().toString().trim().length()>0){
					boolean hasSpace = false;
					// Scans for any whitespace character; setting i to the length ends the loop at
					// the first one found. Example: "a b" sets hasSpace at index 1.
					for( int i = 0; i < nameEditText.getText().toString().length(); i++) {
					char c = nameEditText.getText().toString().charAt(i);
					if( Character.isWhitespace(c))  {
						hasSpace = true;
						i = nameEditText.getText().toString().length();
						}
				}
				
				// Names containing an apostrophe, hyphen, slash, comma or any whitespace are
				// refused with re_enter_name, and nothing is stored.
				if(nameEditText.getText().toString().contains("'")||nameEditText.getText().toString().contains("-")||nameEditText.getText().toString().contains("/")||nameEditText.getText().toString().contains(",")||hasSpace){
					Toast.makeText(mContext, getString(R.string.re_enter_name), Toast.LENGTH_LONG).show();
				}else{
						// Maps the combined index to a layout id and editor activity. The mapping
						// does not follow the index order: for example 3 maps to layout13 and 9 to
						// layout8.
						switch (selectIndex) {
						case 0:
							// Each case follows the same order: build the intent with the trimmed
							// name, store the name and id, and start the activity only if the
							// store succeeded.
							Intent _intent=new Intent(CreateLayoutMainActivity.this, CreateLayout5Activity.class);
							_intent.putExtra(Util.layoutNameKey, nameEditText.getText().toString().trim());
							boolean flag=getLayoutName("layout5");
							if(flag){
								startActivity(_intent);
							}else{
								//文件名已存在
		  						Toast.makeText(mContext, getString(R.string.file_name_exist), Toast.LENGTH_LONG).show();
							}
							break;
						case 1:
							Intent _intent1=new Intent(CreateLayoutMainActivity.this, CreateLayout6Activity.class);
							_intent1.putExtra(Util.layoutNameKey, nameEditText.getText().toString().trim());
							boolean flag1=getLayoutName("layout6");
							if(flag1){
								startActivity(_intent1);
							}else{
								//文件名已存在
		  						Toast.makeText(mContext, getString(R.string.file_name_exist), Toast.LENGTH_LONG).show();
							}
							break;
						case 2:
							Intent _intent2=new Intent(CreateLayoutMainActivity.this, CreateLayout7Activity.class);
							_intent2.putExtra(Util.layoutNameKey, nameEditText.getText().toString().trim());
							boolean flag2=getLayoutName("layout7");
							if(flag2){
								startActivity(_intent2);
							}else{
								//文件名已存在
		  						Toast.makeText(mContext, getString(R.string.file_name_exist), Toast.LENGTH_LONG).show();
							}
							break;
						case 3:
							// The fourth gridView item uses layout13, not a number following
							// layout7.
							Intent _intent3=new Intent(CreateLayoutMainActivity.this, CreateLayout13Activity.class);
							_intent3.putExtra(Util.layoutNameKey, nameEditText.getText().toString().trim());
							boolean flag3=getLayoutName("layout13");
							if(flag3){
								startActivity(_intent3);
							}else{
								//文件名已存在
		  						Toast.makeText(mContext, getString(R.string.file_name_exist), Toast.LENGTH_LONG).show();
							}
							break;
						case 4:
							// gridView3 choices (4-8) open layout10, layout11, layout14, layout12
							// and layout15 in that order.
							Intent _intent4=new Intent(CreateLayoutMainActivity.this, CreateLayout10Activity.class);
							_intent4.putExtra(Util.layoutNameKey, nameEditText.getText().toString().trim());
							boolean flag4=getLayoutName("layout10");
							if(flag4){
								startActivity(_intent4);
							}else{
								//文件名已存在
		  						Toast.makeText(mContext, getString(R.string.file_name_exist), Toast.LENGTH_LONG).show();
							}
							break;
						case 5:
							Intent _intent5=new Intent(CreateLayoutMainActivity.this, CreateLayout11Activity.class);
							_intent5.putExtra(Util.layoutNameKey, nameEditText.getText().toString().trim());
							boolean flag5=getLayoutName("layout11");
							if(flag5){
								startActivity(_intent5);
							}else{
								//文件名已存在
		  						Toast.makeText(mContext, getString(R.string.file_name_exist), Toast.LENGTH_LONG).show();
							}
							break;
						case 6:
							Intent _intent6=new Intent(CreateLayoutMainActivity.this, CreateLayout14Activity.class);
							_intent6.putExtra(Util.layoutNameKey, nameEditText.getText().toString().trim());
							boolean flag6=getLayoutName("layout14");
							if(flag6){
								startActivity(_intent6);
							}else{
								//文件名已存在
		  						Toast.makeText(mContext, getString(R.string.file_name_exist), Toast.LENGTH_LONG).show();
							}
							break;
						case 7:
							Intent _intent7=new Intent(CreateLayoutMainActivity.this, CreateLayout12Activity.class);
							_intent7.putExtra(Util.layoutNameKey, nameEditText.getText().toString().trim());
							boolean flag7=getLayoutName("layout12");
							if(flag7){
								startActivity(_intent7);
							}else{
								//文件名已存在
		  						Toast.makeText(mContext, getString(R.string.file_name_exist), Toast.LENGTH_LONG).show();
							}
							break;
						case 8:
							Intent _intent8=new Intent(CreateLayoutMainActivity.this, CreateLayout15Activity.class);
							_intent8.putExtra(Util.layoutNameKey, nameEditText.getText().toString().trim());
							boolean flag8=getLayoutName("layout15");
							if(flag8){
								startActivity(_intent8);
							}else{
								//文件名已存在
		  						Toast.makeText(mContext, getString(R.string.file_name_exist), Toast.LENGTH_LONG).show();
							}
							break;
						case 9:
							// gridView2 choices (9-10) open layout8 and layout9.
							Intent _intent9=new Intent(CreateLayoutMainActivity.this, CreateLayout8Activity.class);
							_intent9.putExtra(Util.layoutNameKey, nameEditText.getText().toString().trim());
							boolean flag9=getLayoutName("layout8");
							if(flag9){
								startActivity(_intent9);
							}else{
								//文件名已存在
		  						Toast.makeText(mContext, getString(R.string.file_name_exist), Toast.LENGTH_LONG).show();
							}
							break;
						case 10:
							Intent _intent10=new Intent(CreateLayoutMainActivity.this, CreateLayout9Activity.class);
							_intent10.putExtra(Util.layoutNameKey, nameEditText.getText().toString().trim());
							boolean flag10=getLayoutName("layout9");
							if(flag10){
								startActivity(_intent10);
							}else{
								//文件名已存在
		  						Toast.makeText(mContext, getString(R.string.file_name_exist), Toast.LENGTH_LONG).show();
							}
							break;

						// Reached only while selectIndex is still -1 or outside 0-10; in that case
						// nothing is stored and no activity starts.
						default:
							break;
						}
					}
				}else{
					// Shown when the trimmed name is empty.
					Toast.makeText(mContext, getString(R.string.enter_name), Toast.LENGTH_LONG).show();
				}
			}
	}
}
