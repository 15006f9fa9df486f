/*
 * Shows three lists of contact maps as one scrolling list, in the order app list, no-app list,
 * friend list. A position in the combined list is mapped back to one list by subtracting the sizes
 * of the lists before it, and getItem, setValue and buildSection all repeat that same mapping, so
 * the three lists must keep their sizes between getCount and the calls that follow. Each row reads
 * the "contact_name" and "contact_number" keys, and the first row of each group also shows a
 * header with that group's size. The lists are held by reference, so changes made by the caller
 * show on the next bind.
 */
package com.syritix.coachapp.main.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritix.coachapp.R;

import java.util.List;
import java.util.Map;

public class AddressListAdapter extends BaseAdapter
{

    private Context mContext;
    private List<Map<String, String>> mAppList;
    private List<Map<String, String>> mNoAppList;
    private List<Map<String, String>> mFriendList;

    public AddressListAdapter(Context context, List<Map<String, String>> appList,
			List<Map<String, String>> noAppList,
			List<Map<String, String>> friendList)
    {
        this.mContext = context;
        this.mAppList = appList;
        this.mNoAppList = noAppList;
        this.mFriendList = friendList;
        
    }

    @Override
    public int getCount()
    {
        // The three groups are simply concatenated, so an empty group adds no rows and no header.
        return mAppList.size() + mNoAppList.size() + mFriendList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // With sizes 2, 3 and 4, position 1 gives app item 1, position 4 gives no-app item 2 (4 -
        // 2), and position 6 gives friend item 1 (6 - 2 - 3).
        return position < mAppList.size() ? mAppList.get(position) : 
        	position < mAppList.size() + mNoAppList.size() ? mNoAppList.get(
				position - mAppList.size()) : mFriendList
				.get(position - mAppList.size() - mNoAppList.size());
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
        
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_address_list, null);
            viewHolder = new ViewHolder();
            viewHolder.section = (TextView) convertView
                    .findViewById(R.id.section);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
            viewHolder.add = (TextView) convertView.findViewById(R.id.add_btn);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Header and values are set on every bind, new or recycled, so a reused row either gets
        // its own header or has it hidden.
        buildSection(position, viewHolder);
        setValue(position, viewHolder);
        return convertView;
    }
    
    private void setValue(int position, ViewHolder viewHolder){
    	 if (position < mAppList.size())
         {
             Map<String, String> values = mAppList.get(position);
             viewHolder.name.setText(values.get("contact_name"));
             viewHolder.phone.setText(values.get("contact_number"));
             // Only app-list rows show the add button; the other two groups set it to GONE so a
             // recycled row does not keep it.
             viewHolder.add.setVisibility(View.VISIBLE);
         } else if(position < mAppList.size() + mNoAppList.size()){
         	Map<String, String> values = mNoAppList.get(
 					position - mAppList.size());
             viewHolder.name.setText(values.get("contact_name"));
             viewHolder.phone.setText(values.get("contact_number"));
             viewHolder.add.setVisibility(View.GONE);
         }else{
         	Map<String, String> values = mFriendList.get(
 					position - mAppList.size() - mNoAppList.size());
             viewHolder.name.setText(values.get("contact_name"));
             viewHolder.phone.setText(values.get("contact_number"));
             viewHolder.add.setVisibility(View.GONE);
         }
    }

    private void buildSection(int position, ViewHolder viewHolder){
    	// The labelled block lets each header case leave once it has set the text, and a row
    	// matching no case falls through to GONE. With app size 2 and an empty no-app list,
    	// position 2 fails the second check and matches the third, so the friend header follows
    	// the app rows directly.
    	startChange : if(mAppList.size()>0){
    		if(position == 0){
    			viewHolder.section.setVisibility(View.VISIBLE);
    			viewHolder.section.setText(mAppList.size()+"位通讯录联系人已经安装该应用");
    			break startChange;
    		}
    		if(position == mAppList.size() && mNoAppList.size() > 0){
    			viewHolder.section.setVisibility(View.VISIBLE);
    			viewHolder.section.setText(mNoAppList.size()+"位通讯录联系人尚未安装该应用");
    			break startChange;
    		}
    		if(position == mAppList.size()+mNoAppList.size()){
    			viewHolder.section.setVisibility(View.VISIBLE);
    			viewHolder.section.setText(mFriendList.size()+"位通讯录联系人已成为你的好友");
    			break startChange;	
    		}
			viewHolder.section.setVisibility(View.GONE);
    	}else{
    		// With the app list empty, position 0 heads the no-app group when it has rows; if it
    		// has none, position 0 equals the no-app size and takes the friend header instead.
    		if(position == 0 && mNoAppList.size() > 0){
    			viewHolder.section.setVisibility(View.VISIBLE);
    			viewHolder.section.setText(mNoAppList.size()+"位通讯录联系人尚未安装该应用");
    			break startChange;
    		}
    		if(position == mNoAppList.size()){
    			viewHolder.section.setVisibility(View.VISIBLE);
    			viewHolder.section.setText(mFriendList.size()+"位通讯录联系人已成为你的好友");
    			break startChange;	
    		}
			viewHolder.section.setVisibility(View.GONE);
    	}
    }
    
    private class ViewHolder
    {
        /** 联系人名称 */
        public TextView name;
        /** 联系人电话 */
        public TextView phone;

        public TextView add;

        public TextView section;
    }
}
