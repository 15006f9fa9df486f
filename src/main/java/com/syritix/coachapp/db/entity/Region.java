package com.syritix.coachapp.db.entity;

/**
 * A row of the region table in region.db.
 */
public class Region {

	private int regionId;
	private String regionName;

	public int getRegionId() {
		return regionId;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
}
