/*
 * Binds a list of Friend rows into a list view, with each friend's avatar, name and a role label,
 * and shows the sort letter only above the row that begins a letter group. The SectionIndexer
 * methods also do the grouping test. getView maps its position to a section with
 * getSectionForPosition, maps that back to the first matching position with getPositionForSection,
 * and shows the letter only when the two positions are equal. The list is read in place, so each
 * letter appears once at the head of its group only if the caller keeps the list sorted by sort
 * letter.
 */
package com.syritix.coachapp.main.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.Friend;
import com.syritix.coachapp.service.CoachApplication;

import java.util.List;

/**
 * Friends grouped by sort letter; the first row of each letter shows the letter.
 */
public class FriendAdapter extends BaseAdapter implements SectionIndexer
{
	/**
	 * The adapter keeps this reference, not a copy. getCount, getItem and getView read it on every
	 * call, so changes show after notifyDataSetChanged.
	 */
	private List<Friend> list;
	private Context mContext;

	public FriendAdapter(Context mContext, List<Friend> list)
	{
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// Rows are recycled. A row is inflated and its views cached in a ViewHolder tag only when
		// no old view is passed in; otherwise the cached holder is reused. Because of that, every
		// view below must be set again on each bind.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_list, null);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.section);
			viewHolder.header = (ImageView) convertView.findViewById(R.id.header);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.name);
			viewHolder.friendType = (TextView) convertView.findViewById(R.id.friend_type);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Friend friend = list.get(position);
		// Example: with letters A, A, B at positions 0 to 2, position 1 maps to section 'A', whose
		// first position is 0, so its letter is hidden. Position 2 maps to 'B', first found at 2,
		// so its letter shows. The else branch is needed because a recycled row may still be
		// showing a letter.
		if (position == getPositionForSection(getSectionForPosition(position)))
		{
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(friend.getSortLetters());
		} else
		{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(friend.getFriendName());
		// The avatar loads asynchronously with the app-wide options, which cache in memory and on
		// disk.
		ImageLoader.getInstance().displayImage(friend.getAvatar(), viewHolder.header,
				CoachApplication.options);
		// friendType 1 is a student; otherwise userType 0 is a coach, 1 a member
		if (friend.getFriendType() == Friend.FriendType.Student)
		{
			viewHolder.friendType.setText(mContext.getString(R.string.student));
		} else if (friend.getUserType() == 0)
		{
			viewHolder.friendType.setText("教练");
		} else
		{
			viewHolder.friendType.setText(mContext.getString(R.string.friend));
		}
		return convertView;
	}

	final static class ViewHolder
	{
		TextView tvLetter;
		ImageView header;
		TextView tvTitle;
		TextView friendType;
	}

	@Override
	public int getSectionForPosition(int position)
	{
		// The section number is the char code of the first sort letter, not an index into
		// getSections. An empty sort-letter string throws StringIndexOutOfBoundsException.
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section)
	{
		// Scans from the top for the first friend whose upper-cased first letter equals the
		// section. Returns -1 when no friend matches.
		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section)
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections()
	{
		return null;
	}
}
