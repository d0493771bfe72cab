/*
 * Lays out one funding as a single list of four row types. getItemViewType maps each position to a
 * type from the list size, and getItemCount counts the bottom row only once addBottomView has been
 * given a view. The header and bottom share one holder type, a FrameLayout into which the
 * ready-made view is moved on bind. setHtmlCode and setFundingStatus only store their values,
 * which show on the next bind; the header and bottom setters call notifyDataSetChanged themselves.
 */
package com.galneria.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galneria.app.R;
import com.galneria.app.data.remote.entity.FundingItemEntity;

import java.util.List;

/**
 * The items of one funding. Row 0 holds the header view and row 1 the HTML description, both empty
 * until set, so item i is at position i + 2; the bottom view, once added, is the last row. Each
 * item's join button follows the funding status.
 */
public class FundingItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_HEADER and TYPE_BOTTOM fall to the default branch of onCreateViewHolder and both get a
     * container holder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_HTML = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_BOTTOM = 3;
    /**
     * Rows before the first item: the header and the description.
     */
    private static final int LEADING_ROWS = 2;

    private Context mContext;
    private List<FundingItemEntity> mList;
    private View mHeaderView;
    private View mBottomView;
    private String mHtmlCode;
    /**
     * Read by bindItemHolder for every item row, so all join buttons follow one status.
     */
    private int mFundingStatus;
    private OnJoinFundingListener mOnJoinFundingListener;

    public FundingItemAdapter(Context context, List<FundingItemEntity> objects) {
        mContext = context;
        mList = objects;
    }

    /**
     * Row 0 exists even before this call and then holds an empty container; the notify rebinds it
     * so the new view is moved in.
     */
    public void addHeaderView(View view) {
        mHeaderView = view;
        notifyDataSetChanged();
    }

    /**
     * Setting a view adds one row to getItemCount. For example, 3 items give 5 rows before this
     * call and 6 after it, with the bottom at position 5.
     */
    public void addBottomView(View view) {
        mBottomView = view;
        notifyDataSetChanged();
    }

    /**
     * There is no notify here: row 1 shows the new code only when it is next bound, so a caller
     * that changes it after the first layout must notify the adapter.
     */
    public void setHtmlCode(String htmlCode) {
        mHtmlCode = htmlCode;
    }

    /**
     * 0 not started, 1 funding, 2 and 4 ended, 5 ended and on sale at the item price.
     */
    public void setFundingStatus(int fundingStatus) {
        // Stored without a notify, as with setHtmlCode; item rows bound earlier keep their old
        // button until they are rebound.
        mFundingStatus = fundingStatus;
    }

    public void setOnJoinFundingListener(OnJoinFundingListener listener) {
        mOnJoinFundingListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HTML:
                return new HtmlViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_funding_html, parent, false));
            case TYPE_ITEM:
                final ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_funding_item, parent, false));
                // Set once per holder; the position is read at click time, so it stays right after
                // rows move, and NO_POSITION is dropped, which the holder reports while its row's
                // place is unknown, such as after a removal.
                holder.btnJoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (mOnJoinFundingListener != null && position != RecyclerView.NO_POSITION) {
                            mOnJoinFundingListener.onJoinFunding(v, position);
                        }
                    }
                });
                return holder;
            // Header and bottom rows: an empty full-width FrameLayout of wrap-content height,
            // filled in onBindViewHolder.
            default:
                FrameLayout container = new FrameLayout(mContext);
                container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ContainerViewHolder(container);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                ((ContainerViewHolder) holder).setContent(mHeaderView);
                break;
            case TYPE_BOTTOM:
                ((ContainerViewHolder) holder).setContent(mBottomView);
                break;
            case TYPE_HTML:
                ((HtmlViewHolder) holder).setHtml(mHtmlCode);
                break;
            default:
                // Items come after the two leading rows: position 2 is mList index 0, and position
                // 4 is index 2.
                bindItemHolder((ItemViewHolder) holder, mList.get(position - LEADING_ROWS));
                break;
        }
    }

    private void bindItemHolder(ItemViewHolder holder, FundingItemEntity item) {
        holder.tvTitle.setText(item.getTitle());
        holder.tvDescription.setText(item.getDigest());
        holder.tvPrice.setText(String.valueOf(item.getPrice()));
        // Only the first image is shown. A null or empty image list hides the view, and the
        // VISIBLE branch undoes a GONE left by a recycled row.
        if (item.getImages() != null && !item.getImages().isEmpty()) {
            holder.ivImage.setVisibility(View.VISIBLE);
            holder.ivImage.setImageURI(item.getImages().get(0));
        } else {
            holder.ivImage.setVisibility(View.GONE);
        }
        // Status 1 and 5 enable the button, each with its own label. Status 0 and every other
        // value, such as 2, 4 or an unknown one, give a disabled button.
        switch (mFundingStatus) {
            case 0:
                holder.btnJoin.setText("尚未开始");
                holder.btnJoin.setEnabled(false);
                break;
            case 1:
                holder.btnJoin.setText("支持");
                holder.btnJoin.setEnabled(true);
                break;
            case 5:
                holder.btnJoin.setText("购买");
                holder.btnJoin.setEnabled(true);
                break;
            default:
                holder.btnJoin.setText("已结束");
                holder.btnJoin.setEnabled(false);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 items: positions 0 and 1 are the header and the HTML, 2 to 4 are the
        // items, and 5 is the bottom, which exists only when a bottom view is set.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == 1) {
            return TYPE_HTML;
        } else if (position < LEADING_ROWS + mList.size()) {
            return TYPE_ITEM;
        }
        return TYPE_BOTTOM;
    }

    @Override
    public int getItemCount() {
        return LEADING_ROWS + mList.size() + (mBottomView != null ? 1 : 0);
    }

    public interface OnJoinFundingListener {
        /**
         * @param position the adapter position of the item, its list index plus 2
         */
        void onJoinFunding(View view, int position);
    }

    /**
     * Holds the header or bottom view, which the adapter is given ready made.
     */
    static class ContainerViewHolder extends RecyclerView.ViewHolder {

        ContainerViewHolder(FrameLayout itemView) {
            super(itemView);
        }

        void setContent(View content) {
            FrameLayout container = (FrameLayout) itemView;
            // The view is already in this container, so rebinding it does nothing and doesn't
            // detach it.
            if (content != null && content.getParent() == container) {
                return;
            }
            // Clears whatever a recycled holder showed; a null content leaves the container empty.
            container.removeAllViews();
            if (content != null) {
                // A view can have only one parent, and addView throws if it already has one, so
                // the view is first taken out of the container it was in, e.g. another holder that
                // showed it earlier.
                if (content.getParent() != null) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                container.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    static class HtmlViewHolder extends RecyclerView.ViewHolder {
        WebView webView;
        private String mLoadedHtml;

        HtmlViewHolder(View itemView) {
            super(itemView);
            webView = itemView.findViewById(R.id.web_view);
        }

        /**
         * An empty description hides the row; a new one is loaded once.
         */
        void setHtml(String html) {
            if (TextUtils.isEmpty(html)) {
                webView.setVisibility(View.GONE);
                return;
            }
            webView.setVisibility(View.VISIBLE);
            // mLoadedHtml belongs to each holder, so rebinding the same text doesn't reload the
            // page.
            if (!html.equals(mLoadedHtml)) {
                // The HTML is loaded with no base URL and decoded as UTF-8.
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                mLoadedHtml = html;
            }
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView ivImage;
        TextView tvTitle;
        TextView tvDescription;
        TextView tvPrice;
        Button btnJoin;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDescription = itemView.findViewById(R.id.tv_description);
            tvPrice = itemView.findViewById(R.id.tv_price);
            btnJoin = itemView.findViewById(R.id.btn_join);
        }
    }
}
