/*
 * Lists recharge options from a list of rule responses for a list or grid widget, reusing each
 * row's view holder through the view's tag. getView fills in the icon, coin count, optional bonus
 * ticket count, new-user badge and price. The price text's enabled state and isEnabled both follow
 * each rule's availability flag, so unavailable rows render disabled and cannot be selected.
 */
package com.galneria.app.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galneria.app.R;
import com.galneria.app.data.remote.response.RuleResponse;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {

    private Context mContext;
    private List<RuleResponse> mList;
    /**
     * When true every row gets the dialog background; the flag is fixed for the adapter, so
     * recycled rows never need it reset.
     */
    private final boolean isDialog;
    private final Typeface mTypeface;

    public RechargeAdapter(Context context, List<RuleResponse> objects, boolean isDialog, Typeface typeface) {
        mContext = context;
        mList = objects;
        mTypeface = typeface;
        this.isDialog = isDialog;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public RuleResponse getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_wallet_recharge, parent, false);
            holder = new ViewHolder(convertView);
            // The holder rides on the view's tag so later calls with this convertView skip the
            // view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isDialog) {
            convertView.setBackgroundResource(R.drawable.bg_recharge_item);
        }

        Glide.with(mContext).load(mList.get(position).getIcon()).into(holder.ivLollipop);
        holder.tvLollipopCount.setText(String.valueOf(mList.get(position).getCoin()));
        holder.tvLollipopCount.setTypeface(mTypeface);

        // A count of 5, for example, shows +5 next to the ticket icon; zero or less hides both.
        if (mList.get(position).getTicketCount() > 0) {
            holder.tvExtra.setVisibility(View.VISIBLE);
            holder.ivTicket.setVisibility(View.VISIBLE);
            holder.tvExtra.setText(String.format("+%s", mList.get(position).getTicketCount()));
        } else {
            holder.tvExtra.setVisibility(View.GONE);
            holder.ivTicket.setVisibility(View.GONE);
        }

        if (mList.get(position).isFirst()) {
            holder.tvNewUsersExclusive.setVisibility(View.VISIBLE);
        } else {
            holder.tvNewUsersExclusive.setVisibility(View.GONE);
        }

        float amount = mList.get(position).getAmount();
        // The amount is divided as a float, so 600 shows as 6.0 and 650 as 6.5, each followed by
        // the currency suffix.
        holder.tvMoney.setText(String.format("%s元", amount / 100));
        holder.tvMoney.setEnabled(mList.get(position).isAvailable());

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Unavailable rows are reported as disabled, so the hosting list does not treat them as
        // clickable.
        return mList.get(position).isAvailable();
    }

    static class ViewHolder {
        @BindView(R.id.iv_lollipop)
        ImageView ivLollipop;
        @BindView(R.id.tv_lollipop_count)
        TextView tvLollipopCount;
        @BindView(R.id.tv_extra)
        TextView tvExtra;
        @BindView(R.id.iv_ticket)
        ImageView ivTicket;
        @BindView(R.id.tv_new_users_exclusive)
        TextView tvNewUsersExclusive;
        @BindView(R.id.tv_money)
        TextView tvMoney;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
