/*
 * Lists the directories and matching files of a current directory, lets the user move down into
 * directories and back up, and reports a chosen file by its absolute path. The view keeps the
 * current directory in root and rebuilds the shared list of entry maps from it in refreshFileList.
 * The private adapter renders that same list object, so each change to root is followed by a
 * refresh and notifyDataSetChanged. setAdapter must run before any click, because it supplies the
 * adapter, path text and control view that onItemClick and returnBack use, and a choose listener
 * must be set before a file is clicked.
 */
package com.quanotix.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.utils.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * File selector view
 * 
 */
public class OpenFileListView extends ListView implements
		AdapterView.OnItemClickListener {

	private Context ct;

	private TextView showPath;

	private int fileType;
	private Myadapter sadp;

	/**
	 * This map is static and refilled on every construction; Myadapter, a static nested class,
	 * reads it to map selection types 1 to 5 to FileUtils kinds.
	 */
	private static Map<Integer, Integer> typeMap;

	private View controlView;

	private File root;

	/**
	 * Each entry maps "name" to an absolute path and "dir" to a Boolean, and the adapter holds
	 * this same list object.
	 */
	private List<Map<String, Object>> list;

	private OnFileChoosed fileChoosed;

	public interface OnFileChoosed {
		/**
		 * Called when a file is clicked
		 * 
		 * @param file
		 *            the file be selected
		 */
		public void onChoosed(String file);
	}

	public OpenFileListView(Context context) {
		super(context);
		localInit(context);
	}

	public OpenFileListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		localInit(context);
	}

	public OpenFileListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		localInit(context);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any click shows the control view again, because OpenFileDialog hides it when returnBack
		// reaches the top of the tree.
		if (this.controlView.getVisibility() != View.VISIBLE)
			this.controlView.setVisibility(View.VISIBLE);

		File file = new File(list.get(position).get("name").toString());
		// if is directory refresh this path's file menu
		if (file.isDirectory()) {

			showPath.setText(file.getAbsolutePath());
			root = file;

			// Refresh
			this.refreshFileList();
			this.sadp.notifyDataSetChanged();
		} else {
			fileChoosed.onChoosed(file.getAbsolutePath());
		}
	}

	/**
	 * Sets the listener notified when a file is chosen
	 * 
	 * @param onChoose
	 */
	public void setOnFileChoosed(OnFileChoosed onChoose) {
		this.fileChoosed = onChoose;
	}

	/**
	 * Sets up the type map, the click listener, the start directory and the
	 * file list
	 * 
	 * @param context
	 */
	private void localInit(Context context) {
		ct = context;
		typeMap = new HashMap<Integer, Integer>();
		// selection type -> file kind
		typeMap.put(1, FileUtils.TYPE_PHOTO);
		typeMap.put(2, FileUtils.TYPE_DOCUMENT);
		typeMap.put(3, FileUtils.TYPE_VIDEO);
		typeMap.put(4, FileUtils.TYPE_AUDIO);
		typeMap.put(5, FileUtils.TYPE_TABLE);
		this.setOnItemClickListener(this);

		// Browsing starts at external storage when it is mounted, and otherwise at the system root
		// directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			root = Environment.getExternalStorageDirectory();
		else
			root = Environment.getRootDirectory();
		list = new ArrayList<Map<String, Object>>();

		// fileType is still 0 at this point, so the first listing filters with that value;
		// setAdapter lists the directory again with the real type.
		refreshFileList();
	}

	/**
	 * Initialization the setAdapter
	 * 
	 * @param type
	 *            The selection type
	 * @param view
	 * @param tv
	 */
	public void setAdapter(int type, View view, TextView tv) {
		sadp = new Myadapter(ct, list, type);
		super.setAdapter(sadp);
		controlView = view;
		showPath = tv;
		showPath.setText(root.getAbsolutePath());
		// Values below FileUtils.TYPE_PHOTO are selection types and must be a key of typeMap (1 to
		// 5); larger values are used directly as a file kind.
		if (type < FileUtils.TYPE_PHOTO)
			fileType = typeMap.get(type);
		else
			fileType = type;
		refreshFileList();
		sadp.notifyDataSetChanged();
	}

	/**
	 * Refresh file list, directories first
	 * 
	 */
	private void refreshFileList() {
		list.clear();
		List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();

		// The filter keeps every directory and only those files that FileUtils.isCommonFile
		// accepts for fileType.
		File[] subs = root.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					return true;
				} else
					return FileUtils
							.isCommonFile(fileType, pathname.getName());
			}
		});

		// listFiles returns null when root cannot be listed, which leaves the list empty and lets
		// an attached empty view show.
		if (subs != null) {
			for (int i = 0; i < subs.length; i++) {
				Map<String, Object> mp = new HashMap<String, Object>();
				mp.put("name", subs[i].getAbsolutePath());
				mp.put("dir", subs[i].isDirectory());
				if (subs[i].isDirectory())
					list.add(mp);
				else
					temp.add(mp);
			}

			// Directories come first, then files, each group in the order listFiles returned.
			list.addAll(temp);
		}
	}

	/**
	 * Return to parent
	 * 
	 * @return the parent path, or null if there is no parent
	 */
	public String returnBack() {
		String file = root.getParent();
		// At the file-system root getParent is null, so root stays unchanged and null is returned.
		if (file != null) {
			root = root.getParentFile();

			// Refresh file list
			this.refreshFileList();
			this.sadp.notifyDataSetChanged();
		}

		return file;
	}

	private static class ViewHome {
		TextView text;
		ImageView mage;
	}

	private static class Myadapter extends BaseAdapter {

		private List<Map<String, Object>> data;
		private Bitmap[] bits;
		private LayoutInflater lay;
		private int kind;

		public Myadapter(Context context, List<Map<String, Object>> maps,
				int type) {
			// Uses the same selection-type rule as setAdapter, so the file icon matches the kind
			// being filtered.
			if (type < FileUtils.TYPE_PHOTO)
				kind = typeMap.get(type);
			else
				kind = type;
			Map<Integer, Integer> photoMap = new HashMap<Integer, Integer>();
			photoMap.put(FileUtils.TYPE_PHOTO, R.drawable.photo);
			photoMap.put(FileUtils.TYPE_DOCUMENT, R.drawable.email_dark);
			photoMap.put(FileUtils.TYPE_VIDEO, R.drawable.video);
			photoMap.put(FileUtils.TYPE_AUDIO, R.drawable.audio);
			photoMap.put(FileUtils.TYPE_TABLE, R.drawable.table);
			data = maps;
			lay = LayoutInflater.from(context);
			// Both bitmaps are decoded once here and shared by every row: index 0 for directories
			// and index 1 for files of the chosen kind.
			bits = new Bitmap[2];
			bits[0] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.empty);
			bits[1] = BitmapFactory.decodeResource(context.getResources(),
					photoMap.get(kind));
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Map<String, Object> getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup g) {
			ViewHome vhome;
			if (v == null) {
				v = lay.inflate(R.layout.item_file_list, null);
				vhome = new ViewHome();
				vhome.mage = (ImageView) v.findViewById(R.id.file_image);
				vhome.text = (TextView) v.findViewById(R.id.file_name);
				v.setTag(vhome);
			} else
				vhome = (ViewHome) v.getTag();

			File tp = new File(getItem(position).get("name").toString());
			vhome.text.setText(tp.getName());
			// The Boolean that refreshFileList stored under "dir" decides which icon is shown.
			boolean bul = (Boolean) getItem(position).get("dir");
			vhome.mage.setImageBitmap(bul ? bits[0] : bits[1]);

			return v;
		}
	}
}
