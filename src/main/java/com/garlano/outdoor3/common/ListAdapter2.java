/*
 * Shows the same file rows as a single-selection list: each setSeclection call clears the previous
 * selection and records one clicked position, name and path. getView adds that entry once and
 * paints its row cyan while the click flag stays set, and paints every other row transparent. The
 * toolbar is enabled while the selection list is non-empty. Icons are requested from MyImageLoader
 * per row, and a Handler fills them in only if the row still shows the requested position. Scroll
 * and touch listeners pass a boolean to the loader and end click mode, which removes the highlight
 * on the next redraw but keeps the saved selection.
 */
package com.garlano.outdoor3.common;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlano.outdoor3.R;
import com.garlano.outdoor3.layout.SDCardFileExplorerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <Pre>
 * 从SD卡读取文件夹，显示listView
 * <Pre>
 *
 */
public class ListAdapter2 extends BaseAdapter {

    /**
     * Used as given, without filtering, so every position must hold a file. getView reads its name
     * and path directly.
     */
    private File[] lists;
    private List<String> fileID = new ArrayList<>();
    private SDCardFileExplorerActivity activity;
    /**
     * Parallel to paths: each position is added once, with its path at the same index.
     */
    private ArrayList<Integer> urls = new ArrayList<>();
    private List<String> paths = new ArrayList<>();
    private MyImageLoader imageLoader;
    private ContentHolder holder = null;
    private LayoutInflater inflater;
    private boolean[] isImageFlag;
    /**
     * Position last passed to setSeclection, -1 before any click. Unlike ListAdapter, it is not
     * reset after drawing, so the row stays highlighted on every redraw while clickFlag is true.
     */
    private int clickTemp = -1;
    /**
     * Cleared by a touch or wheel scroll. After that, every row is drawn transparent even though
     * the selection lists are kept.
     */
    private boolean clickFlag = false;
    private boolean scrollFlag = false;
    private String fileNameStr, filePathStr;
    /**
     * Parallel lists holding at most one entry, because setSeclection clears them all before each
     * new click.
     */
    private ArrayList<Integer> saveItemList = new ArrayList<>();
    private ArrayList<String> saveNameList = new ArrayList<>();
    private ArrayList<String> savePathList = new ArrayList<>();
    private ContentResolver cr;

    @SuppressLint("NewApi")
    public ListAdapter2(File[] lists, List<String> fileID, SDCardFileExplorerActivity activity, ListView listView, boolean[] isImage) {
        super();
        imageLoader = new MyImageLoader();
        this.lists = lists;
        this.fileID = fileID;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.isImageFlag = isImage;
        cr = activity.getContentResolver();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            /**
             * 滚动时暂停线程，滚动停止启动线程
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a fling passes true to the loader. A finger scroll also wakes the worker
                // threads and ends click mode.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        imageLoader.loadDrawable(false);
                        imageLoader.notifyAllWorkThread();
                        clickFlag = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        imageLoader.loadDrawable(false);
                        // Redraws the visible rows when scrolling stops, which requests their
                        // icons again.
                        notifyDataSetChanged();
                        scrollFlag = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        imageLoader.loadDrawable(true);
                        break;
                    default:
                        imageLoader.loadDrawable(false);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // 当滚动滚轮时
        listView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                // A mouse-wheel scroll ends click mode like a finger scroll. Returning false
                // leaves the event to the list.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_SCROLL:
                        clickFlag = false;
                        scrollFlag = true;
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public int getCount() {
        return lists.length;
    }

    @Override
    public Object getItem(int position) {
        return lists[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置点击的位置、点击的字符串以及代码变色
     */
    public void setSeclection(int position, String name, String path) {
        // Clearing first keeps the selection to one entry. getView then adds the new entry when it
        // draws this position.
        savePathList.clear();
        saveItemList.clear();
        saveNameList.clear();
        clickTemp = position;
        this.fileNameStr = name;
        this.filePathStr = path;
        clickFlag = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            holder = (ContentHolder) convertView.getTag();
        } else {
            holder = new ContentHolder();
            convertView = inflater.inflate(
                    R.layout.file_exporer_list_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView
                    .findViewById(R.id.file_name);
            holder.date = (TextView) convertView
                    .findViewById(R.id.file_date);
            // Only newly inflated rows get the launcher icon as a placeholder. A recycled row
            // keeps its previous icon until the loader answers.
            holder.icon.setImageResource(R.drawable.ic_launcher);
            convertView.setTag(holder);
        }

        holder.name.setText(lists[position].getName());
        holder.date.setText(getFileLastModifiedTime(lists[position].getAbsolutePath()));

        if (clickTemp == position && clickFlag) {
            // getView runs many times for the same row, so the contains check keeps the clicked
            // position from being added twice.
            if (!saveItemList.contains(position)) {
                saveItemList.add(position);
                saveNameList.add(fileNameStr);
                savePathList.add(filePathStr);
            }
            convertView.setBackgroundColor(Color.CYAN);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The selection lists are not cleared when click mode ends, so the toolbar stays enabled
        // after a scroll.
        if (saveItemList.size() > 0) {
            activity.setToolbarStatus(true);
        } else {
            activity.setToolbarStatus(false);
        }
        return setContent(convertView, position, holder);
    }

    /**
     * 根据触摸状态切换图片加载线程的加载状态
     */
    @SuppressLint("NewApi")
    public View setContent(View convertView, int position, ContentHolder holder) {
        // Requests the icon, records each position and path the first time, and attaches a touch
        // listener that updates the loader.
        View view = setImage(holder, position, convertView);
        if (!urls.contains(position)) {
            urls.add(position);
            paths.add(lists[position].getAbsolutePath());
        }
        view.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                return false;
            }
        });
        // Touch moves pass true and all other actions pass false, and each case wakes the worker
        // threads. Returning false leaves click and scroll handling to the list.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        imageLoader.loadDrawable(false);
                        imageLoader.notifyAllWorkThread();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        imageLoader.loadDrawable(true);
                        imageLoader.notifyAllWorkThread();
                        break;
                    default:
                        imageLoader.loadDrawable(false);
                        imageLoader.notifyAllWorkThread();
                        break;
                }
                return false;
            }
        });

        return view;

    }

    @SuppressLint("HandlerLeak")
    private View setImage(final ContentHolder holder, final int position,
                          View convertView) {
        // Tags the holder with its current position so a late result for a recycled row can be
        // recognised and dropped.
        holder.position = position;
        // Asks for a 60 by 60 result. The Handler belongs to the thread that calls getView, so
        // handleMessage runs there and may update the views.
        imageLoader.loadDrawable(
                cr,
                fileID.get(position),
                lists[position].getAbsolutePath(),
                isImageFlag[position],
                60,
                60,
                new MyImageLoader.ImageCallBack() {
                    public void imageLoaded(Bitmap drawable) {

                    }
                }, new Handler() {
                    public void handleMessage(Message msg) {

                        super.handleMessage(msg);
                        // Ignores the result if this row has since been reused for another
                        // position.
                        if (holder.position != position) {
                            return;
                        }
                        String path = msg.getData().getString("path");

                        Bitmap _bitmap = (Bitmap) msg.obj;
                        if (!paths.isEmpty() && paths.indexOf(path) >= 0) {
                            int url = urls.get(paths.indexOf(path));
                        }
                        // Files ending in exactly "pdf" get the PDF icon. Other files get the
                        // loaded bitmap with no EXIF rotation, and a null bitmap clears the icon.
                        // Directories get the folder icon.
                        if (new File(lists[position].getAbsolutePath().toString()).isFile()) {
                            if (lists[position].getAbsolutePath().toString().substring(lists[position].getAbsolutePath().toString().lastIndexOf(".") + 1)
                                    .equals("pdf")) {
                                holder.icon.setImageResource(R.drawable.pdf);
                            } else {
                                holder.icon.setImageBitmap(_bitmap);
                            }
                        } else if (new File(lists[position].getAbsolutePath().toString()).isDirectory()) {
                            holder.icon.setImageResource(R.drawable.folder);
                        }
                    }

                });

        return convertView;
    }

    /**
     * Formats the file's modification time as year-month-day in the default time zone. A missing
     * file reports 0 and so shows the epoch day.
     */
    private static String getFileLastModifiedTime(String f) {

        java.io.File file = new java.io.File(f.toString());
        Calendar cal = Calendar.getInstance();
        long time = file.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        cal.setTimeInMillis(time);

        return formatter.format(cal.getTime());
    }

    /**
     * Caches a row's views. position is -1 until setImage tags the row.
     */
    class ContentHolder {
        int position = -1;
        ImageView icon;
        TextView name;
        TextView date;
    }

    public boolean getIsCheckFlag() {
        return saveItemList.size() > 0 ? true : false;
    }

    /**
     * Returns the live list rather than a copy, holding the name from the last click or nothing.
     */
    public ArrayList<String> getFileNameList() {
        return saveNameList;
    }

    public ArrayList<String> getFilePathList() {
        return savePathList;
    }
}
