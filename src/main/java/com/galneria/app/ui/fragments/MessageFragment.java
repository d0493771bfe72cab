/*
 * Shows four fixed message groups with each group's latest text and unread count. onCreate builds
 * the groups and onViewCreated wires the list and performs the first load. loadData copies the
 * system, deal, social and funding parts of the response into positions 0 to 3, in that order. The
 * fragment listens on EventBus from onCreateView to onDestroyView and reloads when an
 * AutoRefreshEvent names it.
 */
package com.galneria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.MessageRepository;
import com.galneria.app.data.event.AutoRefreshEvent;
import com.galneria.app.data.model.MessageGroup;
import com.galneria.app.data.remote.response.NewMessageResponse;
import com.galneria.app.ui.activities.NotificationActivity;
import com.galneria.app.ui.adapters.MessageGroupAdapter;
import com.galneria.app.ui.adapters.OnItemClickListener;
import com.galneria.app.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MessageFragment extends BaseFragment {

    MessageRepository mMessageRepository;

    @BindView(R.id.rv_message_group)
    RecyclerView mRvMessageGroup;
    @BindView(R.id.btn_reminder_settings)
    TextView mBtnReminderSettings;
    /**
     * Order matters: loadData and handleUMengEvent address the groups by index, so reordering
     * these adds breaks both.
     */
    private List<MessageGroup> mList = new ArrayList<>();
    private MessageGroupAdapter mAdapter;

    public static MessageFragment newInstance() {
        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first argument is the group type that the click handler passes to
        // NotificationActivity.
        mList.add(new MessageGroup(1, "系统通知", R.drawable.ic_message_system));
        mList.add(new MessageGroup(2, "订单通知", R.drawable.ic_message_deal));
        mList.add(new MessageGroup(3, "社交提醒", R.drawable.ic_message_social));
        mList.add(new MessageGroup(4, "众筹通知", R.drawable.ic_message_funding));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ButterKnife.bind(this, view);
        // Registration is paired with the unregister in onDestroyView. EventBus rejects
        // registering a subscriber that is already registered, so the pair must stay balanced.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The repository must be set before the loadData call at the end of this method uses it.
        mMessageRepository = DataManager.getInstance(getActivity().getApplicationContext());

        mAdapter = new MessageGroupAdapter(getActivity(), mList);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                NotificationActivity.start(getActivity(), mList.get(position).getGroupType());
                // The unread count is cleared locally at once, without waiting for a reload.
                // notifyItemChanged redraws only that row.
                mList.get(position).setUnreadCount(0);
                mAdapter.notifyItemChanged(position);
                handleUMengEvent(position);
            }
        });

        mRvMessageGroup.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(1)
                .colorResId(R.color.color_divider)
                .build());
        mRvMessageGroup.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvMessageGroup.setAdapter(mAdapter);

        loadData();
    }

    private void handleUMengEvent(int position) {
        // Only positions 0 to 2 log an event; a click on position 3 logs nothing.
        switch (position) {
            case 0:
                onUMengEvent("message_system");
                break;
            case 1:
                onUMengEvent("message_order");
                break;
            case 2:
                onUMengEvent("message_social");
                break;
        }
    }


    @Subscribe
    public void onAutoRefreshEvent(AutoRefreshEvent event) {
        // Only the event aimed at this fragment triggers a reload, and other refresh ids are
        // ignored.
        if (event.refreshId.equals(AutoRefreshEvent.MESSAGE_FRAGMENT)) {
            loadData();
        }
    }

    /**
     * 获取数据
     */
    private void loadData() {
        mMessageRepository
                .getNewMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NewMessageResponse>() {
                    @Override
                    public void call(NewMessageResponse response) {
                        mList.get(0).setNewMessage(response.getSystem().getText());
                        mList.get(0).setUnreadCount(response.getSystem().getCount());

                        mList.get(1).setNewMessage(response.getDeal().getText());
                        mList.get(1).setUnreadCount(response.getDeal().getCount());

                        mList.get(2).setNewMessage(response.getSocial().getText());
                        mList.get(2).setUnreadCount(response.getSocial().getCount());

                        mList.get(3).setNewMessage(response.getFunding().getText());
                        mList.get(3).setUnreadCount(response.getFunding().getCount());

                        // A full refresh, since all four rows may have changed.
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
