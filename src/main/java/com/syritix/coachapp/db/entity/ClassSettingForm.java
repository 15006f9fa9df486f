/*
 * Groups the part, motion and set settings into one Serializable object. The three lists are
 * stored and returned by reference and stay null until set.
 */
package com.syritix.coachapp.db.entity;

import java.io.Serializable;
import java.util.List;

public class ClassSettingForm implements Serializable {
	private List<ClassSettingPart> parts;
	private List<ClassSettingMotion> motions;
	private List<ClassSettingSet> sets;

	public List<ClassSettingPart> getParts() {
		return parts;
	}

	public void setParts(List<ClassSettingPart> parts) {
		this.parts = parts;
	}

	public List<ClassSettingMotion> getMotions() {
		return motions;
	}

	public void setMotions(List<ClassSettingMotion> motions) {
		this.motions = motions;
	}

	public List<ClassSettingSet> getSets() {
		return sets;
	}

	public void setSets(List<ClassSettingSet> sets) {
		this.sets = sets;
	}

}
