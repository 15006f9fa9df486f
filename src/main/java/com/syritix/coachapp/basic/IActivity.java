/*
 * Callbacks BasicActivity implements as empty defaults for subclasses to override.
 */
package com.syritix.coachapp.basic;

public interface IActivity {
    public void init();

    public void refresh(Object... paramts);

    public void onServiceError(Object... params);
}
