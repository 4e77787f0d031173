/*
 * Lets the user restore user-centre grid entries. It compares the default entries from DataService
 * with the grid passed in and lists the missing ones. A tap appends that entry, saves the grid
 * file and returns the updated list with RESULT_ADDED.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.engine.DataService;
import com.quanotix.entity.GridEntity;
import com.quanotix.fragment.CenterHallFragment;
import com.quanotix.manager.TitleManager;
import com.quanotix.utils.FileUtils;

import java.util.ArrayList;

/**
 * 用户中心添加功能格子：列出被删掉的默认项，点一项加回
 */
public class AddFeaturesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	// 用户中心读取的结果码
	public static final int RESULT_ADDED = 1002;

	private ListView add_features_list;
	private TextView add_features_empty;
	private ArrayList<GridEntity> data;
	private ArrayList<GridEntity> candidates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_features);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.add_features_title, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		add_features_list = (ListView) findViewById(R.id.add_features_list);
		add_features_empty = (TextView) findViewById(R.id.add_features_empty);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void init() {
		data = (ArrayList<GridEntity>) getIntent().getSerializableExtra("data");
		// Without a passed grid, every default entry becomes a candidate.
		if (data == null) {
			data = new ArrayList<GridEntity>();
		}
		// 默认项中不在当前格子里的
		candidates = new ArrayList<GridEntity>();
		ArrayList<String> titles = new ArrayList<String>();
		for (GridEntity ge : DataService.getGridItemData_2()) {
			if (!contains(data, ge)) {
				candidates.add(ge);
				// candidates and titles grow together, so a list position indexes the matching
				// candidate; an entry with title_id 0 shows a blank row.
				titles.add(ge.title_id != 0 ? getString(ge.title_id) : "");
			}
		}
		add_features_list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, titles));
		add_features_list.setEmptyView(add_features_empty);
	}

	@Override
	protected void setListener() {
		add_features_list.setOnItemClickListener(this);
	}

	private boolean contains(ArrayList<GridEntity> list, GridEntity ge) {
		for (GridEntity g : list) {
			// Entries match by group_id and cls_id only, not by object identity.
			if (g.group_id == ge.group_id && g.cls_id == ge.cls_id) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		data.add(candidates.get(position));
		// 持久化，用户中心 onStart 时从文件读取
		FileUtils.saveFile(data, CenterHallFragment.griddata);
		Intent it = new Intent();
		it.putExtra("data", data);
		// The caller receives the whole updated list under "data" together with result code 1002.
		setResult(RESULT_ADDED, it);
		finish();
	}
}
