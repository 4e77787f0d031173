/*
 * Shows an OpenFileListView in a title-less dialog sized to 60% of the screen width, where the
 * user browses directories and picks a file of one kind. getNewObj passes the kind through the
 * fragment arguments, and onCreateView hands it to the list together with the path box and path
 * text the list updates. Picking a file closes the dialog and then reports the absolute path to
 * the listener set with setOnSelFile, if one was set.
 */
package com.quanotix.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanotix.bjwje.R;
import com.quanotix.manager.DeviceManager;

/**
 * File selector dialog
 * 
 */
public class OpenFileDialog extends DialogFragment {

	public interface OnSelectFile {
		public void onSelectFile(String file);
	}

	private OnSelectFile onSele;

	/**
	 * Used to build new object
	 * 
	 * @param type
	 *            the kind of files the selector shows
	 * @return OpenFileDialog
	 */
	public static OpenFileDialog getNewObj(int type) {
		OpenFileDialog of = new OpenFileDialog();
		Bundle bun = new Bundle();
		bun.putInt("type", type);
		of.setArguments(bun);
		return of;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dialog without title
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.open_file, container, false);

		final OpenFileListView fileList = (OpenFileListView) view
				.findViewById(R.id.file_list);
		final TextView tv = (TextView) view.findViewById(R.id.file_path);
		final View lulu = view.findViewById(R.id.path_box);
		// If the arguments carry no type, selection type 1 is used.
		fileList.setAdapter(getArguments().getInt("type", 1), lulu, tv);
		fileList.setEmptyView(view.findViewById(R.id.empty));

		view.findViewById(R.id.file_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String path = fileList.returnBack();
						// returnBack gives null once the current directory has no parent; the path
						// box then stays hidden until a directory is opened again.
						if (path != null)
							tv.setText(path);
						else
							lulu.setVisibility(View.GONE);
					}
				});

		fileList.setOnFileChoosed(new OpenFileListView.OnFileChoosed() {

			@Override
			public void onChoosed(String file) {
				OpenFileDialog.this.dismiss();
				if (onSele != null)
					onSele.onSelectFile(file);
			}
		});

		// For example, a screen 1080 pixels wide gives a dialog 648 pixels wide.
		int wid = (int) (0.6 * DeviceManager.getScreenWidth(this.getActivity()));
		getDialog().getWindow().setLayout(wid, WindowManager.LayoutParams.MATCH_PARENT);

		return view;
	}

	public void setOnSelFile(OnSelectFile onSelect) {
		this.onSele = onSelect;
	}
}
