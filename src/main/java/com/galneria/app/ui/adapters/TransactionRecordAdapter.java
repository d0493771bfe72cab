/*
 * Binds wallet bills to rows of R.layout.adapter_transaction_record within LoadingMoreAdapter,
 * which provides mContext and mList. Each row shows the bill's title, its creation time to the
 * minute, and the signed coin amount in a colour that depends on the sign.
 */
package com.galneria.app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galneria.app.R;
import com.galneria.app.data.remote.response.BillResponse;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.List;

/**
 * Wallet records, one row per bill, then the loading footer as the last row.
 */
public class TransactionRecordAdapter extends LoadingMoreAdapter<BillResponse> {

    /**
     * One immutable Joda formatter is shared by all binds instead of being built per row. It
     * formats times in the default time zone.
     */
    private final DateTimeFormatter mFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");

    public TransactionRecordAdapter(Context context, List<BillResponse> objects) {
        super(context, objects);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_transaction_record, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        BillResponse bill = mList.get(position);
        holder.tvTitle.setText(bill.getTitle());
        holder.tvTime.setText(new DateTime().withMillis(bill.getCreateAt()).toString(mFormatter));
        // Income shows with a plus sign in pink, spending keeps its minus sign in grey.
        if (bill.getCoin() > 0) {
            // For example, a coin value of 5 shows "+5", and -3 already carries its sign and shows
            // "-3". A value of 0 takes the else branch and shows "0" in grey.
            holder.tvCoin.setText(String.format("+%s", bill.getCoin()));
            holder.tvCoin.setTextColor(Color.parseColor("#FF6A8D"));
        } else {
            holder.tvCoin.setText(String.valueOf(bill.getCoin()));
            // Both branches set the colour, because a recycled row otherwise keeps the colour of
            // the bill it showed before.
            holder.tvCoin.setTextColor(Color.parseColor("#333333"));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvCoin;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvCoin = itemView.findViewById(R.id.tv_coin);
        }
    }
}
