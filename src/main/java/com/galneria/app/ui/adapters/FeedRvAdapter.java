/*
 * Shows a list of status posts in a RecyclerView, with one extra footer row after the last post
 * for a loading indicator. getItemCount adds that footer and getItemViewType marks the final
 * position as the footer. onCreateViewHolder and onBindViewHolder then branch on that type to
 * inflate and fill either a post row or the footer. Post rows get their click listeners once, at
 * creation, and forward taps with the row's position to a single OnItemClickListener. The footer's
 * progress view follows a flag that showLoadingView and hideLoadingView toggle.
 */
package com.galneria.app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galneria.app.R;
import com.galneria.app.common.imageloader.QiNiuImage;
import com.galneria.app.data.remote.entity.AtEntity;
import com.galneria.app.data.remote.entity.StatusMediaEntity;
import com.galneria.app.data.remote.response.StatusResponse;
import com.galneria.app.utils.CollectionUtils;
import com.galneria.app.utils.StringUtils;
import com.galneria.app.widget.MAvatarView;
import com.galneria.app.widget.SimpleClickable;

import java.util.List;

public class FeedRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Kept as passed, not copied; it is read on every bind and count, so whoever changes it must
     * notify the adapter.
     */
    private List<StatusResponse> mList;
    /**
     * Read only when the footer row is bound, so a change shows once that row is rebound.
     */
    private boolean mIsShowLoading = false;
    /**
     * May be null; every click path checks it before calling.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Stays 0 until setFeedType is called; only the value 7 lets a row's top flag show.
     */
    private int mFeedType;

    public FeedRvAdapter(Context context, List<StatusResponse> objects) {
        mContext = context;
        mList = objects;
    }

    public void setFeedType(int type) {
        // Nothing is rebound here, so rows already on screen keep their top flag until they are
        // next bound.
        mFeedType = type;
    }

    // #########################################################################
    // 外部接口.
    // #########################################################################

    public void setOnItemListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 显示底层加载 View.
     */
    public void showLoadingView() {
        mIsShowLoading = true;
        // The footer is always at getItemCount() - 1, so notifying that item rebinds the footer
        // with the new flag; with an empty list that is position 0.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 隐藏底部加载 View.
     */
    public void hideLoadingView(boolean refresh) {
        mIsShowLoading = false;
        // With refresh false only the flag changes, and the footer keeps its old progress state
        // until it is next bound.
        if (refresh) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    // #########################################################################
    // override.
    // #########################################################################

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two types from getItemViewType arrive here; any other type would leave this
        // null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == R.id.item_default) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_feed, parent, false);
            final ViewHolder viewHolder = new ViewHolder(view);
            holder = viewHolder;
            // Listeners are attached once per holder, not on each bind, and read the position only
            // when tapped, so they stay correct after the holder is reused for another row.
            setupClickableViews(viewHolder);
        } else if (viewType == R.id.item_loading_more) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_loading_more, parent, false);
            holder = new LoadingMoreViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is computed again from the position, which matches the holder because
        // getItemViewType chose its layout for that same position.
        if (getItemViewType(position) == R.id.item_default) {
            bindNormalHolder(holder, position);
        } else if (getItemViewType(position) == R.id.item_loading_more) {
            bindLoadingMoreHolder(holder);
        }
    }

    /**
     * Each of the five views forwards to its own callback, passing getAdapterPosition, the row's
     * place in the adapter at the moment of the click.
     */
    private void setupClickableViews(final ViewHolder holder) {
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickAvatar(v, holder.getAdapterPosition());
                }
            }
        });

        holder.ivThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickSingleView(v, holder.getAdapterPosition());
                }
            }
        });

        holder.ivLikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickLike(v, holder.getAdapterPosition());
                }
            }
        });

        holder.tvDownloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickDownload(v, holder.getAdapterPosition());
                }
            }
        });

        holder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickMore(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * 绑定正常的 Holder.
     *
     * @param viewHolder viewHolder
     * @param position   item 位置.
     */
    private void bindNormalHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because only item_default positions reach this method, and those holders
        // are built as ViewHolder.
        final ViewHolder holder = (ViewHolder) viewHolder;
        // position is always below mList.size() here, since the only extra position is the footer.
        StatusResponse statusData = mList.get(position);

        // 头像
        holder.avatarView.setImageURI(statusData.getAuthor().getAvatar());
        // 徽章
        holder.avatarView.setMarkVisible(statusData.getAuthor().isHot());
        // 昵称
        holder.tvNick.setText(statusData.getAuthor().getNick());
        // 性别年龄
        holder.genderAgeContainer.setBackgroundResource(statusData.getAuthor().getGender() ==
                1 ? R.drawable.bg_gender_age_boy : R.drawable.bg_gender_age_girl);
        // As with the background above, gender 1 picks the male icon and any other value picks the
        // female one.
        holder.ivGender.setImageResource(statusData.getAuthor().getGender() == 1 ?
                R.drawable.ic_feed_male : R.drawable.ic_feed_female);
        holder.tvAge.setText(String.valueOf(statusData.getAuthor().getAge()));
        // 置顶
        holder.ivTopFlag.setVisibility(mFeedType == 7 && statusData.isTop() ? View.VISIBLE : View.GONE);
        // 时间
        holder.tvTime.setText(StringUtils.getFormatTime(statusData.getCreateAt()));
        // 描述
        if (TextUtils.isEmpty(statusData.getText()) && CollectionUtils.isEmpty(statusData.getAtList())) {
            // Hidden only when there is neither text nor any mention; otherwise the description
            // built by getAtClickSpan is shown.
            holder.tvDescription.setVisibility(View.GONE);
        } else {
            holder.tvDescription.setVisibility(View.VISIBLE);
            holder.tvDescription.setText(getAtClickSpan(statusData.getAtList(), statusData.getText()));
            // LinkMovementMethod passes taps on the clickable spans through to them; without it
            // the @ names would not react.
            holder.tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // 图片和视频 (1: 图片, 2: 视频)
        int imageSize = 0;
        int videoSize = 0;
        // The per-type counts feed NineGridAdapter and the price wording below. Both stay 0 when
        // there is no media, which sends a priced post to the video wording.
        if (!CollectionUtils.isEmpty(statusData.getMedias())) {
            for (StatusMediaEntity statusMediaEntity : statusData.getMedias()) {
                if (statusMediaEntity.getMediaType() == 1) {
                    imageSize++;
                } else if (statusMediaEntity.getMediaType() == 2) {
                    videoSize++;
                }
            }
            // More than one item uses the grid, exactly one uses the single view, and none hides
            // both. Each branch sets both views' visibility because holders are reused across
            // rows.
            if (statusData.getMedias().size() > 1) {
                holder.nineGridView.setVisibility(View.VISIBLE);
                holder.singleViewContainer.setVisibility(View.GONE);
                // A new grid adapter is made on every bind from this row's media list and its
                // image and video counts.
                holder.nineGridView.setAdapter(new NineGridAdapter(mContext
                        , mList.get(position).getMedias()
                        , imageSize
                        , videoSize));
                // The listener is replaced on each bind; index is the tapped cell within the grid.
                holder.nineGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        if (mOnItemClickListener != null) {
                            // The position at click time, as the row's other listeners take it.
                            mOnItemClickListener.onClickNineGrid(holder.getAdapterPosition(), index);
                        }
                    }
                });
            } else if (statusData.getMedias().size() == 1) {
                holder.nineGridView.setVisibility(View.GONE);
                holder.singleViewContainer.setVisibility(View.VISIBLE);
                StatusMediaEntity media = statusData.getMedias().get(0);
                // Glide shows the placeholder until the thumbnail arrives, and loading into the
                // view replaces any earlier request for that view, which matters when the row is
                // reused.
                Glide.with(mContext)
                        .load(new QiNiuImage(media.getThumb()))
                        .placeholder(R.drawable.img_status_placeholder_80dp)
                        .centerCrop()
                        .into(holder.ivThumbnail);
                // Only a video shows the play icon and duration; for an image both are set back to
                // GONE so a reused row does not keep them.
                if (media.getMediaType() == 2) {
                    holder.ivVideoPlay.setVisibility(View.VISIBLE);
                    holder.tvVideoDuration.setVisibility(View.VISIBLE);
                    holder.tvVideoDuration.setText(StringUtils.getFormatDuration(media.getDuration()));
                } else {
                    holder.ivVideoPlay.setVisibility(View.GONE);
                    holder.tvVideoDuration.setVisibility(View.GONE);
                }
            }
        } else {
            holder.nineGridView.setVisibility(View.GONE);
            holder.singleViewContainer.setVisibility(View.GONE);
        }

        // 价格交易信息
        if (statusData.getPrice() <= 0) {
            holder.tvPriceInformation.setVisibility(View.GONE);
        } else {
            holder.tvPriceInformation.setVisibility(View.VISIBLE);
            // Any image at all picks the image wording, even when videos are mixed in: 2 images
            // and 1 video give the image text, while 0 images give the video text. A funding post
            // gets the same prefix in both cases.
            if (imageSize > 0) {
                String imagePriceStr = String.format("遮挡图片售价%s棒棒糖，已售出%s套", statusData.getPrice(), statusData.getBuyCount());
                if (statusData.isFunding()) {
                    imagePriceStr = "「众筹状态」" + imagePriceStr;
                }
                holder.tvPriceInformation.setText(imagePriceStr);
            } else {
                String videoPriceStr = String.format("视频售价%s棒棒糖，已售出%s套", statusData.getPrice(), statusData.getBuyCount());
                if (statusData.isFunding()) {
                    videoPriceStr = "「众筹状态」" + videoPriceStr;
                }
                holder.tvPriceInformation.setText(videoPriceStr);
            }
        }

        // 点击率
        holder.tvSeeCount.setText(StringUtils.getFormatNumber(statusData.getViewCount()));
        // Liked and not-liked posts each set the icon and the count color, since the holder may
        // have shown the other state before.
        holder.ivLikeIcon.setImageResource(statusData.isLike() ? R.drawable.ic_feed_like_pink : R.drawable.ic_feed_like);
        int likeColor = ContextCompat.getColor(mContext, statusData.isLike() ? R.color.m_pink : R.color.color_999);
        holder.tvLikeCount.setTextColor(likeColor);
        holder.tvLikeCount.setText(StringUtils.getFormatNumber(statusData.getLikeCount()));

        // 下载信息
        if (statusData.isDownload()) {
            holder.tvDownloadText.setVisibility(View.VISIBLE);
            holder.tvDownloadCount.setVisibility(View.VISIBLE);
            if (statusData.isBuyDownload()) {
                holder.tvDownloadText.setBackgroundResource(R.drawable.bg_download_text);
                holder.tvDownloadText.setTextColor(Color.WHITE);
            } else {
                holder.tvDownloadText.setBackgroundResource(R.drawable.bg_buy_download_text);
                holder.tvDownloadText.setTextColor(Color.parseColor("#7ED321"));
            }
            holder.tvDownloadCount.setText(StringUtils.getFormatNumber(statusData.getDownloadCount()));
        } else {
            holder.tvDownloadText.setVisibility(View.GONE);
            holder.tvDownloadCount.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定正在加载的 Holder.
     */
    private void bindLoadingMoreHolder(RecyclerView.ViewHolder viewHolder) {
        LoadingMoreViewHolder holder = (LoadingMoreViewHolder) viewHolder;
        // The footer row always exists; only its progress view is shown or hidden.
        holder.progressView.setVisibility(mIsShowLoading ? View.VISIBLE : View.GONE);
    }

    private SpannableStringBuilder getAtClickSpan(List<AtEntity> ats, String text) {
        final View.OnClickListener lAtClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the user id from the tag of the view handed to the listener, cast to
                // String, and forwards it.
                String userId = (String) v.getTag();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickAt(userId);
                }
            }
        };
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!CollectionUtils.isEmpty(ats)) {
            for (int i = 0; i < ats.size(); i++) {
                if (i != 0) {
                    ssb.append("  ");
                }
                // start is taken before the @ so each span covers the @ and the nick but not the
                // separator; SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended after it outside the
                // span.
                int start = ssb.length();
                ssb.append("@");
                ssb.append(ats.get(i).getNick());
                ssb.setSpan(new SimpleClickable(mContext, ats.get(i).getUserId(), lAtClick, Color.BLACK)
                        , start
                        , ssb.length()
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(text)) {
                ssb.append("  ");
                ssb.append(text);
            }
        } else {
            // Without mentions the text is appended alone; bindNormalHolder calls this only when
            // the text is non-empty in that case.
            ssb.append(text);
        }
        return ssb;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, and every earlier position maps to mList at the
        // same index.
        return position == getItemCount() - 1 ? R.id.item_loading_more : R.id.item_default;
    }

    @Override
    public int getItemCount() {
        // One more than the list for the footer, so the count is at least 1 even for an empty
        // list.
        return mList.size() + 1;
    }

    // #########################################################################
    // static class.
    // #########################################################################

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.header_container)
        RelativeLayout headerContainer;
        @BindView(R.id.avatar_view)
        MAvatarView avatarView;
        @BindView(R.id.tv_nick)
        TextView tvNick;
        @BindView(R.id.iv_gender)
        ImageView ivGender;
        @BindView(R.id.tv_age)
        TextView tvAge;
        @BindView(R.id.gender_age_container)
        LinearLayout genderAgeContainer;
        @BindView(R.id.iv_top_flag)
        ImageView ivTopFlag;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_description)
        TextView tvDescription;
        @BindView(R.id.iv_thumbnail)
        ImageView ivThumbnail;
        @BindView(R.id.iv_video_play)
        ImageView ivVideoPlay;
        @BindView(R.id.tv_video_duration)
        TextView tvVideoDuration;
        @BindView(R.id.single_view_container)
        RelativeLayout singleViewContainer;
        @BindView(R.id.main_content_container)
        FrameLayout mainContentContainer;
        @BindView(R.id.tv_price_information)
        TextView tvPriceInformation;
        @BindView(R.id.view_divider)
        View viewDivider;
        @BindView(R.id.tv_see_count)
        TextView tvSeeCount;
        @BindView(R.id.iv_like_icon)
        ImageView ivLikeIcon;
        @BindView(R.id.tv_like_count)
        TextView tvLikeCount;
        @BindView(R.id.tv_download_text)
        TextView tvDownloadText;
        @BindView(R.id.tv_download_count)
        TextView tvDownloadCount;
        @BindView(R.id.iv_more)
        ImageView ivMore;
        @BindView(R.id.bottom_container)
        RelativeLayout mBottomContainer;
        @BindView(R.id.nine_grid_view)
        GridView nineGridView;

        ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind locates the matching view binding for this holder and fills the
            // @BindView fields from itemView, so every listed id must be present in adapter_feed.
            ButterKnife.bind(this, itemView);
        }
    }

    // #########################################################################
    // Interface.
    // #########################################################################

    public interface OnItemClickListener {

        /**
         * Positions passed to these callbacks are adapter positions read at click time; onClickAt
         * gets only the mentioned user's id.
         */
        void onClickAvatar(View view, int position);

        void onClickAt(String userId);

        void onClickSingleView(View view, int position);

        void onClickLike(View view, int position);

        void onClickDownload(View view, int position);

        void onClickMore(View view, int position);

        /**
         * position is the row, and index is the tapped cell in that row's grid.
         */
        void onClickNineGrid(int position, int index);
    }
}
