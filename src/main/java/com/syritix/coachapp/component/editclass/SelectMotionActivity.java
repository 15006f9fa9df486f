/*
 * Reads the part id and the ids of motions already in the plan from the intent, then loads that
 * part's built-in and custom motions into one list. The list shows an extra last row that opens
 * ActivityAddMotion. Tapping a motion not yet in the plan toggles it in `selected`. Save sends a
 * copy of `selected` as the "motions" extra to EditClassActivity, or simply finishes when nothing
 * is ticked. A "motion.changed" broadcast, registered from onCreate to onDestroy, reloads the list
 * so a motion added through the last row appears here.
 */
package com.syritix.coachapp.component.editclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.calendar.EditClassActivity;
import com.syritix.coachapp.db.entity.ClassMotion;
import com.syritix.coachapp.db.entity.CustomMotion;
import com.syritix.coachapp.db.entity.IMotion;
import com.syritix.coachapp.main.calendar.ActivityAddMotion;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the motions of one part, built-in ones first, then the coach's own. The ticked ones go
 * back to EditClassActivity through onNewIntent.
 */
public class SelectMotionActivity extends BasicActivity {

    /**
     * Defaults to 0 when the intent carries no "partId" extra; it is also passed on to
     * ActivityAddMotion so a new motion lands in the same part.
     */
    long partId;
    /**
     * Ids of motions already in the plan; never null after onCreate, so the contains checks in the
     * click handler and getView need no null test.
     */
    List<Long> motionIds;
    /**
     * Built-in motions followed by custom ones; index i is list position i, and position
     * motions.size() is the add row.
     */
    List<IMotion> motions = new ArrayList<>();
    /**
     * Ticked motions in tap order; contains and remove here depend on how IMotion implementations
     * define equality.
     */
    List<IMotion> selected = new ArrayList<>();
    MotionAdapter adapter;
    Receiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_select_motion);
        setTitle(getString(R.string.btn_add_motion));

        Intent intent = getIntent();
        partId = intent.getLongExtra("partId", 0);
        // A missing extra comes back null, which is replaced below by an empty list.
        motionIds = (List<Long>) intent.getSerializableExtra("motionIds");
        if (motionIds == null) {
            motionIds = new ArrayList<>();
        }
        // Fills motions before the adapter is created, so its first getCount already includes
        // every motion plus the add row.
        loadMotions();

        ListView listView = (ListView) findViewById(R.id.motion_list);
        adapter = new MotionAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With 5 motions, positions 0 to 4 are motions and position 5 is the add row,
                // which starts ActivityAddMotion and selects nothing.
                if (position == motions.size()) {
                    Intent intent = new Intent(SelectMotionActivity.this, ActivityAddMotion.class);
                    intent.putExtra("partId", partId);
                    startActivity(intent);
                    return;
                }
                IMotion motion = motions.get(position);
                // A motion already in the plan can't be added twice.
                if (motionIds.contains(motion.getMotionId())) {
                    return;
                }
                // A second tap on the same motion removes it again.
                if (selected.contains(motion)) {
                    selected.remove(motion);
                } else {
                    selected.add(motion);
                }
                // Redraws the rows so each check mark follows `selected`.
                adapter.notifyDataSetChanged();
            }
        });

        showRightButtonWithText(getString(R.string.save));
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked, the activity closes without sending any intent to
                // EditClassActivity.
                if (selected.isEmpty()) {
                    finish();
                    return;
                }
                Intent intent = new Intent(SelectMotionActivity.this, EditClassActivity.class);
                // CLEAR_TOP with SINGLE_TOP clears the activities above an EditClassActivity
                // already in the task and hands this intent to its onNewIntent instead of creating
                // a new instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("srcActivity", EditClassActivity.Source.AddMotion);
                // Putting a new ArrayList uses the Serializable putExtra overload.
                intent.putExtra("motions", new ArrayList<>(selected));
                startActivity(intent);
                finish();
            }
        });

        receiver = new Receiver();
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(receiver, new IntentFilter("motion.changed"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void loadMotions() {
        motions.clear();
        // Built-in motions go first, so they keep the lowest positions when custom motions are
        // added.
        motions.addAll(ClassMotion.getMotionsByPartId(partId));
        motions.addAll(CustomMotion.motions(this, partId));
    }

    private class MotionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The last row adds a motion of the coach's own.
            return motions.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            // The add row has no item.
            return i < motions.size() ? motions.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make ListView recycle footer views and motion rows separately, so
            // getView never receives a footer view to fill as a motion row.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < motions.size() ? 0 : 1;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            if (i == motions.size()) {
                // A recycled footer is returned unchanged because its content never varies.
                return view != null ? view : inflater.inflate(R.layout.item_select_motion_footer, null);
            }
            if (view == null) {
                view = inflater.inflate(R.layout.item_select_motion, null);
            }
            IMotion motion = motions.get(i);
            ((TextView) view.findViewById(R.id.motion_name)).setText(motion.getName());
            // The tip marks motions already in the plan, which the click handler refuses to tick.
            boolean inPlan = motionIds.contains(motion.getMotionId());
            view.findViewById(R.id.motion_tip).setVisibility(inPlan ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the check mark's space, so row layout doesn't shift
            // when it is toggled.
            view.findViewById(R.id.motion_checked).setVisibility(selected.contains(motion) ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
    }

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads both sources for the same part, then redraws.
            loadMotions();
            adapter.notifyDataSetChanged();
        }
    }
}
