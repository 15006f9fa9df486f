/*
 * Holds one body-measurement record for a student as a plain Serializable bean: weights, girths
 * and fat figures as floats, plus string fields for the metabolism value and the two dates. Unlike
 * its sibling entities, it has no ORMLite annotations and no database helpers, so it is only
 * filled and read through its getters and setters.
 */
package com.syritix.coachapp.db.entity;

import java.io.Serializable;

public class InbodyItem implements Serializable{
	private long id;
	private long studentId;
    /**
     * Primitive float fields default to 0, so a measurement that was never set reads as 0 and
     * cannot be told apart from a recorded zero.
     */
    private float weight;
    private float waistGirth;
    private float hipline;
    /**
     * This is the only measurement kept as a String, so it is stored exactly as given, with no
     * numeric parsing or range check.
     */
    private String bmetabolism;
    private float chest;
    /**
     * Both dates are free-form strings; no format is enforced or parsed here.
     */
    private String recordDate;
    private long	userId;
    private float fatMass;
    private float bodyFat;
    private String createDate;
    private float shank;
    private float thighs;
    private float upHip;
    private float sMuscleWeight;

public float getWeight() {
        return weight;
}

public void setWeight(float weight) {
        this.weight = weight;
}
public float getWaistGirth() {
        return waistGirth;
}


public void setWaistGirth(float waistGirth) {
        this.waistGirth = waistGirth;
}


public float getHipline() {
        return hipline;
}

public void setHipline(float hipline) {
        this.hipline = hipline;
}
public String getBmetabolism() {
        return bmetabolism;
}

public void setBmetabolism(String bmetabolism) {
        this.bmetabolism = bmetabolism;
}


public float getChest() {
        return chest;
}

public void setChest(float chest) {
        this.chest = chest;
}


public float getBodyFat() {
        return bodyFat;
}

public void setBodyFat(float bodyFat) {
        this.bodyFat = bodyFat;
}
public float getShank() {
        return shank;
}

public void setShank(float shank) {
        this.shank = shank;
}
public float getUpHip() {
        return upHip;
}
public void setUpHip(float upHip) {
        this.upHip = upHip;
}
public long getId() {
        return id;
}

public void setId(long id) {
        this.id = id;
}

/**
 * The accessor pair keeps the field's lowercase s (getsMuscleWeight/setsMuscleWeight), so code
 * that finds this value by accessor name must use that exact spelling.
 */
public float getsMuscleWeight() {
        return sMuscleWeight;
}

public void setsMuscleWeight(float sMuscleWeight) {
        this.sMuscleWeight = sMuscleWeight;
}


public long getStudentId() {
return studentId;
}

public void setStudentId(long studentId) {
this.studentId = studentId;
}

public float getThighs() {
return thighs;
}

public void setThighs(float thighs) {
this.thighs = thighs;
}

public String getRecordDate() {
return recordDate;
}

public void setRecordDate(String recordDate) {
this.recordDate = recordDate;
}

public long getUserId() {
return userId;
}

public void setUserId(long userId) {
this.userId = userId;
}

public float getFatMass() {
return fatMass;
}

public void setFatMass(float fatMass) {
this.fatMass = fatMass;
}

public String getCreateDate() {
return createDate;
}

public void setCreateDate(String createDate) {
this.createDate = createDate;
}
}
