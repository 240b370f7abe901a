/*
 * Feeds a list of PubClass.ItemContext entries to a list widget through the nested BaseAdapter,
 * MyApdater2. Each row is inflated from the item2 layout and shows the entry's message text;
 * recycled row views keep a PubClass.ItemMember holder in their tag.
 */
package com.baidu.bvideoviewsample1.apdater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.bvideoviewsample1.R;
import com.baidu.bvideoviewsample1.pub_pkg.PubClass;

import java.util.List;

public class Apdater {
	public static final class MyApdater2 extends BaseAdapter {
		Context mContext;
		List<PubClass.ItemContext> m_lItemContext;

		public MyApdater2(Context cxt, List<PubClass.ItemContext> lItemContext) {
			this.mContext = cxt;
			this.m_lItemContext = lItemContext;
		}

		public int getCount() {
			// The row count follows the list passed to the constructor, so changes to that list
			// show after the widget refreshes.
			return m_lItemContext.size();
		}

		public Object getItem(int position) {
			// Returns null for every position; getView reads row data straight from the list by
			// index.
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			PubClass.ItemMember itMem;
			// A new view is inflated only when none is recycled, so the two findViewById lookups
			// run once per row view rather than once per bind.
			if (convertView == null) {

				LayoutInflater inflater = LayoutInflater.from(this.mContext);
				convertView = inflater.inflate(R.layout.item2, parent, false);

				itMem = new PubClass.ItemMember();

				itMem.iv_num = convertView.findViewById(R.id.iv_num);
				itMem.iv_msg = convertView.findViewById(R.id.iv_msg);

				convertView.setTag(itMem);
			} else
				itMem = (PubClass.ItemMember) convertView.getTag();

			PubClass.ItemContext itCont;
			itCont = m_lItemContext.get(position);

			// Only the message text is bound from the entry, and it is set on every call because a
			// recycled view still holds the text of its previous row.
			itMem.iv_msg.setText(itCont.iv_msg);

			return convertView;
		}
	}

}
