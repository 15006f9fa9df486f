/*
 * Lists students followed by one footer row holding a share button, so the row count is one more
 * than the student list and positions past the list map to the footer view type. Student rows show
 * the remark in place of the name when one is set, the remaining and finished course counts, a
 * marker driven by Friend.isStudent and a skill type label read through StudentDao. The footer
 * button forwards clicks to the OnShareListener set on the adapter. Section lookup works on the
 * first character of each student's sort letters, and a bottom dialog can offer a phone call,
 * anchored inside the parent view given to the constructor.
 */
package com.syritix.coachapp.main.student.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.Friend;
import com.syritix.coachapp.db.entity.Student;

import java.util.List;

public class StudentAdapter extends BaseAdapter implements SectionIndexer
{
    private List<Student> list = null;

    private Context mContext;
    /**
     * Holds the last call dialog so its cancel button can dismiss it.
     */
    private BottomDialog dialog = null;
    /**
     * Searched for R.id.home_layout to anchor the call dialog.
     */
    private View mParent;
    private OnShareListener shareListener;

    public StudentAdapter(Context mContext, List<Student> list, View parent)
    {
        this.mContext = mContext;
        this.list = list;
        this.mParent = parent;
    }

    /**
     * Replaces the list reference and redraws; every later count and lookup reads the new list.
     */
    public void updateListView(List<Student> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // The extra row is the footer, so an empty student list still yields one row.
        return this.list.size() + 1;
    }

    @Override
    public Object getItem(int position)
    {
        // The footer position returns a fresh placeholder Object rather than a student.
        return position < list.size() ? list.get(position) : new Object();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    // 决定 getView 的布局类别数：学员条目和 footer
    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    // 决定 getView 的布局类别
    @Override
    public int getItemViewType(int position)
    {
        // Keeps student rows and the footer in separate recycle pools, so a student convertView is
        // never handed to the footer branch and the reverse.
        return position < list.size() ? 0 : 1;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        
        if(position < list.size())
        {
        	Student mStudent =list.get(position);
        	
        	ViewHolder viewHolder;
            
            if (convertView == null)
            {
            	viewHolder = new ViewHolder();
                // Inflating with a null root drops the row layout's own layout params; the
                // annotation on getView silences the lint warning for this.
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_student_list, null);
                viewHolder.tvTitle = (TextView) convertView
                        .findViewById(R.id.name);
                viewHolder.courseInfo = (TextView) convertView
                        .findViewById(R.id.course_info);
                viewHolder.typeTv = (TextView)convertView.findViewById(R.id.typeTv);
                viewHolder.bangdingImg=(ImageView)convertView.findViewById(R.id.bangdingImg);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 根据position获取分类的首字母的Char ascii值
            getSectionForPosition(position);
            Student mStudent2 = list.get(position);
            String name = mStudent2.getName();
            String remark = mStudent2.getRemark();
            // The remark replaces the name unless it is null, empty or the literal text "null".
            if (remark != null && !remark.isEmpty()&&!remark.equals("null"))
            {
                name = remark;
            }
            viewHolder.tvTitle.setText(name);
            mStudent2.getPhone();
            String courseInfo = "剩余课程数:"+mStudent2.getRemainCount()+"   "+"已完成课程数:"+mStudent2.getFinishCount();
            viewHolder.courseInfo.setText(courseInfo);
            
            // The marker is set both ways so a recycled row never keeps another student's visible
            // marker.
            if(Friend.isStudent(mContext, mStudent2.getUserId())){
            	viewHolder.bangdingImg.setVisibility(View.VISIBLE);
            }else{
            	viewHolder.bangdingImg.setVisibility(View.GONE);
            }
            
            try {
				// The skill type is read through StudentDao by student id, not from the list item.
				// Any exception is printed and typeTv then shows "N/A" on gray, so a reused view
				// never keeps an earlier row's label.
				Student studentDao=StudentDao.findStudentById(mContext, mStudent2.getStudentId());
				// Skill types 1 to 7 each map to the matching type string and color resource; any
				// other value shows "N/A" on gray.
				if(studentDao.getSkillType()==1){
                	viewHolder.typeTv.setText(mContext.getString(R.string.type1));
                	viewHolder.typeTv.setBackgroundColor(mContext.getResources().getColor(R.color.type1));
                }else if(studentDao.getSkillType()==2){
                	viewHolder.typeTv.setText(mContext.getString(R.string.type2));
                	viewHolder.typeTv.setBackgroundColor(mContext.getResources().getColor(R.color.type2));
                }else if(studentDao.getSkillType()==3){
                	viewHolder.typeTv.setText(mContext.getString(R.string.type3));
                	viewHolder.typeTv.setBackgroundColor(mContext.getResources().getColor(R.color.type3));
                }else if(studentDao.getSkillType()==4){
                	viewHolder.typeTv.setText(mContext.getString(R.string.type4));
                	viewHolder.typeTv.setBackgroundColor(mContext.getResources().getColor(R.color.type4));
                }else if(studentDao.getSkillType()==5){
                	viewHolder.typeTv.setText(mContext.getString(R.string.type5));
                	viewHolder.typeTv.setBackgroundColor(mContext.getResources().getColor(R.color.type5));
                }else if(studentDao.getSkillType()==6){
                	viewHolder.typeTv.setText(mContext.getString(R.string.type6));
                	viewHolder.typeTv.setBackgroundColor(mContext.getResources().getColor(R.color.type6));
                }else if(studentDao.getSkillType()==7){
                	viewHolder.typeTv.setText(mContext.getString(R.string.type7));
                	viewHolder.typeTv.setBackgroundColor(mContext.getResources().getColor(R.color.type7));
                }else{
                	viewHolder.typeTv.setText("N/A");
                	viewHolder.typeTv.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
                }
				
			} catch (Exception e) {
				e.printStackTrace();
				viewHolder.typeTv.setText("N/A");
				viewHolder.typeTv.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
			}
           
            return convertView;
        }else{
        	// The footer is inflated anew on each call and convertView is not reused for it. The
        	// click handler reads shareListener when clicked, so a listener set after the footer
        	// is shown still receives the click.
        	View view=LayoutInflater.from(mContext).inflate(R.layout.student_footer, null);
        	Button shareBt=(Button)view.findViewById(R.id.student_no_share_button);
        	shareBt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(shareListener!=null){
						shareListener.doShareButtonClick();
					}
				}
			});
        	return view;
        }

    }

    final static class ViewHolder
    {
        TextView tvLetter;
        TextView tvTitle;
        TextView phone;
        TextView courseInfo;
        ImageView phoneImg;
        ImageView bangdingImg;
        TextView typeTv;
    }

    @Override
    public int getSectionForPosition(int position)
    {
        // Returns the raw character code of the first sort letter, with no case change; position
        // must be a student row, not the footer.
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section)
    {
        // only student rows, the footer has no sort letters
        for (int i = 0; i < list.size(); i++)
        {
            // Scans in list order and returns the first match, e.g. section 66 ('B') matches sort
            // letters starting with "b" or "B" because the first character is uppercased before
            // comparing.
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section)
            {
                return i;
            }
        }
        // No student starts with that section letter.
        return -1;
    }

    private String getAlpha(String str)
    {
        // Only the first character after trimming counts: " wang" gives "W" and "3rd" gives "#".
        // The trimmed string must not be empty, since substring(0, 1) throws on an empty string.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]"))
        {
            return sortStr;
        } else
        {
            return "#";
        }
    }

    @Override
    public Object[] getSections()
    {
        return null;
    }

    /**
     * Builds a bottom popup showing the call label and the number; confirm starts an
     * android.intent.action.CALL intent on a "tel:" URI and cancel dismisses the dialog.
     */
    private void showphoneCallView(final String phone)
    {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View tempView = inflater.inflate(R.layout.pop_phone_call, null);

        TextView phoneCallTv = (TextView) tempView
                .findViewById(R.id.popPhoneCallTv);
        phoneCallTv.setText(mContext.getString(R.string.call) + ":" + phone);

        Button popPhoneCallCommitBtn = (Button) tempView
                .findViewById(R.id.popPhoneCallCommitBtn);
        Button popPhoneCallCancelBtn = (Button) tempView
                .findViewById(R.id.popPhoneCallCancelBtn);
        popPhoneCallCommitBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + phone));

                mContext.startActivity(intent);

            }
        });
        popPhoneCallCancelBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The dialog field is assigned after these listeners are built but before any
                // click can occur, so this handler dismisses the dialog shown at the end of the
                // method.
                if (dialog != null)
                {
                    dialog.dismiss();
                }

            }
        });
        // Each call replaces the field with a new dialog, so cancel only reaches the most recent
        // one.
        dialog = new BottomDialog(tempView, mContext);
        dialog.setTitleGone();

        // mParent must contain a view with id home_layout, which serves as the anchor the dialog
        // is shown at.
        dialog.show(mParent.findViewById(R.id.home_layout));
    }
    
    /**
     * Callback for the footer's share button; nothing happens on click while none is set.
     */
    public static interface OnShareListener{
    	public void doShareButtonClick();
    }

	public OnShareListener getShareListener() {
		return shareListener;
	}

	public void setShareListener(OnShareListener shareListener) {
		this.shareListener = shareListener;
	}
	
	
}
