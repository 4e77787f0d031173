/*
 * Lists the documents an application needs. Each row shows a name, a submitted or not-submitted
 * label, and a button. Tapping the button stores the row in curPosition. For type 1 it shows an
 * action sheet built from layout_actionsheet. For any other type it opens a file chooser for that
 * type. When a file is picked, the chooser sends an upload through DataHandler with the file, the
 * type and the current user's id, and replies go to the Handler given to the constructor.
 * disDialog closes the last action sheet that was opened.
 */
package com.quanotix.adapter;

import android.app.Dialog;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.dialog.OpenFileDialog;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.StuffInApply;
import com.quanotix.manager.L;
import com.quanotix.manager.UIManager;

import java.util.List;

public class ReviewListAdapter extends BaseAdapter {
    private List<StuffInApply> data;
    private FragmentActivity context;
    private LayoutInflater layout;
    /**
     * Holds only the most recent action sheet; tapping another type-1 row replaces this reference.
     */
    private Dialog dialog;
    /**
     * Index of the row whose button was tapped last. It starts at 0, so getCurPositino returns 0
     * before any tap.
     */
    private int curPosition;
    private Handler handler;

    public ReviewListAdapter(FragmentActivity mContext,
                             List<StuffInApply> list, Handler hand) {
        context = mContext;
        layout = LayoutInflater.from(mContext);
        data = list;
        curPosition = 0;
        handler = hand;
    }

    public int getCurPositino() {
        return curPosition;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public StuffInApply getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the document entity, not the position.
        return getItem(position).getId();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = layout.inflate(R.layout.list_review, null);
            vh.tv = (TextView) view.findViewById(R.id.tv_one);
            vh.mage = (TextView) view.findViewById(R.id.mage);
            vh.bn = (ImageButton) view.findViewById(R.id.bn);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        vh.tv.setText(data.get(position).getName());
        vh.mage.setText(data.get(position).isCommit() ? "已提交" : "未提交");
		// A fresh listener is set on every bind, so a recycled button always acts on the position
		// it now shows. position is final so that the anonymous class can capture it.
		vh.bn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curPosition = position;
				if (data.get(position).getType() == 1) {
					View view = View.inflate(context,R.layout.layout_actionsheet, null);
					dialog = UIManager.getActionSheet(context, view);
					dialog.show();
				}else{
					// The chooser is created for this row's type, and the same type is sent with
					// the upload.
					OpenFileDialog openFile = OpenFileDialog.getNewObj(data.get(position).getType());
					openFile.setOnSelFile(new OpenFileDialog.OnSelectFile() {
						
						@Override
						public void onSelectFile(String file) {
							L.d("*** file ****"+file);
							 // The application object is cast to BaseApplication to read the
							 // logged-in user's id for the upload.
							 BaseApplication ba = (BaseApplication)context.getApplication();
							DataHandler.sendUploadRequest(context, false, handler, file, data.get(position).getType()+"",ba.getUser_2().getId()+"");
						}
					});
					// The chooser is shown through the activity's support fragment manager with a
					// null tag.
					openFile.show(context.getSupportFragmentManager(), null);
				}

			}
		});
        return view;
    }

    /**
     * Does nothing if no action sheet has been opened yet; otherwise it dismisses the last one
     * shown.
     */
    public void disDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    class ViewHolder {
        private TextView tv;
        private TextView mage;
        private ImageButton bn;
    }
}
