/*
 * Backs a list of project names in which each row is a checked CheckedTextView. Each row is
 * created once per position and kept in rows, so a check state the user toggles stays with its
 * row. The constructor also tells an ImportOrExportProjectActivity host whether the list has any
 * entries.
 */
package com.garlano.outdoor3.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.mainui.ImportOrExportProjectActivity;

import java.util.ArrayList;

/**
 * <Pre>
 * 导入/导出的工程列表，每行一个CheckedTextView，默认全部选中
 * <Pre>
 *
 */
public class ProjectListAdapter extends BaseAdapter {

	private ArrayList<String> list;
	private LayoutInflater inflater;
	// 每个位置保留自己的行，选中状态由点击时直接改在行上，不能复用给别的位置
	private View[] rows;

	public ProjectListAdapter(Context context, ArrayList<String> list) {
		super();
		this.list = list;
		inflater = LayoutInflater.from(context);
		// The array is sized once from the list, so the list must not grow after construction or
		// getView would index past the end of the array.
		rows = new View[list.size()];
		// 没有工程时不能按确定
		if (context instanceof ImportOrExportProjectActivity) {
			((ImportOrExportProjectActivity) context).setToolbarStatus(list.size() > 0);
		}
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
		if (rows[position] == null) {
			rows[position] = inflater.inflate(R.layout.project_list_item, parent, false);
			CheckedTextView chkItem = (CheckedTextView) rows[position].findViewById(R.id.check1);
			chkItem.setText(list.get(position));
			chkItem.setChecked(true);
		}
		return rows[position];
	}

	@Override
	public int getItemViewType(int position) {
		// IGNORE_ITEM_VIEW_TYPE stops the ListView from recycling these rows into other positions,
		// and convertView is never used.
		return IGNORE_ITEM_VIEW_TYPE;
	}
}
