/*
 * Fills a ListView from contact maps keyed "contact_name", "contact_number" and "ischecked". Rows
 * are recycled through convertView, and every bind sets the name, the number and the mark again,
 * so a reused row never keeps the previous contact's state.
 */
package com.syritix.coachapp.main.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritix.coachapp.R;

import java.util.List;
import java.util.Map;

/**
 * Phone contacts with a check mark: "ischecked" "1" is picked, "2" already a student (shown
 * checked, locked by the caller).
 */
public class ContactsListSelectAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> contacts;

    public ContactsListSelectAdapter(Context context, List<Map<String, String>> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a contact when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contacts_list_select_item, parent, false);
        }
        Map<String, String> contact = contacts.get(position);
        ((TextView) convertView.findViewById(R.id.address_list_name_tv)).setText(contact.get("contact_name"));
        ((TextView) convertView.findViewById(R.id.address_list_phone_tv)).setText(contact.get("contact_number"));
        // Any value other than "1" or "2", including null or a missing key, shows the unchecked
        // image. Calling equals on the literals keeps a null from throwing.
        String checked = contact.get("ischecked");
        ((ImageView) convertView.findViewById(R.id.contacts_checked_img)).setImageResource(
                "1".equals(checked) || "2".equals(checked) ? R.drawable.checked : R.drawable.checkout_nocolor);
        return convertView;
    }
}
