/*
 * Maps each annotated field to a column of the student_comment table through ORMLite.
 */
package com.syritix.coachapp.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The student's score and comment on one calendar entry.
 */
@DatabaseTable(tableName = "student_comment")
public class StudentComment implements Serializable {

	/**
	 * ORMLite fills this key in when the row is created, so a new object holds 0 until then.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private long calendarId;
	@DatabaseField
	private int score;
	@DatabaseField
	private String comment;
}
