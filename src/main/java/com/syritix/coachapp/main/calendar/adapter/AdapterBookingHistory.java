/*
 * Binds each CalendarOrder to an item_booking_history row for a RecyclerView, and ViewHolder looks
 * up the row's four views once. Clicks go to an optional listener set with
 * setmOnBookingItemClickListener, which receives the row's adapter position at the moment of the
 * click.
 */
package com.syritix.coachapp.main.calendar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.db.entity.CalendarOrder;
import com.syritix.coachapp.service.CoachApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Rows of booking orders: the member's avatar and name, the day and the time. The list is kept by
 * reference, so the caller's changes show after notifyDataSetChanged.
 */
public class AdapterBookingHistory extends RecyclerView.Adapter<AdapterBookingHistory.ViewHolder> {
    private List<CalendarOrder> calendarOrders;
    private OnBookingItemClickListener mOnBookingItemClickListener;

    public AdapterBookingHistory(List<CalendarOrder> calendarOrders) {
        this.calendarOrders = calendarOrders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CalendarOrder order = calendarOrders.get(position);
        // Each order must have a student, because both the avatar and the name read it. The image
        // loads asynchronously with the app-wide display options.
        ImageLoader.getInstance().displayImage(order.getStudent().getAvatar(), holder.headButton, CoachApplication.options);
        holder.nameTv.setText(order.getStudent().getName());
        holder.dateTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(order.getBeginTime()));
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        // The time label joins start and end, for example "09:00-10:30".
        holder.timeTv.setText(time.format(order.getBeginTime()) + "-" + time.format(order.getEndTime()));
        // The listener is set again on each bind. Reading getAdapterPosition at click time keeps
        // the index right after inserts or removals, but it can be RecyclerView.NO_POSITION (-1)
        // while the row is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks are ignored. The field is read on each click, so a
                // listener set after binding still works.
                if (mOnBookingItemClickListener != null) {
                    mOnBookingItemClickListener.onBookingItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return calendarOrders.size();
    }

    public void setmOnBookingItemClickListener(OnBookingItemClickListener listener) {
        this.mOnBookingItemClickListener = listener;
    }

    public interface OnBookingItemClickListener {
        void onBookingItemClick(View view, int position);
    }

    /**
     * Caches the row's views so that binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        HeadButton headButton;
        TextView nameTv;
        TextView dateTv;
        TextView timeTv;

        ViewHolder(View view) {
            super(view);
            headButton = (HeadButton) view.findViewById(R.id.headButton);
            nameTv = (TextView) view.findViewById(R.id.nameTv);
            dateTv = (TextView) view.findViewById(R.id.dateTv);
            timeTv = (TextView) view.findViewById(R.id.timeTv);
        }
    }
}
