/*
 * Lists users as rows with name, position, a business and city line, an avatar and an optional
 * badge; tapping a row opens PersonInfoActivity for that user. The constructor that takes an
 * AddListener also turns on a check image. Tapping it adds or removes the user in selectBeans,
 * keyed by uid, and reports the new selection count. getView rebuilds every recycled row from the
 * bean and selectBeans, so check icons follow the data rather than the reused view.
 */
package com.lorvemex.djs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.personal.PersonInfoActivity;
import com.lorvemex.djs.views.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class FindPersonAdapter extends BaseAdapter {
    private AddListener addListener;
    /**
     * Set to true only by the constructor that takes an AddListener; the two-argument constructor
     * leaves it false.
     */
    private boolean showCheck = false;
    private Context context;
    /**
     * Selected users keyed by uid. A uid already present is removed on its next tap, so each uid
     * appears at most once.
     */
    private HashMap<String, UserBean> selectBeans = new HashMap();
    private List<UserBean> groupList;
    private DisplayImageOptions options;

    class ViewHolder {
        private ImageView iv_header;
        private ImageView jiangzhang;
        private TextView tv_name;
        private TextView tv_city;
        private TextView tv_business;
        private TextView tv_Position;
        private ImageView checkView;

        ViewHolder() {
        }
    }

    public FindPersonAdapter(List<UserBean> lt, Context context) {
        this.context = context;
        this.groupList = lt;
        this.initOption();
    }

    public FindPersonAdapter(List<UserBean> lt, Context context, AddListener addListener) {
        this.context = context;
        this.groupList = lt;
        this.addListener = addListener;
        this.showCheck = true;
        this.initOption();
    }

    private void initOption() {
        // The same default avatar is used for an empty URI, a failed load and while loading.
        this.options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar_circle).showImageOnFail(R.drawable.default_avatar_circle).showImageOnLoading(R.drawable.default_avatar_circle).build();
    }

    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return this.groupList == null ? 0 : this.groupList.size();
    }

    public Object getItem(int position) {
        return this.groupList.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        FindPersonAdapter.ViewHolder holder;
        // A row is inflated only when no view is recycled; its child views are cached in the tag
        // so later binds skip findViewById.
        if (convertView == null) {
            holder = new FindPersonAdapter.ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_personlist, (ViewGroup) null);
            holder.iv_header = (CircleImageView) convertView.findViewById(R.id.iv_header);
            holder.jiangzhang = (ImageView) convertView.findViewById(R.id.jiangzhang);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_Position = (TextView) convertView.findViewById(R.id.tv_position);
            holder.tv_business = (TextView) convertView.findViewById(R.id.tv_business);
            holder.checkView = (ImageView) convertView.findViewById(R.id.checkImg);
            convertView.setTag(holder);
        } else {
            holder = (FindPersonAdapter.ViewHolder) convertView.getTag();
        }

        final UserBean ub = this.groupList.get(position);
        holder.tv_name.setText(ub.getName());
        holder.tv_Position.setText(ub.getPosition());
        // The line holds the first space-separated token of business, then two spaces, then every
        // city token joined with no separator. For business "Finance Tech" and city "Beijing
        // Chaoyang" it becomes "Finance  BeijingChaoyang". With a null business the two spaces are
        // left out, giving "BeijingChaoyang".
        StringBuilder area = new StringBuilder();
        String[] businessList;
        if (ub.getBusiness() != null) {
            businessList = ub.getBusiness().split(" ");
            if (businessList.length > 0) {
                area.append(businessList[0]);
            }
        }

        if (ub.getCity() != null) {
            String[] areas = ub.getCity().split(" ");
            if (areas.length > 0) {
                if (!area.toString().isEmpty()) {
                    area.append("  ");
                }

                for (String string : areas) {
                    area.append(string);
                }
            }
        }

        holder.tv_business.setText(area.toString());
        ImageLoader.getInstance().displayImage(ub.getSmallavatar(), holder.iv_header, this.options);
        // The badge is chosen by comparing the medal with two fixed strings: the first shows
        // member_vip, the second member_nor. Any other value, including null, hides it. Calling
        // equals on the constant keeps a null medal from throwing.
        if ("\u7537".equals(ub.getMedal())) {
            holder.jiangzhang.setVisibility(View.VISIBLE);
            holder.jiangzhang.setImageResource(R.drawable.member_vip);
        } else if ("\u5973".equals(ub.getMedal())) {
            holder.jiangzhang.setVisibility(View.VISIBLE);
            holder.jiangzhang.setImageResource(R.drawable.member_nor);
        } else {
            holder.jiangzhang.setVisibility(View.GONE);
        }

        if (this.showCheck) {
            // Only visibility depends on isfriend (1 hides the check). The icon and click handler
            // below are set for every row.
            if (ub.getIsfriend() == 1) {
                holder.checkView.setVisibility(View.GONE);
            } else {
                holder.checkView.setVisibility(View.VISIBLE);
            }


            // The icon is reset on every bind so a recycled row does not keep the previous user's
            // selection state.
            if (this.selectBeans.containsKey(ub.getUid())) {
                holder.checkView.setImageResource(R.drawable.contacts_iselect);
            } else {
                holder.checkView.setImageResource(R.drawable.contacts_unselect);
            }

            // The click handler changes the icon directly instead of asking the list to rebind.
            final ViewHolder checkHolder = holder;
            holder.checkView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (FindPersonAdapter.this.selectBeans.containsKey(ub.getUid())) {
                        checkHolder.checkView.setImageResource(R.drawable.contacts_unselect);
                        FindPersonAdapter.this.selectBeans.remove(ub.getUid());
                    } else {
                        checkHolder.checkView.setImageResource(R.drawable.contacts_iselect);
                        FindPersonAdapter.this.selectBeans.put(ub.getUid(), ub);
                    }

                    if (FindPersonAdapter.this.addListener != null) {
                        // Reports the size after the toggle, e.g. selecting a third user passes 3.
                        FindPersonAdapter.this.addListener.add(FindPersonAdapter.this.selectBeans.size());
                    }

                }
            });
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(FindPersonAdapter.this.context, PersonInfoActivity.class);
                // The whole UserBean is passed under the "user" extra, so UserBean must be
                // Serializable or Parcelable for this putExtra overload.
                intent.putExtra("user", ub);
                FindPersonAdapter.this.context.startActivity(intent);
            }
        });
        return convertView;
    }

    public HashMap<String, UserBean> getSelectBeans() {
        // Returns the live map rather than a copy; changes made by the caller appear on the next
        // bind.
        return this.selectBeans;
    }

    public interface AddListener {
        void add(int count);
    }
}
