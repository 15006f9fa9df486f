/*
 * Edits one motion category (part) and lists its motions. The intent supplies partId and a part
 * object. A ClassPart is shown read-only with no save or delete; anything else is treated as a
 * CustomPart that can be renamed by POST (task 101) or deleted by DELETE (task 115). refresh
 * applies a successful reply to the local CustomPart data, broadcasts "Part.Changed" and closes. A
 * receiver for "motion.changed", registered in onCreate and removed in onDestroy, reloads the
 * motion list.
 */
package com.syritix.coachapp.main.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.db.entity.ClassPart;
import com.syritix.coachapp.db.entity.CustomMotion;
import com.syritix.coachapp.db.entity.CustomPart;
import com.syritix.coachapp.main.calendar.ActivityAddMotion;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ActivityEditPart extends BasicActivity {
    EditText partName;
    Object part;
    TextView btnDelete;
    long partId;
    ListView motionListView;
    MotionListAdapter adapter;
    Receiver receiver;

    int Result_Motion_Add = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // partId must be read before init, because init builds the adapter that loads motions for
        // it; a missing extra gives 0.
        partId = intent.getLongExtra("partId", 0);
        part = intent.getSerializableExtra("part");

        setChildContentView(R.layout.activity_edit_part);

        init();

        setTitle(getString(R.string.title_edit_part));
        if (part instanceof ClassPart) {
            // Made not focusable, so the predefined name cannot be edited.
            partName.setFocusable(false);

            ClassPart classPart = (ClassPart)part;
            partName.setText(classPart.getName());

            btnDelete.setVisibility(View.GONE);
        }else{
            partName.setFocusable(true);

            btnDelete.setVisibility(View.VISIBLE);

            // Any part that is not a ClassPart is cast here, so the extra must be one of these two
            // types.
            CustomPart customPart = (CustomPart)part;
            partName.setText(customPart.getName());

            showRightButtonWithText(getString(R.string.save));
            setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The duplicate check against every stored custom part's name runs first, then
                    // the empty check; only a name that passes both is posted.
                    if(containName(partName.getText().toString())) {
                        showAlert(getString(R.string.part_can_not_be_same));
                    }else{
                        String name = partName.getText().toString();
                        if(name == null || name.isEmpty()) {
                            showAlert("分类名称不能未空");
                        }else {
                            save();
                        }
                    }
                }
            });
        }

        // Registered only here and unregistered in onDestroy, which ties the receiver to this
        // screen's lifetime.
        receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter("motion.changed");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void init() {
        super.init();

        partName = (EditText)findViewById(R.id.part_name);
        btnDelete = (TextView) findViewById(R.id.btn_delete_part);

        motionListView = (ListView) findViewById(R.id.motion_list);
        // The adapter loads this part's motions once here; later changes reach it only through the
        // receiver calling motionChanged.
        adapter = new MotionListAdapter(this, partId);
        motionListView.setAdapter(adapter);
        motionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                Intent intent = new Intent(ActivityEditPart.this, ActivityAddMotion.class);
                intent.putExtra("partId", partId);
                // Position i maps straight to the adapter's list, so the tapped motion is passed
                // whole to the edit screen along with partId.
                CustomMotion customMotion = (CustomMotion) adapter.getItem(i);
                intent.putExtra("motion", customMotion);
                startActivity(intent);
            }
        });

        // Runs after the adapter is set so it works on the current rows; motionChanged runs it
        // again after each reload.
        Utils.setListViewHeightBasedOnChildren(motionListView);
    }

    public void doClick(View view) {
        if (view.getId() == R.id.btn_delete_part) {
            // Deleting is refused while the part still has motions: one motion left gives the
            // alert and no request.
            List<CustomMotion> customMotions = CustomMotion.motions(this, partId);
            if (customMotions.size() > 0) {
                showAlert(getString(R.string.please_delete_motion));

            } else {
                doRequestDelete();
            }
        } else if (view.getId() == R.id.btn_add_motion) {
            Intent intent = new Intent();
            intent.setClass(this, ActivityAddMotion.class);
            intent.putExtra("partId", partId);
            startActivityForResult(intent, Result_Motion_Add);
        }
    }

    /**
     * Exact, case-sensitive match against every custom part; an empty list returns false.
     */
    private boolean containName(String name)
    {
        List<CustomPart> customParts = CustomPart.parts(this);
        for (CustomPart customPart : customParts)
        {
            if (customPart.getName().equals(name))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        // param[0] is the task number the request was sent with: 101 from save, 115 from
        // doRequestDelete; any other number is ignored here.
        int taskNum = Integer.parseInt(param[0].toString());
        if (taskNum == 101) {
            Gson gson = new Gson();
            String data = param[1].toString();
            Log.i("refresh", data);
            CustomPart customPart = CustomPart.getByPartId(this, partId);
            // The saved name is taken from the box when the reply arrives and written to the local
            // CustomPart found by partId.
            customPart.setName(partName.getText().toString());
            CustomPart.update(this, customPart);

            Toast toast = Toast.makeText(this, getString(R.string.save_ok), Toast.LENGTH_LONG);
            toast.show();

            Intent intent = new Intent("Part.Changed");
            sendBroadcast(intent);

            finish();
        }else if (taskNum == 115) {
            showToast(getString(R.string.delete_ok));

            // Local removal happens only after the success reply, and then "Part.Changed" is
            // broadcast, as after a save.
            CustomPart.removeByPartId(this, partId);
            // 通知修改了分类
            Intent intent = new Intent("Part.Changed");
            sendBroadcast(intent);

            finish();

        }
    }

    private void save()
    {
        String url = getString(R.string.request_url) + "motion/part";
        RequestParams requestParams = new RequestParams();
        requestParams.put("name", partName.getText().toString());
        requestParams.put("id", partId);

        String loading = getString(R.string.calendar_add_setting_loading);
        HttpHelper.doPostRequest(this, url, requestParams, 101, loading);
    }

    private void doRequestDelete()
    {
        // The part id goes in the path, so part 7 gives motion/part/7 after request_url.
        String url = getString(R.string.request_url) + "motion/part/" + partId;
        HttpHelper.doDeleteRequest(this, url, 115, getString(R.string.deleting));
    }

    private void motionChanged()
    {
        // The motions are reloaded before the list is resized, so the resize step sees the new
        // rows.
        adapter.refresh();
        Utils.setListViewHeightBasedOnChildren(motionListView);
    }

    private class MotionListAdapter extends BaseAdapter {
        List<CustomMotion> motions;
        Context context;
        long partId;

        public MotionListAdapter(Context context,  long partId) {

            this.context = context;
            this.partId = partId;
            motions = CustomMotion.motions(context, partId);
        }

        public void refresh()
        {
            motions = CustomMotion.motions(context, partId);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return motions.size();
        }

        @Override
        public Object getItem(int i) {
            return motions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // Rows are inflated once and then recycled, with the Holder kept in the tag to avoid
            // repeated findViewById calls.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_motion_list, null);
                holder = new Holder();
                holder.name = (TextView) view.findViewById(R.id.motion_name);
                holder.section = (TextView) view.findViewById(R.id.motion_section);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            // Only the first row shows its section header, so the list has a single header on top.
            if (i == 0) {
                holder.section.setVisibility(View.VISIBLE);
            }else{
                holder.section.setVisibility(View.GONE);
            }

            CustomMotion customMotion = motions.get(i);
            holder.name.setText(customMotion.getName());

            return view;
        }

        class Holder {
            private TextView name;
            private TextView section;
        }
    }

    /**
     * The intent's contents are ignored; any "motion.changed" broadcast triggers a full reload.
     */
    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            motionChanged();
        }
    }
}
