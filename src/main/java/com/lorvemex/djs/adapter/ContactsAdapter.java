/*
 * Groups a contact list into an expandable list of letter sections. The constructor puts each user
 * in userMap under its name, made unique, and sort feeds those name keys into a HashList whose key
 * function is getFirstChar, then orders the sections and the names inside each section with
 * LanguageComparator_CN. Groups and children are read back by index from the HashList, and a child
 * view maps its name key back to its UserBean through userMap; tapping it opens that person's
 * info. The first section's header also shows an entry that opens the group list.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.chat.group.ActGroup;
import com.lorvemex.djs.ui.personal.ActNewFriend;
import com.lorvemex.djs.utils.IntentUtils;
import com.lorvemex.djs.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pinyin.HashList;
import com.pinyin.KeySort;
import com.pinyin.LanguageComparator_CN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactsAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<UserBean> userList;
	/**
	 * Maps each unique name key to its user; these keys are the children stored in the HashList,
	 * so a child value can always be looked up here.
	 */
	private HashMap<String, UserBean> userMap = new HashMap<String, UserBean>();
	private AssortUserBeanList assort = new AssortUserBeanList();
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();

	public ContactsAdapter(Context context, List<UserBean> userList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.userList = userList;
		// Only the local parameter is replaced, so the loop below treats a null list as empty.
		if (userList == null) {
			userList = new ArrayList<UserBean>();
		}
		for (int i = 0; i < userList.size(); i++) {
			// Keyed by name; a repeated name gets zero-width spaces appended so each user keeps
			// its own entry.
			String key = userList.get(i).getName();
			while (userMap.containsKey(key)) {
				key = key + "\u200B";
			}
			userMap.put(key, userList.get(i));
		}
		sort();
	}

	/**
	 * Runs once from the constructor after userMap is filled; it only adds keys, one per map
	 * entry, before sorting.
	 */
	private void sort() {
		Iterator<Map.Entry<String, UserBean>> iter = userMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, UserBean> entry = iter.next();
			String key = entry.getKey();
			assort.getHashList().add(key);
		}
		// Sections are ordered first, then the name list inside each section, both with
		// LanguageComparator_CN.
		assort.getHashList().sortKeyComparator(cnSort);

		int length = assort.getHashList().size();
		for (int i = 0; i < length; i++) {
			Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return  assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_item_contactlist, null);
			viewHolder.iv_header = (CircleImageView) convertView.findViewById(R.id.iv_header);
			viewHolder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The child value is a name key that may end in zero-width spaces; userMap turns it back
		// into the user, and user.getName() shows the name without them.
		final UserBean user = userMap.get(assort.getHashList().getValueIndex(groupPosition, childPosition));
		ImageLoader.getInstance().displayImage(user.getSmallavatar(), viewHolder.iv_header);
		viewHolder.tv_userName.setText(user.getName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.gotoPersonInfo(context, user);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_userName;
		private TextView tv_date;
		private TextView tv_message;
		private TextView tv_messagenumble;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A section's child count is the size of its name list.
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.view_item_contactsgroup, null);
			viewHolder.rl_circle = (RelativeLayout) convertView.findViewById(R.id.rl_circle);
			viewHolder.rl_newfriend = (RelativeLayout) convertView.findViewById(R.id.rl_newfriend);
			viewHolder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
			// A clickable header consumes its own taps, so they do not reach the list's group
			// click handling.
			convertView.setClickable(true);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		// The header letter is derived from the section's first name key with the same
		// getFirstChar that the HashList uses as its key function.
		viewHolder.tv_groupname.setText(assort.getFirstChar((String) assort.getHashList().getValueIndex(groupPosition, 0)));
		// The first group's header carries the circle entry (my groups); the new-friend entry stays
		// hidden, as the contacts list's header has its own.
		if (groupPosition == 0) {
			viewHolder.rl_circle.setVisibility(View.VISIBLE);
			viewHolder.rl_newfriend.setVisibility(View.GONE);
		} else {
			viewHolder.rl_circle.setVisibility(View.GONE);
			viewHolder.rl_newfriend.setVisibility(View.GONE);
		}
		viewHolder.rl_circle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActGroup.class);
				context.startActivity(intent);
			}
		});
		viewHolder.rl_newfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActNewFriend.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class GroupViewHolder {
		private RelativeLayout rl_circle;
		private RelativeLayout rl_newfriend;
		private TextView tv_groupname;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * 好友数据按字母分组
	 */
	public class AssortUserBeanList {

		private HashList<String, String> hashList;

		public AssortUserBeanList() {
			super();
			hashList = new HashList<String, String>(new KeySort<String, String>() {

				@Override
				public String getKey(String value) {
					return getFirstChar(value);
				}

			});
		}

		/**
		 * Returns the section letter for a name. Null or empty gives "#". A first character with
		 * no Hanyu pinyin gives its uppercase ASCII letter, or "#" if it is not a letter. One with
		 * pinyin gives the first letter of its first reading, in uppercase. For example, "bob"
		 * gives "B", "3D" gives "#", and a name whose first character reads "li3" gives "L".
		 */
		public String getFirstChar(String value) {
			String ch = null;
			if (TextUtils.isEmpty(value)) {
				ch = "#";
			} else {
				char t = value.charAt(0);
				char c;
				String pinyin[] = PinyinHelper.toHanyuPinyinStringArray(t);

				if (pinyin == null) {

					c = t;
					if (c >= 'a' && c <= 'z') {
						// Subtracting 32 turns an ASCII lowercase letter into its uppercase form:
						// 'b' (98) becomes 'B' (66).
						c -= 32;
					}
					if (c >= 'A' && c <= 'Z') {
						ch = String.valueOf(c);
					} else {
						ch = "#";
					}
				} else {
					// Pinyin4j readings are lowercase, so the same minus-32 shift uppercases their
					// first letter; only the first of several readings is used.
					c = (char) (pinyin[0].charAt(0) - 32);
					ch = String.valueOf(c);
				}

				if (ch == null)
					ch = "?";
			}
			return ch;
		}

		public HashList<String, String> getHashList() {
			return hashList;
		}

	}

	/**
	 * Exposes the grouping, so callers can read the same sections and letters that the adapter
	 * displays.
	 */
	public AssortUserBeanList getAssort() {
		return assort;
	}

}
