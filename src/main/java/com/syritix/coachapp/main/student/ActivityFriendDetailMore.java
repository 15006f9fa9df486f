/*
 * Offers actions on a friend: adding them as a student, or deleting them as a friend or as a
 * student depending on FriendType. init chooses which buttons show and how the delete button is
 * labelled. doClick opens the add-student screen or a confirmation dialog, and the delete helpers
 * send DELETE requests with code 111 for a student and 113 for a friend. refresh then shows a
 * toast, reloads logs through DataManager and returns to MainActivity.
 */
package com.syritix.coachapp.main.student;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.Friend;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.main.MainActivity;
import com.syritix.coachapp.manager.DataManager;
import com.syritix.coachapp.service.HttpHelper;

public class ActivityFriendDetailMore extends BasicActivity {
	private TextView btnAddStudent;
	private TextView btnDeleteFriend;
	private Friend friend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_friend_detail_more);
		setTitle(getString(R.string.title_friend_detail_more));
		friend=(Friend) getIntent().getSerializableExtra("friend");
		this.init();
	}
	
	@Override
	public void init() {
		super.init();
		btnAddStudent=(TextView) findViewById(R.id.btn_add_student);
		btnDeleteFriend=(TextView) findViewById(R.id.btn_delete_friend);
		// Only a Friend-type entry can be added as a student; for any other type the add button is
		// hidden and the delete button is relabelled for a student.
		if(friend.getFriendType()==Friend.FriendType.Friend) {
			btnAddStudent.setVisibility(View.VISIBLE);
			btnDeleteFriend.setVisibility(View.VISIBLE);
			btnDeleteFriend.setText(R.string.btn_delete_friend);
		}else {
			btnAddStudent.setVisibility(View.GONE);
			btnDeleteFriend.setVisibility(View.VISIBLE);
			btnDeleteFriend.setText(R.string.btn_delete_student);
		}
	}
	
	public void doClick(View v) {
		if (v.getId()==R.id.btn_add_student) {//to the add student page 
			Intent in=new Intent(this, ActivityRequestAddStudent.class);
			in.putExtra("userId", friend.getFriendId());
			startActivity(in);
		} else if (v.getId()==R.id.btn_delete_friend) {
			// The delete runs from the dialog's negative button, while the positive button has an
			// empty handler and only closes the dialog. A FriendType other than Student or Friend
			// shows no dialog.
			if(friend.getFriendType()==Friend.FriendType.Student) {
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle(R.string.dialog_tip);
				b.setMessage(R.string.dialog_message_delete_student);
				b.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doRequestDeleteStudent();
					}
				});
				b.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});
				AlertDialog ad = b.create();
				ad.show();
			}else if(friend.getFriendType()==Friend.FriendType.Friend) {
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle(R.string.dialog_tip);
				b.setMessage(R.string.dialog_message_delete_friend);
				b.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doRequestDeleteFriend();
					}
				});
				b.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});
				AlertDialog ad = b.create();
				ad.show();
			}
		}
	}
	
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// Both branches end the same way. Code 111 is the student delete, and any other code, such
		// as 113 for a friend, takes the second branch.
		if(Integer.parseInt(param[0].toString())==111) {
			Toast toast=Toast.makeText(this,R.string.delete_ok, Toast.LENGTH_LONG);
			toast.show();
			DataManager.loadLogs(this);
			Intent in=new Intent(this, MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and closes the
			// activities above it, including this one.
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		} else {
			showToast(getString(R.string.delete_ok));
			DataManager.loadLogs(this);
			Intent in=new Intent(this, MainActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}
	}
	
	/**
	 * The server deletes by student id, not user id, so the local Student row matching this
	 * friend's user id is looked up first; the code expects that row to exist.
	 */
	private void doRequestDeleteStudent() {
		Student student=StudentDao.findStudentByUserId(this, friend.getFriendId());
		String url=getString(R.string.request_url)+"student/"+student.getStudentId();
		HttpHelper.doDeleteRequest(this, url, 111, getString(R.string.deleting));
	}
	
	private void doRequestDeleteFriend() {
		String url=getString(R.string.request_url)+"friend/"+friend.getFriendId();
		HttpHelper.doDeleteRequest(this, url, 113, getString(R.string.deleting));
	}
}
