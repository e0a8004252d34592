/*
 * Lays out a group's members in a grid, followed by one or two action cells: an add cell for
 * everyone and, for the group owner, a delete cell as well. The owner's delete cell toggles
 * isShowDelete, and after notifyDataSetChanged every member cell shows or hides its remove badge.
 * Pressing a badge sends a group remove-member IQ over XMPP and sets isDeleding, which stays set
 * until a caller clears it with setDeleted. The add cell opens the friend picker for a result with
 * request code 10.
 */
package com.lorvemex.djs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.lorvemex.djs.MyApplication;
import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.chat.group.ActFriendList;
import com.lorvemex.djs.ui.personal.PersonInfoActivity;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.packact.IQ;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberGridAdapter extends BaseAdapter {
	private ArrayList<UserBean> memberList;
	private Activity context;
	/**
	 * True while member cells show their remove badge; only the owner's delete cell sets it, and
	 * the add cells clear it.
	 */
	private boolean isShowDelete;
	private Group group;
	private ImageLoader mImageLoader;
	private boolean isHarmas;//是否是群主
	/**
	 * Cleared only through setDeleted, so the caller has to reset it once the remove request is
	 * answered; until then, badge taps only show a toast.
	 */
	private boolean isDeleding;//是否正在删除某个群成员

	public MemberGridAdapter(Group group, Activity context) {
		this.group=group;
		// Ownership is decided by comparing the stored uid preference with the uid of the group's
		// owner.
		this.isHarmas=MyApplication.getInstance().getPerferceMap().get("uid").equals(group.getHarmast().getUid());
		// The placeholder beans are added to a copy of the group's member list, so the group
		// itself keeps only its real members.
		ArrayList<UserBean> mlist = new ArrayList<UserBean>(group.getMemberList());
		// With three members, for example, an owner gets five items (3 is add, 4 is delete) and
		// anyone else gets four (3 is add).
		if(isHarmas){
			mlist.add(new UserBean());
			mlist.add(new UserBean());
		}else{
			mlist.add(new UserBean());
		}
		this.memberList=mlist;
		this.context=context;
		mImageLoader = new ImageLoader(context);
		isShowDelete=false;
	}
	/**
	 * 设置是否在删除中
	 * @param isdeleted
	 */
	public void setDeleted(boolean isdeleted){
		// Lets the caller clear the in-progress flag after the remove-member reply, so the badges
		// can send again.
		isDeleding=isdeleted;
	}

	@Override
	public int getCount() {
		return memberList.size();
	}

	@Override
	public UserBean getItem(int position) {
		return memberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup goup) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.view_item_memberlist, null);
			holder.iv_delete = (ImageView) contentView
					.findViewById(R.id.iv_delete);
			holder.iv_head = (ImageView) contentView
					.findViewById(R.id.iv_headimage);
			holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// Each bind first clears the badge, its listener and the head drawable, because a recycled
		// cell may come from an action cell or from a different member.
		holder.iv_delete.setVisibility(View.GONE);
		holder.iv_delete.setOnClickListener(null);
		holder.iv_head.setImageDrawable(null);
		// The last position is tested first, and the second-to-last branch applies only to owners,
		// so a non-owner's only action cell is the last one.
		if (position == memberList.size()-1) {
			if(isHarmas){//最后一个为删除键
				holder.iv_head
				.setBackgroundResource(R.drawable.delete_groupset);
				holder.tv_name.setText("删除");
				holder.iv_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flipping the flag and refreshing redraws every member cell with or
						// without its badge.
						if(isShowDelete){
							isShowDelete=false;
							notifyDataSetChanged();
						}else{
							isShowDelete=true;
							notifyDataSetChanged();
						}
					}
				});
			}else{//最后一个为添加键
				holder.iv_head
				.setBackgroundResource(R.drawable.icon_addpic_unfocused);
				holder.tv_name.setText("添加");
				holder.iv_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Leaving delete mode before picking friends keeps the badges hidden when
						// the grid is redrawn.
						isShowDelete=false;
						notifyDataSetChanged();
						Intent intent=new Intent(context, ActFriendList.class);
						intent.putExtra("fromActivity", "Act_discussSet");
						intent.putExtra("group", group);
						// Request code 10 lets the hosting activity recognise the picker's result
						// in onActivityResult.
						context.startActivityForResult(intent,10);

					}
				});
			}
		}else if(position==memberList.size()-2&&isHarmas){//對于群主来说倒數第二个为添加键
			holder.iv_head
			.setBackgroundResource(R.drawable.icon_addpic_unfocused);
			holder.tv_name.setText("添加");
			holder.iv_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isShowDelete=false;
					notifyDataSetChanged();
					Intent intent=new Intent(context, ActFriendList.class);
					intent.putExtra("fromActivity", "Act_discussSet");
					intent.putExtra("group", group);
					context.startActivityForResult(intent,10);
				}
			});
		} 
		else {
			// Positions below the action cells map straight to real members, because the
			// placeholder beans sit at the end of the list.
			final UserBean user = memberList.get(position);
			mImageLoader.DisplayImage(user.getSmallavatar(), holder.iv_head, false);
			holder.tv_name.setText(user.getName());
			if(isShowDelete){
				holder.iv_delete.setVisibility(View.VISIBLE);
			}else{
				holder.iv_delete.setVisibility(View.GONE);
			}
			holder.iv_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, PersonInfoActivity.class);
					intent.putExtra("user", user);
					context.startActivity(intent);
					
				}
			});
			//删除某个指定的群成员
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only one remove request is sent at a time; further taps show a short toast
					// until setDeleted(false) is called.
					if(!isDeleding){
						IQ iq=new IQ(MyApplication.getInstance().getUserBean().getJid(), "group.ai");
						HashMap<String, String> map = new HashMap<String, String>();
						// The uid is read by position at tap time, so it names whichever member
						// sits at that index of memberList at that moment.
						map.put("uid", memberList.get(position).getUid());
						map.put("gid", group.getGroupId());
						iq.setMap(map);
						XmppMSGManager.getInstence().sendGroupDeleteMember(iq);
						isDeleding=true;
					}else{
						// A duration of 0 is Toast.LENGTH_SHORT.
						Toast.makeText(context, "正在删除", 0).show();
					}
				}
			});
		}
		return contentView;
	}

	class ViewHolder {
		private ImageView iv_head, iv_delete;
		private TextView  tv_name;
	}
}
