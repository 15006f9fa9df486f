/*
 * ORMLite open helper for coachapp.db. TABLES lists the entity classes. onCreate creates one table
 * for each of them, and onUpgrade drops them all and runs onCreate, so an upgrade discards every
 * local row. getHelper hands out one instance bound to the application context.
 */
package com.syritix.coachapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.CalendarOrder;
import com.syritix.coachapp.db.entity.ClassComment;
import com.syritix.coachapp.db.entity.ClassCount;
import com.syritix.coachapp.db.entity.ClassSettingMotion;
import com.syritix.coachapp.db.entity.ClassSettingPart;
import com.syritix.coachapp.db.entity.ClassSettingSet;
import com.syritix.coachapp.db.entity.CustomMotion;
import com.syritix.coachapp.db.entity.CustomPart;
import com.syritix.coachapp.db.entity.Friend;
import com.syritix.coachapp.db.entity.Identify;
import com.syritix.coachapp.db.entity.KeyValues;
import com.syritix.coachapp.db.entity.O2;
import com.syritix.coachapp.db.entity.SkillType;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.db.entity.StudentComment;
import com.syritix.coachapp.db.entity.StudentSkillType;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.student.quanzi.BlogCommentForm;
import com.syritix.coachapp.main.student.quanzi.BlogForm;
import com.syritix.coachapp.main.student.quanzi.TagForm;
import com.syritix.coachapp.main.student.quanzi.UserInfoForm;

import java.sql.SQLException;

/**
 * The app's own database: one table for each @DatabaseTable class.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "coachapp.db";
	/**
	 * Raising this makes the next open run onUpgrade, which drops every table in TABLES.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Tables are created and dropped in this order; an entity class missing from this list gets no
	 * table.
	 */
	private static final Class<?>[] TABLES = {
			KeyValues.class, User.class, Student.class, Friend.class,
			CalendarModel.class, CalendarOrder.class, ClassComment.class,
			StudentComment.class, ClassCount.class, Identify.class,
			CustomPart.class, CustomMotion.class, SkillType.class,
			StudentSkillType.class, ClassSettingPart.class,
			ClassSettingMotion.class, ClassSettingSet.class, O2.class,
			BlogForm.class, TagForm.class, BlogCommentForm.class, UserInfoForm.class,
	};

	private static DatabaseHelper instance;

	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * One helper for the application; a new one when the application changes.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		// Using the application context means every activity gets the same helper.
		Context app = context.getApplicationContext();
		// The stored context is compared by reference; a different application context replaces
		// the helper.
		if (instance == null || instance.context != app) {
			instance = new DatabaseHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				// Any failure aborts onCreate with a RuntimeException instead of leaving only some
				// tables created.
				TableUtils.createTable(connectionSource, table);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// The true argument ignores errors, so a table that does not exist doesn't stop
				// the upgrade.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// Rebuilds every table empty after the drop.
		onCreate(database, connectionSource);
	}
}
