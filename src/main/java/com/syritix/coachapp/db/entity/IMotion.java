/*
 * Exposes a motion's stored attributes through getters alone; CustomMotion implements it, so
 * callers can read those fields without depending on that class.
 */
package com.syritix.coachapp.db.entity;

public interface IMotion {
    public long getId();

    public long getMotionId();

    public long getUserId();

    public int getTrainType();

    public int getEquipmentType();

    public String getName();

    public int getValueType();

    public int getValueStep();

    public int getDefaultValue();

    public int getDefaultTimes();

    public int getType();

    public long getPartId();
}
