/*
 * Lists requests fetched from the server, opens a tapped one in ActivityRequestDetail, and clears
 * them all after a confirmation dialog. onCreate builds the views in init, starts the load, and
 * registers a receiver for the "request.changed" broadcast, which reloads the list. onDestroy
 * unregisters that receiver. Both network calls go through HttpHelper with a request code, 108 for
 * the load and 112 for the clear, and refresh tells the two results apart by that code in
 * param[0]. Each load replaces the requests list and its adapter, and the clear branch of refresh
 * shares them.
 */
package com.syritix.coachapp.main.student;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.main.student.adapter.RequestListAdapter;
import com.syritix.coachapp.manager.BadgeManager;
import com.syritix.coachapp.service.HttpHelper;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class ActivityRequestList extends BasicActivity {

    ListView requestListView;
    /**
     * Null until the first code 108 result. Each load replaces it, and the clear branch empties it
     * in place, so the adapter built on this same list sees the change.
     */
    List<RequestModel> requests;
    RequestListAdapter requestListAdapter;
    Receiver receiver;

    /**
     * Gson fills this by field name from each element of the load result. It is Serializable, as
     * is its Date, so the item click listener in init can pass it whole in an Intent extra.
     */
    public static class RequestModel  implements Serializable{
        /**
         * Named integer codes; nothing in this class checks that msgType or status hold one of
         * them.
         */
        public interface MsgType{
            public final static int  Friend=0;
            public final static int  Student=1;
            public final static int  FamousStudent=2;
            public final static int  Coach=3;
        }
        public interface Status{
            public final static int  NO=0;
            public final static int  Accept=1;
            public final static int  Reject=2;
        }

        private int readStatus;
        private String content;
        private long id;
        private int status;
        private int  msgType;
        private String title;
        private long srcMsgId;
        private long receiverId;
        /**
         * Read from the response with the yyyy-MM-dd HH:mm:ss pattern that refresh gives Gson.
         */
        private Date sendTime;
        private long senderId;

        public int getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getSrcMsgId() {
            return srcMsgId;
        }

        public void setSrcMsgId(long srcMsgId) {
            this.srcMsgId = srcMsgId;
        }

        public long getReceiverId() {
            return receiverId;
        }

        public void setReceiverId(long receiverId) {
            this.receiverId = receiverId;
        }

        public Date getSendTime() {
            return sendTime;
        }

        public void setSendTime(Date sendTime) {
            this.sendTime = sendTime;
        }

        public long getSenderId() {
            return senderId;
        }

        public void setSenderId(long senderId) {
            this.senderId = senderId;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_request_list);
        init();
        doRequestLoadRequest();

        // Any "request.changed" broadcast while the activity exists reloads the list through
        // Receiver. This registration must stay paired with the unregister in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("request.changed");
        receiver = new Receiver();
        registerReceiver(receiver, intentFilter);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
    }
    @Override
    public void init() {
        super.init();
        // The right-hand button clears all requests, but only once the dialog in doClearBtnClick
        // is confirmed.
        showRightButtonWithText(getString(R.string.clear));
        setTitle(getString(R.string.title_request_list));
        mRightIcon.setClickable(true);
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doClearBtnClick();
            }
        });
        requestListView = (ListView) findViewById(R.id.request_list);

        requestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast expects RequestListAdapter to return RequestModel items. A null item is
                // ignored, and any failure to start the detail screen is only printed.
                RequestModel requestModel = (RequestModel) adapterView.getItemAtPosition(i);
                if(requestModel!=null){
                    try {
                        Intent intent = new Intent(ActivityRequestList.this, ActivityRequestDetail.class);
                        intent.putExtra("request", (Serializable) requestModel);
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    private void doClearBtnClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_tip));
        builder.setMessage(getString(R.string.dialog_message_clear_request));
        // The negative button, labeled with the commit string, is the one that sends the delete.
        // The positive button, labeled cancel, only closes the dialog.
        builder.setNegativeButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                doRequestClearRequest();
            }
        });
        builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        // Only code 108, the load request, carries a JSONArray. Every other code, including 112
        // from the clean request, takes the clear branch, which empties requests and the adapter
        // built by an earlier 108 response, if there was one.
        if (Integer.parseInt(param[0].toString()) == 108) {
            JSONArray jsonArray = (JSONArray) param[1];
            Log.i("refresh", jsonArray.toString());
            // sendTime strings in the response must match this pattern for Gson to read them into
            // a Date.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            requests = gson.fromJson(jsonArray.toString(), new TypeToken<List<RequestModel>>() {
            }.getType());
            // A new adapter is built for each load, so the list view shows the latest requests
            // list rather than an older one.
            requestListAdapter = new RequestListAdapter(this, requests);
            requestListView.setAdapter(requestListAdapter);
            BadgeManager.setCount(this,0);
        }else{
            // requests is null when no load has succeeded yet, and then only the toast appears.
            if (requests != null) {
                requests.clear();
                requestListAdapter.notifyDataSetChanged();
            }
            showToast(getString(R.string.delete_ok));
        }
    }

    private void doRequestLoadRequest() {
        // Sent with code 108, which refresh reads as a load result.
        String url = getString(R.string.request_url) + "friend/requests/read/" +"/0/" + "1000";
        HttpHelper.doGetRequest(this, url, null, 108, getString(R.string.reading));
    }

    private void doRequestClearRequest(){

        // Sent with code 112. refresh takes its result through the clear branch and empties the
        // local list without reloading.
        String url = getString(R.string.request_url) + "friend/request/clean" ;
        HttpHelper.doDeleteRequest(this,url,112,getString(R.string.deleting));
    }

    private void refreshRequestList(){
        doRequestLoadRequest();
    }
    /**
     * Each received broadcast starts a fresh load, which replaces the list and adapter in refresh.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshRequestList();
        }
    }
}
