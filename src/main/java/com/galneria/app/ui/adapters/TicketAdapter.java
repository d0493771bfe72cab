/*
 * Binds tickets to rows of R.layout.adapter_ticket inside LoadingMoreAdapter, which supplies
 * mContext and mList and calls onCreateItemViewHolder and onBindItemViewHolder. Each row shows the
 * coin value, the title, and either an expired label or the day the ticket expires.
 */
package com.galneria.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galneria.app.R;
import com.galneria.app.data.remote.response.TicketResponse;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.util.List;

/**
 * The user's tickets, one row each with its worth in coins and its expiry, then the loading footer
 * as the last row. Expired tickets are dimmed.
 */
public class TicketAdapter extends LoadingMoreAdapter<TicketResponse> {

    public TicketAdapter(Context context, List<TicketResponse> objects) {
        super(context, objects);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_ticket, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        TicketResponse ticket = mList.get(position);
        holder.tvCoin.setText(String.valueOf(ticket.getCoin()));
        holder.tvTitle.setText(ticket.getTitle());
        // getExpireAt is compared with the current epoch milliseconds. The check is strict, so a
        // ticket expiring at this very millisecond still counts as valid.
        boolean expired = ticket.getExpireAt() < System.currentTimeMillis();
        if (expired) {
            holder.tvExpire.setText("已过期");
        } else {
            // The day is formatted as year-month-day in the device's default time zone, which
            // Joda's DateTime uses when no zone is given.
            holder.tvExpire.setText(String.format("有效期至 %s",
                    new DateTime().withMillis(ticket.getExpireAt()).toString(DateTimeFormat.forPattern("yyyy-MM-dd"))));
        }
        // Alpha is reset to 1 for valid tickets as well, since a recycled row may have been dimmed
        // for an expired one.
        holder.itemView.setAlpha(expired ? 0.5f : 1f);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCoin;
        TextView tvTitle;
        TextView tvExpire;

        ViewHolder(View itemView) {
            super(itemView);
            tvCoin = itemView.findViewById(R.id.tv_coin);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvExpire = itemView.findViewById(R.id.tv_expire);
        }
    }
}
