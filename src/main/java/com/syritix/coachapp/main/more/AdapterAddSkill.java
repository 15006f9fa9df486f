/*
 * Fills a skill grid from maps, using a holder kept as the view's tag to skip repeated view
 * lookups. The name goes into the text view, the "image" string is looked up by name as a drawable
 * in this package, and the check mark shows only when "select" is the Integer 1.
 */
package com.syritix.coachapp.main.more;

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
 * Skill cells. Each map holds "name", "image" (a drawable name) and "select"; only select 1 shows
 * the check mark.
 */
public class AdapterAddSkill extends BaseAdapter {
    private Context context;
    private List<Map> skillList;

    public AdapterAddSkill(Context context, List<Map> skillList) {
        this.context = context;
        this.skillList = skillList;
    }

    @Override
    public int getCount() {
        return skillList.size();
    }

    @Override
    public Object getItem(int position) {
        return skillList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_skill_add, null);
            holder = new Holder();
            holder.skillImageIv = (ImageView) convertView.findViewById(R.id.skillImageIv);
            holder.skillNameTv = (TextView) convertView.findViewById(R.id.skillNameTv);
            holder.skillSelectIv = (ImageView) convertView.findViewById(R.id.skillSelectIv);
            // Storing the holder as the tag lets a recycled cell reach its three views without
            // calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Map map = skillList.get(position);
        holder.skillNameTv.setText((String) map.get("name"));
        holder.skillImageIv.setImageResource(context.getResources().getIdentifier(
                (String) map.get("image"), "drawable", context.getPackageName()));
        holder.skillSelectIv.setVisibility(
                Integer.valueOf(1).equals(map.get("select")) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class Holder {
        ImageView skillImageIv;
        TextView skillNameTv;
        ImageView skillSelectIv;
    }
}
