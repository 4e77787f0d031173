/*
 * Extends the single-choice filter list with date groups: every group whose index is at or past
 * the number of option rows shows one child, a DatePicker. Option groups work through the checks
 * matrix and getGroupView, writing a 1-based index or "0" into useful. All date groups share one
 * dateField triple. The picker's change listener updates that triple, writes a zero-padded
 * year-month-day string into useful for its group and pushes the text into tv, the header most
 * recently bound for a date group. getSelected therefore returns a mix of index strings for option
 * groups and date strings for date groups.
 */
package com.quanotix.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.bjwje.R;

import java.util.Calendar;

public class ScreendateAdp extends BaseExpandableListAdapter {

    private Context ct;
    private String[] group;
    /**
     * One entry per group: option groups hold a 1-based index or "0", and date groups hold a
     * formatted date or "".
     */
    private String[] useful;
    private String[][] children;
    private boolean[][] checks;

    private LayoutInflater inflater;

    private Drawable[] arrows;

    // year, month (1-based), day of month
    private int[] dateField;
    /**
     * Header text view of the last date group bound by getGroupView; the picker listener writes
     * the chosen date here so the header updates without a rebind.
     */
    private TextView tv;

    public ScreendateAdp(Context context, String[] groups, String[][] content) {
        ct = context;
        group = groups;
        children = content;
        initChecks();
    }

    /**
     * Groups beyond contentResource.length get no option row and become date groups.
     */
    public ScreendateAdp(Context context, int groupResource,
            int[] contentResource) {
        ct = context;
        Resources res = ct.getResources();
        group = res.getStringArray(groupResource);
        children = new String[contentResource.length][];
        for (int i = 0; i < contentResource.length; i++) {
            children[i] = res.getStringArray(contentResource[i]);
        }
        initChecks();
    }

    private void initChecks() {
        Calendar ca = Calendar.getInstance();
        // Starts at the current date; Calendar months are 0-based, so 1 is added to store the
        // month.
        dateField = new int[] { ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1,
                ca.get(Calendar.DATE) };
        useful = new String[group.length];
        inflater = LayoutInflater.from(ct);
        arrows = new Drawable[] { ct.getResources().getDrawable(R.drawable.area_down),
                ct.getResources().getDrawable(R.drawable.area_up) };
        checks = new boolean[children.length][];
        for (int i = 0; i < children.length; i++) {
            int size = children[i].length;
            checks[i] = new boolean[size];
            for (int j = 0; j < size; j++) {
                checks[i][j] = false;
            }
        }
    }

    /**
     * Clears option checks and blanks the text of date groups. dateField keeps the last picked
     * date, so the picker reopens there.
     */
    public void resetChecks() {
        for (int i = 0; i < children.length; i++) {
            for (int j = 0; j < children[i].length; j++) {
                checks[i][j] = false;
            }
        }
        for (int i = children.length; i < group.length; i++) {
            useful[i] = "";
        }
    }

    @Override
    public int getGroupCount() {
        return group.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Date groups report a single child, the picker row.
        return groupPosition >= children.length ? 1
                : children[groupPosition].length;
    }

    @Override
    public String getGroup(int groupPosition) {
        return group[groupPosition];
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // Date groups have no option text, because their only child is the picker.
        return groupPosition >= children.length ? "" : children[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs the pair into one number, e.g. group 1, child 4 gives 14.
        return groupPosition * 10 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int gPos, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupHolder gh;
        if (convertView == null) {
            gh = new GroupHolder();
            convertView = inflater.inflate(R.layout.exlist_group, null);
            gh.one = (TextView) convertView.findViewById(R.id.one);
            gh.two = (TextView) convertView.findViewById(R.id.two);
            gh.iv = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(gh);
        } else {
            gh = (GroupHolder) convertView.getTag();
        }

        gh.one.setText(group[gPos]);

        // Option groups use the same scan as the plain filter list: the first checked option wins,
        // and none checked gives "" and "0".
        if (gPos < children.length) {
            for (int i = 0; i < getChildrenCount(gPos); i++) {
                if (checks[gPos][i]) {
                    gh.two.setText(children[gPos][i]);
                    useful[gPos] = (i + 1) + "";
                    break;
                } else if (i == getChildrenCount(gPos) - 1) {
                    gh.two.setText("");
                    useful[gPos] = "0";
                }
            }
        } else {
            // A date group that has not been picked yet shows empty text instead of null.
            if (useful[gPos] == null) {
                useful[gPos] = "";
            }
            gh.two.setText(useful[gPos]);
            // Kept so the picker listener can update this header directly.
            tv = gh.two;
        }

        gh.iv.setImageDrawable(isExpanded ? arrows[1] : arrows[0]);

        return convertView;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getChildView(final int groupPosition, int childPosition,
            boolean isLastChild, View cv, ViewGroup parent) {
        ChildHolder ch;
        View result = null;
        // For a date group, a recycled DatePicker is reused if that is what came back; otherwise a
        // new one is built.
        if (groupPosition >= children.length) {
            DatePicker dp = null;
            if (cv instanceof DatePicker) {
                result = (dp = (DatePicker) cv);
            } else {
                result = (dp = new DatePicker(ct));
                dp.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                // setCalendarViewShown exists from API 11, which the TargetApi annotation on this
                // method declares; with it off, only the spinner fields are shown.
                dp.setCalendarViewShown(false);
            }
            // Every bind resets the picker to dateField and replaces its listener. The stored
            // month is 1-based, so 1 is subtracted for the picker.
            dp.init(dateField[0], dateField[1] - 1, dateField[2],
                    new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                            dateField[0] = year;
                            dateField[1] = monthOfYear + 1;
                            dateField[2] = dayOfMonth;
                            // Builds year-month-day with a two-digit month and day: month index 2
                            // becomes 3 and is written 03, and day 7 is written 07.
                            useful[groupPosition] = year + "-"
                                    + (dateField[1] < 10 ? ("0" + dateField[1])
                                            : dateField[1]) + "-"
                                    + (dayOfMonth < 10 ? ("0" + dayOfMonth)
                                            : dayOfMonth);
                            tv.setText(useful[groupPosition]);
                        }
                    });
        } else {
            // A recycled DatePicker carries no ChildHolder tag, so it is treated like a missing
            // view and a new option row is inflated.
            if (cv == null || cv instanceof DatePicker) {
                ch = new ChildHolder();
                cv = inflater.inflate(R.layout.exlist_child, null);
                ch.one = (TextView) cv.findViewById(R.id.one);
                ch.cb = (CheckBox) cv.findViewById(R.id.cb);
                cv.setTag(ch);
            } else {
                ch = (ChildHolder) cv.getTag();
            }

            ch.one.setText(children[groupPosition][childPosition]);
            ch.one.setTextColor(checks[groupPosition][childPosition] ? Color.RED
                    : ct.getResources().getColor(R.color.text_gray_normal));
            ch.cb.setChecked(checks[groupPosition][childPosition]);

            // Same shading as the plain list: 240 minus 10 per child index.
            int cor = 240 - childPosition * 10;
            cv.setBackgroundColor(Color.rgb(cor, cor, cor));
            result = cv;
        }
        return result;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Valid only for option groups, because a date group index has no row in checks.
     */
    public void setSelection(int x, int y) {
        if (!checks[x][y]) {
            for (int i = 0; i < children[x].length; i++) {
                checks[x][i] = false;
            }
            checks[x][y] = true;
        } else {
            checks[x][y] = false;
        }
    }

    public String[] getSelected() {
        return useful;
    }

    class ChildHolder {
        TextView one;
        CheckBox cb;
    }

    class GroupHolder {
        TextView one, two;
        ImageView iv;
    }

}
