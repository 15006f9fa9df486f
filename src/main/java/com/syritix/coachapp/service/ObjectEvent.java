package com.syritix.coachapp.service;

/**
 * EventBus payload: a task id with its result, or an event id alone.
 */
public class ObjectEvent {
    // Subscribers parse the task id of every event, and eventId 0 means "one booking less".
    private Object taskId = -1;
    private int eventId = -1;
    private Object obj;

    public ObjectEvent() {
    }

    public ObjectEvent(Object taskId, Object obj) {
        this.taskId = taskId;
        this.obj = obj;
    }

    public Object getTaskId() {
        return taskId;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
