/*
 * Lists news items with a head image, a title, a summary rendered from HTML, a relative time and a
 * read count. clear, addAll and getData act directly on the caller's list, so a caller can refresh
 * with clear followed by addAll, or page with addAll alone. None of these methods calls
 * notifyDataSetChanged, so the caller must call it afterwards for the list to redraw. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotix.bjwje.R;
import com.quanotix.entity.NewsDetail;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.Utils;

import java.util.List;

/**
 * 新闻中心列表
 */
public class NewsAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context c;
	private List<NewsDetail> data;
	private LayoutInflater inflater;

	public NewsAdapter(Context context, List<NewsDetail> data) {
		inflater = LayoutInflater.from(context);
		c = context;
		this.data = data;
	}

	/**
	 * This empties the same list object the caller passed in, because the constructor keeps a
	 * reference and not a copy.
	 */
	public void clear() {
		data.clear();
	}
	
	public void addAll(List<NewsDetail> list){
		data.addAll(list);
	}
	
	/**
	 * Returns the live backing list, not a snapshot, so edits made through it change what the
	 * adapter shows.
	 */
	public  List<NewsDetail> getData(){
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public NewsDetail getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the news entity ids rather than positions.
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_news, null);// 添加资源
			holder.img = (ImageView) convertView.findViewById(R.id.img_news_head);
			holder.title = (TextView) convertView.findViewById(R.id.tv_news_title);
			holder.info = (TextView) convertView.findViewById(R.id.tv_news_info);
			holder.time = (TextView) convertView.findViewById(R.id.tv_news_time);
			holder.clicknum = (TextView) convertView.findViewById(R.id.tv_news_clicknum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置数据
		NewsDetail bd = data.get(position);
		holder.title.setText(bd.getTitle());
		// The content is parsed as HTML so that markup in the summary renders as styled text
		// instead of appearing literally.
		holder.info.setText(Html.fromHtml(bd.getContent()));
		// Utils.parseTimeApart turns the millisecond time into relative text.
		holder.time.setText(Utils.parseTimeApart(bd.getMillTime()));
		System.out.println("bd.getMillTime():  "+bd.getMillTime());
		holder.clicknum.setText("阅读次数："+bd.getRead_count());
		// This uses the news head image options, not the view options used by the borrowing and
		// rating rows.
		ImageManager
		.getInstance()
		.displayImage(
				Utils.getImageUrl(bd.getImage_filename()),
				holder.img,
				ImageManager
				.getNewsHeadOptions());
		return convertView;
	}

	// 初始化控件
	final class ViewHolder {
		public TextView title; //标题			
		public TextView time; //时间
		public TextView clicknum; //阅读							
		public TextView info; //介绍
		public ImageView img;
	}
	
}
