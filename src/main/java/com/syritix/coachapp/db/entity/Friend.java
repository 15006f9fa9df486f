/*
 * Records each contact of the account owner in the ORMLite table friend, keyed for lookups by
 * friendId and marked by friendType as friend or student. Server sync enters through addFromLogs,
 * which walks a JSON array of change entries: add and modify entries both go through
 * addFriendFromLog, which reuses any stored row for that friendId and saves it with
 * createOrUpdate, while delete entries remove rows by friendId. updateAvatar and updateName write
 * only when the value differs and then broadcast the action "friend.changed". Every helper prints
 * its exceptions rather than throwing them.
 */
package com.syritix.coachapp.db.entity;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.syritix.coachapp.db.DatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "friend")
public class Friend implements Serializable {

	/**
	 * Codes compared with each log entry's "operationType"; addFromLogs treats FriendAdd and
	 * FriendModify the same way and passes over any other code.
	 */
	public interface OperationType {
		int FriendAdd = 0;
		int FriendModify = 1;
		int FriendDelete = 2;
	}

	/**
	 * Values stored in friendType; isStudent looks only for Student.
	 */
	public interface FriendType {
		int Friend = 0;
		int Student = 1;
	}

	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String avatar;
	@DatabaseField
	private long friendId;
	@DatabaseField
	private String friendName;
	@DatabaseField
	private int friendType;
	@DatabaseField
	private int userType;
	@DatabaseField
	private long ownerId;
	private String sortLetters;

	/**
	 * Inserts only friends whose friendId is not yet stored and never updates existing rows; for
	 * example, with friendId 1 already saved, the list [1, 2] adds only 2. A single try wraps the
	 * loop, so an exception ends the processing of every later entry.
	 */
	public static void addFriendFromArray(Context context, List<Friend> friends) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			for (Friend friend : friends) {
				Friend tmp = Friend.getByFriendId(context, friend.getFriendId());
				if (tmp == null) {
					Dao<Friend, Long> dao = helper.getDao(Friend.class);
					dao.createOrUpdate(friend);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns all rows; if the query throws, it returns an empty list instead.
	 */
	public static List<Friend> allFriends(Context context) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		List<Friend> friends = null;

		try {
			Dao<Friend, Long> dao = helper.getDao(Friend.class);
			QueryBuilder<Friend, Long> queryBuilder = dao.queryBuilder();
			friends = queryBuilder.query();
		} catch (Exception e) {
			friends = new ArrayList<Friend>();
			e.printStackTrace();
		}

		return friends;
	}

	/**
	 * True when any row has this friendId, whatever its friendType; it is also false when the
	 * query throws.
	 */
	public static boolean isFriend(Context context, long friendId) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);

		Friend friend = null;
		try {
			Dao<Friend, Long> dao = helper.getDao(Friend.class);
			QueryBuilder<Friend, Long> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("friendId", friendId);

			friend = queryBuilder.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return friend != null;
	}

	public static boolean isStudent(Context context, long friendId) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		boolean ret = false;
		try {
			Dao<Friend, Long> dao = helper.getDao(Friend.class);
			QueryBuilder<Friend, Long> queryBuilder = dao.queryBuilder();
			// where.and(a, b) combines the two eq clauses built on the same Where object into one
			// AND condition.
			Where<Friend, Long> where = queryBuilder.where();
			where.and(where.eq("friendId", friendId),
					where.eq("friendType", FriendType.Student));
			Friend friend = queryBuilder.queryForFirst();
			if (friend != null) {
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Saves and broadcasts only when the new avatar differs from the stored one: with "a.png"
	 * stored and "a.png" passed, nothing is written and no broadcast is sent.
	 */
	public static void updateAvatar(Context context, long friendId,
			String avatar) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Friend friend = Friend.getByFriendId(context, friendId);

			if (!friend.getAvatar().equals(avatar)) {
				friend.setAvatar(avatar);

				Dao<Friend, Long> dao = helper.getDao(Friend.class);
				dao.update(friend);

				// Sent only after the row update returns, so a receiver that reloads friends sees
				// the new value.
				Intent intent = new Intent("friend.changed");
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A stored row whose name is null is left untouched, as is one whose name already equals the
	 * given name; only a stored, different name is replaced and broadcast.
	 */
	public static void updateName(Context context, long friendId, String name) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Friend friend = Friend.getByFriendId(context, friendId);

			if (friend.getFriendName() != null
					&& !friend.getFriendName().equals(name)) {
				friend.setFriendName(name);

				Dao<Friend, Long> dao = helper.getDao(Friend.class);
				dao.update(friend);

				Intent intent = new Intent("friend.changed");
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void addFriend(Context context, Friend friend) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<Friend, Long> dao = helper.getDao(Friend.class);
			dao.createOrUpdate(friend);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each entry has its own try, so a malformed entry or failed write is printed and skipped
	 * while later entries are still applied, unlike the single try in addFriendFromArray.
	 */
	public static void addFromLogs(Context context, JSONArray friendlogsArray) {
		int len = friendlogsArray.length();

		for (int i = 0; i < len; ++i) {
			try {
				JSONObject friendLog = friendlogsArray.getJSONObject(i);

				int op = friendLog.getInt("operationType");
				if (op == OperationType.FriendAdd) {
					addFriendFromLog(context, friendLog);
				} else if (op == OperationType.FriendModify) {
					addFriendFromLog(context, friendLog);
				} else if (op == OperationType.FriendDelete) {
					long friendId = friendLog.getLong("friendId");
					Friend.deleteByFriendId(context, friendId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the stored row for the log's friendId, or starts a new object when none exists, so
	 * createOrUpdate then updates the existing row instead of adding a duplicate. A missing JSON
	 * key throws before the save, leaving the stored row as it was. friendId is then taken from
	 * the nested object's "id", and ownerId from the log's "userId".
	 */
	private static void addFriendFromLog(Context context, JSONObject friendLog)
			throws JSONException {
		long friendId = friendLog.getLong("friendId");
		Friend friend = Friend.getByFriendId(context, friendId);
		if (friend == null) {
			friend = new Friend();
		}

		JSONObject f = friendLog.getJSONObject("friend");
		friend.setAvatar(f.getString("avatar"));
		friend.setFriendName(f.getString("userName"));
		friend.setFriendId(f.getLong("id"));
		friend.setFriendType(friendLog.getInt("friendType"));
		friend.setUserType(f.getInt("userType"));
		long ownerId = friendLog.getLong("userId");
		friend.setOwnerId(ownerId);

		Friend.addFriend(context, friend);
	}

	/**
	 * Returns the first row with this friendId, or null when none exists or the query throws.
	 */
	public static Friend getByFriendId(Context context, long friendId) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);

		Friend friend = null;
		try {
			Dao<Friend, Long> dao = helper.getDao(Friend.class);
			QueryBuilder<Friend, Long> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("friendId", friendId);

			friend = queryBuilder.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return friend;
	}

	/**
	 * Deletes every row with this friendId.
	 */
	public static void deleteByFriendId(Context context, long friendId) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<Friend, Long> dao = helper.getDao(Friend.class);
			DeleteBuilder<Friend, Long> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.where().eq("friendId", friendId);

			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the friend table.
	 */
	public static void removeAll(Context context) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<Friend, Long> dao = helper.getDao(Friend.class);
			DeleteBuilder<Friend, Long> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public long getFriendId() {
		return friendId;
	}

	public void setFriendId(long friendId) {
		this.friendId = friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public int getFriendType() {
		return friendType;
	}

	public void setFriendType(int friendType) {
		this.friendType = friendType;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
