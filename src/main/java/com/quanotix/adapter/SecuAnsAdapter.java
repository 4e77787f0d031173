/*
 * Feeds a spinner with questions keyed by id and lists them in ascending id order. data holds the
 * questions on offer and selPos those marked as used; setItemUsed moves a question between the two
 * maps so it drops out of the list or returns to it. After each change, convertPos rebuilds the
 * sorted id list that maps positions to questions. Callers still need notifyDataSetChanged to
 * redraw.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.entity.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecuAnsAdapter extends BaseAdapter {

    private Context ct;
    private LayoutInflater layout;
    private int mResource;

    private Map<Integer, Question> data;
    private Map<Integer, Question> selPos;

    /**
     * Sorted ids of data; position p shows data.get(list.get(p)). For example, ids 7, 3, 5 give
     * list 3, 5, 7, so position 1 is question 5.
     */
    private List<Integer> list;

    public SecuAnsAdapter(Context context, List<Question> strs) {
        ct = context;
        data = new HashMap<Integer, Question>();
        for (Question que : strs) {
            // Keyed by id, so a later question with the same id replaces the earlier one.
            data.put(que.getId(), que);
        }
        selPos = new HashMap<Integer, Question>();
        layout = LayoutInflater.from(context);
        mResource = R.layout.spinner_resource;
        list = new ArrayList<Integer>();
        convertPos();
    }

    private void convertPos() {
        list.clear();
        list.addAll(data.keySet());
        Collections.sort(list);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Question getItem(int arg0) {
        return data.get(list.get(arg0));
    }

    @Override
    public long getItemId(int arg0) {
        // Returns the question's own id, not the position.
        return getItem(arg0).getId();
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        View v;
        if (arg1 == null) {
            v = layout.inflate(mResource, arg2, false);
        } else {
            v = arg1;
        }

        TextView tv = (TextView) v.findViewById(R.id.text1);
        tv.setText(getItem(arg0).getName() + "");

        return v;
    }

    @Override
    public View getDropDownView(int arg0, View arg1, ViewGroup arg2) {
        View v;
        if (arg1 == null) {
            v = layout.inflate(R.layout.spinner_text, null);
        } else {
            v = arg1;
        }
        // The spinner_text layout's root is cast directly, so it must be a TextView.
        TextView tv = (TextView) v;
        tv.setText(getItem(arg0).getName() + "");
        return v;
    }

    public void add(Question item) {
        data.put(item.getId(), item);
        convertPos();
    }

    public void addAll(List<Question> items) {
        for (Question que : items) {
            data.put(que.getId(), que);
        }
        convertPos();
    }

    /**
     * true moves the question from data to selPos, and false moves it back. Either way the sorted
     * positions are rebuilt.
     */
    public void setItemUsed(int id, boolean bool) {
        if (bool) {
            selPos.put(id, data.remove(id));
        } else {
            data.put(id, selPos.remove(id));
        }
        convertPos();
    }

}
