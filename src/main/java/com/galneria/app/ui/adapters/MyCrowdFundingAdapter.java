/*
 * Paged list of the user's funding orders on top of LoadingMoreAdapter, which routes the footer
 * row and hands every other position here, so the position used below is the index in mList. Each
 * row takes its picture and titles from the order's info, and its price and status label from the
 * order itself.
 */
package com.galneria.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galneria.app.R;
import com.galneria.app.data.remote.response.FundingOrderResponse;

import java.util.List;

/**
 * The fundings the user has joined, one order per row, then the loading footer as the last row.
 * A click on an order row goes to the listener with the row's position in the list.
 */
public class MyCrowdFundingAdapter extends LoadingMoreAdapter<FundingOrderResponse> {

    private OnItemClickListener mOnItemClickListener;

    public MyCrowdFundingAdapter(Context context, List<FundingOrderResponse> objects) {
        super(context, objects);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_my_crowd_funding, parent, false));
        // The click reads the adapter position when it happens and drops NO_POSITION, which the
        // holder reports while its row's place is unknown, such as after a removal.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        FundingOrderResponse order = mList.get(position);
        // The thumbnail and the three texts are set only when the order has info; the price and
        // the status below are set in every case.
        if (order.getInfo() != null) {
            Glide.with(mContext).load(order.getInfo().getImage()).centerCrop().into(holder.ivThumbnail);
            holder.tvTitle.setText(order.getInfo().getFundingTitle());
            holder.tvItemTitle.setText(order.getInfo().getItemTitle());
            holder.tvDescription.setText(order.getInfo().getItemDigest());
        }
        // The price is shown in its plain String.valueOf form, with no currency sign or rounding.
        holder.tvPrice.setText(String.valueOf(order.getPrice()));
        holder.tvStatus.setText(getStatusText(order.getFundingStatus()));
    }

    /**
     * The funding statuses an order can be in, as FundingItemOrderActivity shows them.
     */
    private String getStatusText(int fundingStatus) {
        // Statuses 1, 2, 4 and 5 have labels; 0, 3 and any other value give an empty string, so
        // the status text is blank.
        switch (fundingStatus) {
            case 1:
                return "众筹中";
            case 2:
                return "众筹失败";
            case 4:
                return "众筹成功";
            case 5:
                return "商品已生成";
            default:
                return "";
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumbnail;
        TextView tvTitle;
        TextView tvItemTitle;
        TextView tvDescription;
        TextView tvPrice;
        TextView tvStatus;

        ViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvItemTitle = itemView.findViewById(R.id.tv_item_title);
            tvDescription = itemView.findViewById(R.id.tv_description);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }
    }
}
