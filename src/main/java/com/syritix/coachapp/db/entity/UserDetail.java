package com.syritix.coachapp.db.entity;

import java.io.Serializable;

/**
 * The student's account in a class reply; no member is read.
 */
public class UserDetail implements Serializable {
}
