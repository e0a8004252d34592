/*
 * Shows users as an expandable list grouped by initial letter, with rows that toggle selection.
 * The constructor stores each user in userMap under a unique name key and adds these keys to the
 * HashList in AssortUserBeanList. It then sorts the group keys and each group's names with
 * LanguageComparator_CN. Views resolve a position through the HashList to a key, then through
 * userMap to the UserBean. Users whose uid is in hasInList show as already selected and have no
 * toggle handler. Other rows add or remove their uid in selector, which callers read through
 * getSelector.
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
import android.widget.Toast;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.chat.group.ActGroup;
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

public class FriendsAdapter extends BaseExpandableListAdapter {
    /**
     * Maps each name key, possibly suffixed, to its user. The HashList holds these same keys, so
     * each must be unique or a user would vanish from the list.
     */
    private HashMap<String, UserBean> userMap;
    private Context context;
    private LayoutInflater inflater;
    private FriendsAdapter.AssortUserBeanList assort;
    /**
     * Uids chosen in this adapter; the value is always true and only presence matters.
     */
    private HashMap<String, Boolean> selector;
    private List<UserBean> userList;
    /**
     * Uids from hasInList, filled once in the constructor; these rows show contacts_iselect and
     * get no toggle handler.
     */
    private HashMap<String, Boolean> HasSelected;
    private LanguageComparator_CN cnSort;
    private ImageLoader mImageLoader;

    public FriendsAdapter(Context context, List<UserBean> userList, ArrayList<UserBean> hasInList) {
        this.userMap = new HashMap();
        this.assort = new FriendsAdapter.AssortUserBeanList();
        this.selector = new HashMap();
        this.HasSelected = new HashMap();
        this.cnSort = new LanguageComparator_CN();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.userList = userList;
        this.mImageLoader = new ImageLoader(context);
        if (hasInList != null && hasInList.size() > 0) {
            for (UserBean userBean : hasInList) {
                this.HasSelected.put(userBean.getUid(), true);
            }
        }

        if (userList == null) {
            // Replaces null only in the local variable, so the loop runs zero times; the userList
            // field keeps what was passed.
            userList = new ArrayList<UserBean>();
        }

        for (int i = 0; i < userList.size(); ++i) {
            // Keyed by name; a repeated name gets zero-width spaces appended so each user keeps
            // its own entry.
            String key = userList.get(i).getName();
            // Example: three users named "Li" are stored as "Li", "Li" plus one zero-width space,
            // and "Li" plus two.
            while (this.userMap.containsKey(key)) {
                key = key + "\u200B";
            }
            this.userMap.put(key, userList.get(i));
        }

        // Must run after userMap is filled, since sort only reads its keys.
        this.sort();
    }

    public HashMap<String, Boolean> getSelector() {
        return this.selector;
    }

    /**
     * Adds every userMap key to the HashList, orders the group keys with cnSort, then sorts each
     * group's name list in place with the same comparator. It is called once, from the
     * constructor.
     */
    private void sort() {
        Iterator<Map.Entry<String, UserBean>> iterator = this.userMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, UserBean> entry = iterator.next();
            this.assort.getHashList().add(entry.getKey());
        }

        this.assort.getHashList().sortKeyComparator(this.cnSort);
        int length = this.assort.getHashList().size();

        for (int i = 0; i < length; ++i) {
            Collections.sort(this.assort.getHashList().getValueListIndex(i), this.cnSort);
        }

    }

    public Object getChild(int groupPosition, int childPosition) {
        // Returns the stored key string, not the UserBean; getChildView reaches the user through
        // userMap.
        return this.assort.getHashList().getValueIndex(groupPosition, childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View contentView, ViewGroup parent) {
        FriendsAdapter.ViewHolder holder;
        if (contentView == null) {
            holder = new FriendsAdapter.ViewHolder();
            contentView = this.inflater.inflate(R.layout.view_item_friendlist, (ViewGroup) null);
            holder.iv_header = (ImageView) contentView.findViewById(R.id.iv_header);
            holder.tv_userName = (TextView) contentView.findViewById(R.id.tv_userName);
            holder.iv_select = (ImageView) contentView.findViewById(R.id.iv_select);
            contentView.setTag(holder);
        } else {
            holder = (FriendsAdapter.ViewHolder) contentView.getTag();
        }

        // Child lookup goes by the userMap key, which is unique per user.
        final UserBean user = (UserBean) this.userMap.get(this.assort.getHashList().getValueIndex(groupPosition, childPosition));
        this.mImageLoader.DisplayImage(user.getSmallavatar(), holder.iv_header, false);
        holder.tv_userName.setText(user.getName());
        // Pre-selected users get a distinct icon, contacts_iselect, and the view is marked not
        // clickable, with no handler attached in this branch.
        if (this.HasSelected.containsKey(user.getUid())) {
            contentView.setClickable(false);
            holder.iv_select.setImageResource(R.drawable.contacts_iselect);
        } else {
            contentView.setClickable(true);
            // Users chosen in this adapter show contacts_select; all others show
            // contacts_unselect.
            if (this.selector.containsKey(user.getUid())) {
                holder.iv_select.setImageResource(R.drawable.contacts_select);
            } else {
                holder.iv_select.setImageResource(R.drawable.contacts_unselect);
            }

            final FriendsAdapter.ViewHolder selectHolder = holder;
            // Each tap toggles the uid in selector and swaps the icon directly, without rebinding
            // the list.
            contentView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (FriendsAdapter.this.selector.containsKey(user.getUid())) {
                        FriendsAdapter.this.selector.remove(user.getUid());
                        selectHolder.iv_select.setImageResource(R.drawable.contacts_unselect);
                    } else {
                        FriendsAdapter.this.selector.put(user.getUid(), true);
                        selectHolder.iv_select.setImageResource(R.drawable.contacts_select);
                    }

                }
            });
        }
        return contentView;
    }

    public int getChildrenCount(int groupPosition) {
        return this.assort.getHashList().getValueListIndex(groupPosition).size();
    }

    public Object getGroup(int groupPosition) {
        return this.assort.getHashList().getValueListIndex(groupPosition);
    }

    public int getGroupCount() {
        return this.assort.getHashList().size();
    }

    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View contentView, ViewGroup parent) {
        FriendsAdapter.GroupViewHolder holder;
        if (contentView == null) {
            holder = new FriendsAdapter.GroupViewHolder();
            contentView = this.inflater.inflate(R.layout.view_item_contactsgroup, (ViewGroup) null);
            holder.rl_circle = (RelativeLayout) contentView.findViewById(R.id.rl_circle);
            holder.rl_newfriend = (RelativeLayout) contentView.findViewById(R.id.rl_newfriend);
            holder.tv_groupname = (TextView) contentView.findViewById(R.id.tv_groupname);
            contentView.setClickable(true);
            contentView.setTag(holder);
        } else {
            holder = (FriendsAdapter.GroupViewHolder) contentView.getTag();
        }

        // The label is getFirstChar of the group's first name, so the group must have at least one
        // child. For example, a group starting with "alice" is labeled "A".
        holder.tv_groupname.setText(this.assort.getFirstChar((String) this.assort.getHashList().getValueIndex(groupPosition, 0)));
        // Both shortcut rows are hidden on every group bind.
        holder.rl_circle.setVisibility(View.GONE);
        holder.rl_newfriend.setVisibility(View.GONE);
        holder.rl_circle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Toast.makeText(FriendsAdapter.this.context, "进入圈子", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(FriendsAdapter.this.context, ActGroup.class);
                FriendsAdapter.this.context.startActivity(intent);
            }
        });
        holder.rl_newfriend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Toast.makeText(FriendsAdapter.this.context, "查看新朋友", Toast.LENGTH_SHORT).show();
            }
        });
        return contentView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public FriendsAdapter.AssortUserBeanList getAssort() {
        return this.assort;
    }

    class GroupViewHolder {
        private TextView tv_groupname;
        private RelativeLayout rl_circle;
        private RelativeLayout rl_newfriend;

        GroupViewHolder() {
        }
    }

    class ViewHolder {
        private ImageView iv_header;
        private TextView tv_userName;
        private TextView tv_date;
        private TextView tv_message;
        private TextView tv_messagenumble;
        private ImageView iv_select;

        ViewHolder() {
        }
    }

    public class AssortUserBeanList {
        /**
         * Groups the name keys by the string this KeySort returns, which is the initial from
         * getFirstChar.
         */
        private HashList<String, String> hashList = new HashList(new KeySort<String, String>() {
            public String getKey(String value) {
                return AssortUserBeanList.this.getFirstChar(value);
            }
        });

        public AssortUserBeanList() {
        }

        // Upper-case pinyin initial for Chinese, upper-cased letter for Latin, "#" otherwise
        public String getFirstChar(String value) {
            String temp = null;
            if (TextUtils.isEmpty(value)) {
                temp = "#";
            } else {
                char firstChar = value.charAt(0);
                // PinyinHelper returns null for a character that is not Chinese; otherwise the
                // result holds its readings. The first letter of the first reading is upper-cased
                // by subtracting 32, so a first reading "zhang1" gives 'z' - 32 = 'Z'.
                String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar);
                if (print == null) {
                    // Subtracting 32 turns ASCII lowercase into uppercase, e.g. 'b' (98) becomes
                    // 'B' (66). Anything outside A–Z after this, such as '3', becomes '#'.
                    if (firstChar >= 'a' && firstChar <= 'z') {
                        firstChar = (char) (firstChar - 32);
                    }

                    if (firstChar < 'A' || firstChar > 'Z') {
                        firstChar = '#';
                    }

                    temp = String.valueOf(firstChar);
                } else {
                    temp = String.valueOf((char) (print[0].charAt(0) - 32));
                }
                if (temp == null) {
                    temp = "?";
                }
            }

            return temp;
        }

        public HashList<String, String> getHashList() {
            return this.hashList;
        }
    }
}
