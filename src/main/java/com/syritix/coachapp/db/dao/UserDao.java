/*
 * Keeps one local User row through the ORMLite Dao from the shared DatabaseHelper. createUser
 * inserts when the table is empty and otherwise overwrites the first stored row. findUser returns
 * that first row or null. updateUser saves the user and then broadcasts a User.Info.changed
 * intent. Errors are printed and swallowed.
 */
package com.syritix.coachapp.db.dao;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.syritix.coachapp.db.DatabaseHelper;
import com.syritix.coachapp.db.entity.User;

import java.util.List;

public class UserDao {

	/**
	 * 创建或者更新user
	 */
	public static void createUser(User user, Context context) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			User u = UserDao.findUser(context);
			if (null == u) {
				helper.getDao(User.class).create(user);

			} else {
				// Copying the stored id makes update overwrite the existing row, so writes through
				// createUser never add a second user.
				user.setId(u.getId());
				helper.getDao(User.class).update(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询用户
	 */
	public static User findUser(Context context) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		User user = null;
		try {
			List<User> users = helper.getDao(User.class).queryForAll();
			if (users.size() > 0) {
				user = users.get(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 更新user
	 */
	public static void updateUser(User user, Context context) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			helper.getDao(User.class).update(user);
			Intent intent = new Intent("User.Info.changed");
			// The broadcast is sent only after update returns without throwing.
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空user
	 */
	public static void removeAll(Context context) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        try {
        	// A DeleteBuilder with no where clause deletes every user row.
        	DeleteBuilder deleteBuilder = helper.getDao(User.class).deleteBuilder();
        	deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
