/*
 * Shows a user's profile page: the user id comes from the launching intent, a presenter loads the
 * profile, and the results come back through the PersonalPageContract.View callbacks in this
 * class. The presenter decides whether the page belongs to the viewer or to someone else. The
 * viewer's own page gets an edit button and a tappable banner for changing the background. Another
 * user's page gets a follow button, a block and report menu, and buy buttons for contacts. A
 * contact purchase finishes as a BuyGoodsEvent on EventBus, so the activity stays registered from
 * onCreate to onDestroy. A background change chains three steps: the system image picker, a UCrop
 * crop at 25:16, then an upload through the presenter while a progress dialog shows.
 */
package com.galneria.app.ui.activities.personal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yalantis.ucrop.UCrop;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.event.BuyGoodsEvent;
import com.galneria.app.data.model.BuyGoodsModel;
import com.galneria.app.data.model.NanpaCodeInfo;
import com.galneria.app.data.model.UserInfo;
import com.galneria.app.data.remote.APIErrorHandler;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.response.BaseStatusResponse;
import com.galneria.app.data.remote.response.BuyCodeResponse;
import com.galneria.app.data.remote.response.UserResponse;
import com.galneria.app.ui.activities.FollowsFansActivity;
import com.galneria.app.ui.activities.post.GalleryActivity;
import com.galneria.app.ui.activities.post.GalleryConfig;
import com.galneria.app.ui.adapters.OnItemClickListener;
import com.galneria.app.ui.adapters.PersonalThumbnailRvAdapter;
import com.galneria.app.ui.base.BasePresenter;
import com.galneria.app.ui.base.MVPActivity;
import com.galneria.app.ui.fragments.BuyGoodsDialogFragment;
import com.galneria.app.ui.fragments.NanpaCodeDialogFragment;
import com.galneria.app.utils.CollectionUtils;
import com.galneria.app.utils.MFileNameUtils;
import com.galneria.app.utils.MFileUtils;
import com.galneria.app.utils.StringUtils;
import com.galneria.app.widget.MAlertDialog;
import com.galneria.app.widget.MAvatarView;
import com.galneria.app.widget.MTitleBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.adapter.rxjava.HttpException;

public class PersonalPageActivity extends MVPActivity implements PersonalPageContract.View {
    @SuppressWarnings("unused")
    private static final String TAG = PersonalPageActivity.class.getSimpleName();
    /**
     * Request codes that keep the picker result and the crop result apart in onActivityResult.
     * They must differ from each other and from any other request code this activity uses.
     */
    public static final int REQUEST_CODE_GALLERY = 12;
    public static final int REQUEST_CODE_CROP = 14;

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;
    @BindView(R.id.btn_follow)
    FrameLayout mBtnFollow;
    @BindView(R.id.btn_fans)
    LinearLayout mBtnFans;
    @BindView(R.id.btn_buy_wx)
    Button mBtnBuyWx;
    @BindView(R.id.btn_buy_qq)
    Button mBtnBuyQq;
    @BindView(R.id.btn_buy_phone)
    Button mBtnBuyPhone;
    @BindView(R.id.tv_nick)
    TextView mTvNick;
    @BindView(R.id.tv_verify_source)
    TextView mTvVerifySource;
    @BindView(R.id.tv_height)
    TextView mTvHeight;
    @BindView(R.id.tv_weight)
    TextView mTvWeight;
    @BindView(R.id.tv_measurements)
    TextView mTvMeasurements;
    @BindView(R.id.tv_area)
    TextView mTvArea;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.tv_constellation)
    TextView mTvConstellation;
    @BindView(R.id.tv_school)
    TextView mTvSchool;
    @BindView(R.id.tv_job)
    TextView mTvJob;
    @BindView(R.id.tv_wechat_cert)
    TextView mTvWechatCert;
    @BindView(R.id.tv_qq_cert)
    TextView mTvQQCert;
    @BindView(R.id.tv_phone_cert)
    TextView mTvPhoneCert;
    @BindView(R.id.tv_photo_cert)
    TextView mTvPhotoCert;
    @BindView(R.id.tv_status_text1)
    TextView mTvStatusText1;
    @BindView(R.id.tv_status_text2)
    TextView mTvStatusText2;
    @BindView(R.id.tv_description)
    TextView mTvDescription;
    @BindView(R.id.tv_follow_text)
    TextView mTvFollowText;
    @BindView(R.id.tv_relation_status)
    TextView mTvRelationStatus;
    @BindView(R.id.tv_status_count)
    TextView mTvStatusCount;
    @BindView(R.id.tv_fans_count)
    TextView mTvFansCount;
    @BindView(R.id.avatar_view)
    MAvatarView mAvatarView;
    @BindView(R.id.btn_edit)
    TextView mBtnEdit;
    @BindView(R.id.tag_group)
    TagGroup mTagGroup;
    @BindView(R.id.tv_status_none)
    TextView mTvStatusNone;
    @BindView(R.id.btn_post_status)
    TextView mBtnPostStatus;
    @BindView(R.id.base_info_container)
    RelativeLayout mBaseInfoContainer;
    @BindView(R.id.status_list_container)
    LinearLayout mStatusListContainer;
    @BindView(R.id.status_none_container)
    RelativeLayout mStatusNoneContainer;
    @BindView(R.id.v_container)
    LinearLayout mVContainer;
    @BindView(R.id.follow_container)
    FrameLayout mFollowContainer;
    @BindView(R.id.rv_status)
    RecyclerView mRvStatus;
    @BindView(R.id.banner_view)
    SimpleDraweeView mBannerView;

    /**
     * Assigned in providePresenters. onCreate calls loadData on it right after super.onCreate, so
     * providePresenters must have run by then.
     */
    private PersonalPageContract.Presenter mPresenter;

    /**
     * Same "userId" extra that providePresenters hands to the presenter. It is the target of
     * follow, block, report and buy calls, and the base of the uploaded background's file name.
     */
    private String mUserId;
    /**
     * Backing list shared with mThumbnailAdapter. showStatusesUI refills it in place and then
     * notifies the adapter, so the field must never be reassigned once the adapter holds it.
     */
    private List<BaseStatusResponse> mThumbnailList;

    private PersonalThumbnailRvAdapter mThumbnailAdapter;

    /**
     * Created lazily by showUploadingDialog and set back to null by dismissProgressDialog, so a
     * later upload builds a fresh dialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * A res: URI built from the drawable's resource id. It is the banner image when the user has
     * no background, and it is also set just before a newly uploaded background.
     */
    final private Uri defaultBackgroundUri = new Uri.Builder()
            .scheme("res")
            .path(String.valueOf(R.drawable.img_personal_background)).build();

    /**
     * Puts the id under the "userId" key, which both providePresenters and onCreate read. A caller
     * that passes null leaves the page with no user id.
     */
    public static void startByUserId(Context context, String userId) {
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra("userId", userId);

        context.startActivity(intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_personal_page;
    }

    /**
     * Builds the only presenter of this screen. DataManager.getInstance with the application
     * context fills two constructor arguments, and the third is the user id from the intent.
     */
    @Override
    protected List<BasePresenter> providePresenters() {
        List<BasePresenter> presenters = new ArrayList<>();
        mPresenter = new PersonalPagePresenter(
                DataManager.getInstance(this.getApplicationContext()),
                DataManager.getInstance(this.getApplicationContext()),
                getIntent().getStringExtra("userId"));
        presenters.add(mPresenter);

        return presenters;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept in a field so that click listeners and presenter calls do not need to read the
        // intent again.
        mUserId = getIntent().getStringExtra("userId");

        mThumbnailList = new ArrayList<>();

        // The title bar's navigation icon behaves the same as the system back button.
        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Draws the avatar as a circle with a white ring of width 6.
        mAvatarView.setCircle(true, Color.WHITE, 6.0F);
        mBtnFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowsFansActivity.start(PersonalPageActivity.this, mUserId, FollowsFansActivity.FLAG_FANS);
            }
        });

        // The adapter starts with an empty list and shows nothing until showStatusesUI fills
        // mThumbnailList.
        mThumbnailAdapter = new PersonalThumbnailRvAdapter(this, mThumbnailList);
        // Colour 0 is fully transparent, so this divider only adds a 10-unit gap between
        // thumbnails.
        mRvStatus.addItemDecoration(new VerticalDividerItemDecoration.Builder(this).color(0).size(10).build());
        // The clicked position is ignored: every thumbnail opens the full statuses screen for this
        // user.
        mThumbnailAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                PersonalStatusesActivity.startByUserId(PersonalPageActivity.this,
                        getIntent().getStringExtra("userId"));
            }
        });
        mRvStatus.setAdapter(mThumbnailAdapter);

        // Starts the profile load. Its results arrive through the View callbacks below, such as
        // showUIWithMine or showUIWithOther and onGetDataSuccess.
        mPresenter.loadData(mUserId);
        // Paired with the unregister call in onDestroy. While registered, onBuyContactEvent
        // receives BuyGoodsEvent posts.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void attachView() {
        mPresenter.attachView(this);
    }

    /**
     * Own profile: hides the title action, shows the edit button, makes the banner open the
     * change-background sheet, and hides the container that onGetDataSuccess uses for the verify
     * source. It also hides the follow area.
     */
    @Override
    public void showUIWithMine() {
        mTitleBar.setActionVisible(false);
        mBtnEdit.setVisibility(View.VISIBLE);
        mBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.jumpProfileEditor();
                onUMengEvent("infoEditPersion");
            }
        });
        mBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeBackgroundDialog();
            }
        });
        mVContainer.setVisibility(View.GONE);
        mFollowContainer.setVisibility(View.GONE);
    }

    /**
     * Another user's profile: shows the "more" action, which leads to showMoreDialog through the
     * presenter. Both listeners are cleared so that an earlier showUIWithMine call leaves no edit
     * or banner action active. mVContainer is made visible here, but onGetDataSuccess hides it
     * again when the user is not hot.
     */
    @Override
    public void showUIWithOther() {
        mTitleBar.setActionVisible(true);
        mTitleBar.setActionIcon(R.drawable.ic_common_more);
        mTitleBar.setActionOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showMore();
            }
        });
        mBtnEdit.setVisibility(View.GONE);
        mBtnEdit.setOnClickListener(null);
        mBannerView.setOnClickListener(null);
        mVContainer.setVisibility(View.VISIBLE);
        mFollowContainer.setVisibility(View.VISIBLE);

        onUMengEvent("chechOthrtPersonInfo");
    }

    @Override
    public void showFollowUI(int gender, int followStatus, boolean isMine) {
        // On the viewer's own page the follow area is hidden and none of the gender or status
        // handling below runs.
        if (isMine) {
            mFollowContainer.setVisibility(View.GONE);
            return;
        } else {
            mFollowContainer.setVisibility(View.VISIBLE);
            mBtnFollow.setEnabled(true);
            // The click disables the button until the next showFollowUI call enables it again,
            // which blocks repeated follow requests while one is in flight.
            mBtnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBtnFollow.setEnabled(false);
                    mPresenter.follow(mUserId);
                    onUMengEvent("follow");
                }
            });
        }

        String genderStr;
        // Gender 1 gives the male pronoun "他". Any other value, including 0, gives the female
        // pronoun "她".
        if (gender == 1) {
            genderStr = "他";
        } else {
            genderStr = "她";
        }
        // Statuses 1 and 2 hide the button and show "already following". Statuses 3 and 4 show the
        // follow button with a gendered background. Statuses 6 and 8 show "blocked". Any other
        // code leaves the views as they were. Example: status 3 with gender 1 shows the boy
        // background and the text "关注他".
        switch (followStatus) {
            case 1:
            case 2:
                mBtnFollow.setVisibility(View.GONE);
                mTvRelationStatus.setVisibility(View.VISIBLE);
                mTvRelationStatus.setText(String.format("已经关注%s了哦", genderStr));
                break;
            case 3:
            case 4:
                mBtnFollow.setVisibility(View.VISIBLE);
                mTvRelationStatus.setVisibility(View.GONE);
                Drawable backgroundDrawable;
                if (gender == 1) {
                    backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.bg_personal_follow_boy_button);
                } else {
                    backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.bg_personal_follow_girl_button);
                }
                mBtnFollow.setBackground(backgroundDrawable);
                mTvFollowText.setText(String.format("关注%s", genderStr));
                break;
            case 6:
            case 8:
                mBtnFollow.setVisibility(View.GONE);
                mTvRelationStatus.setVisibility(View.VISIBLE);
                mTvRelationStatus.setText("已拉黑");
                break;
        }
    }

    @Override
    public void showStatusesUI(List<BaseStatusResponse> images, int thumbCount, boolean isMine) {
        // With no statuses, only the viewer's own page offers a post button, which opens the
        // gallery in mixed-media multi-select mode.
        if (CollectionUtils.isEmpty(images)) {
            mStatusListContainer.setVisibility(View.GONE);
            mStatusNoneContainer.setVisibility(View.VISIBLE);

            if (isMine) {
                mBtnPostStatus.setVisibility(View.VISIBLE);
                mBtnPostStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GalleryActivity.start(PersonalPageActivity.this, new GalleryConfig.Builder()
                                .withMediaType(GalleryConfig.MediaType.MIXED)
                                .withSelectMode(GalleryConfig.SelectMode.MULTIPLE)
                                .build());
                    }
                });
            } else {
                mBtnPostStatus.setVisibility(View.GONE);
            }
        } else {
            mStatusListContainer.setVisibility(View.VISIBLE);
            mStatusNoneContainer.setVisibility(View.GONE);

            // Replaces the contents in place rather than swapping the list, so the adapter keeps
            // the same reference.
            mThumbnailList.clear();
            mThumbnailList.addAll(images);

            // thumbCount is the total number of statuses, separate from images.size(). Above 9 the
            // adapter shows a "more" entry carrying that total, for example 12, and tapping it
            // opens the full list.
            if (thumbCount > 9) {
                mThumbnailAdapter.setShowMore(true);
                mThumbnailAdapter.setThumbnailCount(thumbCount);
                mThumbnailAdapter.setOnMoreClickListener(new PersonalThumbnailRvAdapter.OnMoreClickListener() {
                    @Override
                    public void onMoreClick(View view) {
                        PersonalStatusesActivity.startByUserId(PersonalPageActivity.this,
                                getIntent().getStringExtra("userId"));
                    }
                });
            }

            mThumbnailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled pick or crop is dropped without a message.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    handleGalleryResult(data);
                    break;
                case REQUEST_CODE_CROP:
                    handleCropResult(data);
                    break;
            }
        }
    }

    /**
     * Sends each of the four verification entries to its row through setVerifyStatus, keyed by the
     * row's view id.
     */
    @Override
    public void showVerifyUI(UserResponse.VerifyEntity verifyEntity) {
        setVerifyStatus(R.id.tv_wechat_cert, verifyEntity.getWx());
        setVerifyStatus(R.id.tv_qq_cert, verifyEntity.getQq());
        setVerifyStatus(R.id.tv_phone_cert, verifyEntity.getPhone());
        setVerifyStatus(R.id.tv_photo_cert, verifyEntity.getPhoto());
    }

    @Override
    public void onGetDataSuccess(final UserResponse user) {
        mTitleBar.setTitle(user.getNick());

        // A background that is null or empty falls back to the bundled default image.
        if (TextUtils.isEmpty(user.getBackground())) {
            mBannerView.setImageURI(defaultBackgroundUri);
        } else {
            mBannerView.setImageURI(user.getBackground());
        }

        mTvFansCount.setText(StringUtils.getFormatNumber(user.getFanCount()));
        mTvStatusCount.setText(StringUtils.getFormatNumber(user.getStatusCount()));

        mAvatarView.setImageURI(user.getAvatar());
        mAvatarView.setMarkVisible(false);
        // The listener captures this user object, so tapping the avatar shows the large avatar
        // from the latest successful load.
        mAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigAvatar(user.getAvatarBig());
            }
        });

        mTvNick.setText(user.getNick());

        // A hot user shows mVContainer with the source text. Any other user hides it, which
        // overrides the VISIBLE that showUIWithOther set.
        if (user.getHot().isHot()) {
            mVContainer.setVisibility(View.VISIBLE);
            mTvVerifySource.setText(user.getHot().getFrom());
        } else {
            mVContainer.setVisibility(View.GONE);
        }

        // A height or weight of zero or below shows "暂无" (none). Otherwise the number gets a unit,
        // for example 170 becomes "170cm".
        mTvHeight.setText(user.getHeight() <= 0 ? "暂无" : String.format("%scm", user.getHeight()));
        mTvWeight.setText(user.getWeight() <= 0 ? "暂无" : String.format("%skg", user.getWeight()));
        mTvMeasurements.setText(TextUtils.isEmpty(user.getMeasur()) ? "暂无" : user.getMeasur());
        mTvArea.setText(user.getArea());
        mTvBirthday.setText(user.getBirth());
        mTvConstellation.setText(user.getConstellation());
        mTvSchool.setText(TextUtils.isEmpty(user.getSchool()) ? "暂无" : user.getSchool());
        mTvJob.setText(TextUtils.isEmpty(user.getJob()) ? "暂无" : user.getJob());
        // An empty description shows a fixed placeholder sentence.
        mTvDescription.setText(TextUtils.isEmpty(user.getDesc()) ? "这个人什么都没留下~" : user.getDesc());

        // Each buy button reads its price from the user object captured at load time. The contact
        // tag ("wx", "qq" or "phone") matches the type strings that onBuyContactSuccess checks.
        mBtnBuyWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyGoodsDialogFragment.newInstance(new BuyGoodsModel(
                        2, mUserId, user.getAvatar(), user.getVerify().getWx().getPrice())
                        .contact("wx"))
                        .show(getSupportFragmentManager(), "buy_contact");
            }
        });
        mBtnBuyQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyGoodsDialogFragment.newInstance(new BuyGoodsModel(
                        2, mUserId, user.getAvatar(), user.getVerify().getQq().getPrice())
                        .contact("qq"))
                        .show(getSupportFragmentManager(), "buy_contact");
            }
        });
        mBtnBuyPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyGoodsDialogFragment.newInstance(new BuyGoodsModel(
                        2, mUserId, user.getAvatar(), user.getVerify().getPhone().getPrice())
                        .contact("phone"))
                        .show(getSupportFragmentManager(), "buy_contact");
            }
        });
    }

    @Override
    public void onGetDataFailed(Throwable throwable) {
        // Error reporting for a failed load is left entirely to APIErrorHandler.
        APIErrorHandler.handle(throwable, this);
    }

    @Override
    public void onReportSuccess() {
        new MAlertDialog(this)
                .setAlertTitle("已举报成功")
                .setAlertMessage("管理员已经收到你的举报了哟")
                .show();
    }

    @Override
    public void onReportFailure(Throwable throwable) {
        // Only the AlreadyReportUserError code produces feedback, a toast saying the user was
        // already reported. Any other failure shows nothing.
        if (throwable instanceof APIException) {
            APIException e = (APIException) throwable;
            if (e.code().equals("AlreadyReportUserError")) {
                Toast.makeText(PersonalPageActivity.this, "你已经举报过了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showMore(int followStatus) {
        showMoreDialog(followStatus);
    }

    @Override
    public void jumpProfileEditor(UserInfo userInfo) {
        // ProfileEditorActivity.start receives only the context, not the userInfo argument.
        ProfileEditorActivity.start(this);
    }

    @Subscribe
    public void onBuyContactEvent(BuyGoodsEvent event) {
        // Action 2 starts the purchase, using the contact type stored in the event's extras under
        // "contactType". Actions 3 and 4 both show an "insufficient balance" toast. All other
        // actions are ignored.
        switch (event.action) {
            case 2:
                mPresenter.buyContact(mUserId, event.extra.getString("contactType"));
                break;
            case 3:
            case 4:
                Toast.makeText(this, "余额不足。", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onChangeBackgroundSuccess(Uri resultUri) {
        // The progress dialog is closed whether or not a URI came back. A null URI leaves the
        // current banner unchanged.
        dismissProgressDialog();
        if (resultUri != null) {
            // Setting the default first makes the banner switch between two different URIs, even
            // when resultUri equals the URI it showed before.
            mBannerView.setImageURI(defaultBackgroundUri);
            mBannerView.setImageURI(resultUri);
        }
    }

    @Override
    public void onChangeBackgroundFailure(Throwable throwable) {
        dismissProgressDialog();
    }

    @Override
    public void onBuyContactSuccess(String type, BuyCodeResponse codeResponse) {
        // Shows the purchased code first. The contact's row then gets a new entry marked verified
        // and bought, with buyInfo as its value. setVerifyStatus therefore shows the revealed
        // contact in black and hides its buy button.
        NanpaCodeDialogFragment.newInstance(new NanpaCodeInfo(codeResponse.getBuyCode(), codeResponse.getBuyInfo(), type))
                .show(getSupportFragmentManager(), "show_nanpa_code");

        int viewId = 0;
        UserResponse.VerifyValueEntity verifyValueEntity = new UserResponse.VerifyValueEntity();
        verifyValueEntity.setBuy(true);
        verifyValueEntity.setIs(true);
        verifyValueEntity.setValue(codeResponse.getBuyInfo());
        // A type other than "wx", "qq" or "phone" leaves viewId at 0. No case in setVerifyStatus
        // matches 0, so no row changes.
        if (type.equals("wx")) {
            viewId = R.id.tv_wechat_cert;
        } else if (type.equals("qq")) {
            viewId = R.id.tv_qq_cert;
        } else if (type.equals("phone")) {
            viewId = R.id.tv_phone_cert;
        }

        setVerifyStatus(viewId, verifyValueEntity);
    }

    @Override
    public void onBuyContactFailure(Throwable throwable) {
        // The three checks cover separate exception types: IO gives a network-error toast, HTTP
        // gives a server-error toast, and APIException shows the server's message. Any other
        // throwable shows nothing.
        if (throwable instanceof IOException) {
            Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
        } else if (throwable instanceof HttpException) {
            Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
        } else if (throwable instanceof APIException) {
            APIException e = (APIException) throwable;
            Toast.makeText(this, e.message(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Balances the register call in onCreate, so events are not delivered to this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each row follows three rules. Not verified gives a gray "not verified" label with no buy
     * button. Verified and bought shows the contact value in black with no buy button. Verified
     * but not bought shows a blue label, plus a buy button only when the price is above 0; a price
     * of 0 counts as free and hides the button. The photo row has no buy button and ignores isBuy
     * and price.
     */
    private void setVerifyStatus(int viewId, UserResponse.VerifyValueEntity verifyValue) {
        int blueColor = ContextCompat.getColor(this, R.color.m_blue);
        int grayColor = ContextCompat.getColor(this, R.color.color_999);
        int blackColor = Color.BLACK;
        boolean isVerify = verifyValue.is();
        boolean isBuy = verifyValue.isBuy();
        boolean isFree = verifyValue.getPrice() <= 0;
        switch (viewId) {
            case R.id.tv_wechat_cert:
                if (isVerify) {
                    if (isBuy) {
                        mTvWechatCert.setText(verifyValue.getValue());
                        mTvWechatCert.setTextColor(blackColor);
                        mBtnBuyWx.setVisibility(View.GONE);
                    } else {
                        mTvWechatCert.setText("微信已认证");
                        mTvWechatCert.setTextColor(blueColor);
                        mBtnBuyWx.setVisibility(isFree ? View.GONE : View.VISIBLE);
                    }
                } else {
                    mTvWechatCert.setText("尚未认证");
                    mTvWechatCert.setTextColor(grayColor);
                    mBtnBuyWx.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_qq_cert:
                if (isVerify) {
                    if (isBuy) {
                        mTvQQCert.setText(verifyValue.getValue());
                        mTvQQCert.setTextColor(blackColor);
                        mBtnBuyQq.setVisibility(View.GONE);
                    } else {
                        mTvQQCert.setText("QQ已认证");
                        mTvQQCert.setTextColor(blueColor);
                        mBtnBuyQq.setVisibility(isFree ? View.GONE : View.VISIBLE);
                    }
                } else {
                    mTvQQCert.setText("尚未认证");
                    mTvQQCert.setTextColor(grayColor);
                    mBtnBuyQq.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_phone_cert:
                if (isVerify) {
                    if (isBuy) {
                        mTvPhoneCert.setText(verifyValue.getValue());
                        mTvPhoneCert.setTextColor(blackColor);
                        mBtnBuyPhone.setVisibility(View.GONE);
                    } else {
                        mTvPhoneCert.setText("手机号已认证");
                        mTvPhoneCert.setTextColor(blueColor);
                        mBtnBuyPhone.setVisibility(isFree ? View.GONE : View.VISIBLE);
                    }
                } else {
                    mTvPhoneCert.setText("尚未认证");
                    mTvPhoneCert.setTextColor(grayColor);
                    mBtnBuyPhone.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_photo_cert:
                mTvPhotoCert.setText(isVerify ? "真人举牌照已认证" : "尚未认证");
                mTvPhotoCert.setTextColor(isVerify ? blueColor : grayColor);
                break;
        }
    }

    private void showBigAvatar(final String avatarUrl) {
        // The image is inflated without a parent because the PopupWindow below becomes its
        // container.
        View view = getLayoutInflater().inflate(R.layout.view_big_image_pop_window, null);

        final ImageView ivAvatar = view.findViewById(R.id.iv_big_avatar);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // Glide is given the application context, so this load follows the application's lifecycle
        // rather than this activity's. Both listener methods return false, which lets Glide carry
        // on with its default handling. The spinner is hidden once the image is ready.
        Glide.with(getApplicationContext()).load(avatarUrl).fitCenter().crossFade()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(ivAvatar);

        // The popup fills the screen and is focusable, so it can receive key events. Tapping
        // anywhere on its content closes it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);

        // The content view must be focusable in touch mode for the key listener below to receive
        // the back key.
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private void showMoreDialog(int followStatus) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.view_personal_more_dialog, null);

        TextView tvUnFollow = view.findViewById(R.id.tv_un_follow);
        TextView tvShielding = view.findViewById(R.id.tv_shielding);
        TextView tvReport = view.findViewById(R.id.tv_report);

        // Unfollow is offered only for statuses 1 and 2, the same statuses that showFollowUI
        // treats as already followed.
        if (followStatus == 1 || followStatus == 2) {
            tvUnFollow.setVisibility(View.VISIBLE);
            tvUnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.unFollow(mUserId);
                    onUMengEvent("unfollow");
                    dialog.dismiss();
                }
            });
        } else {
            tvUnFollow.setVisibility(View.GONE);
        }
        // Statuses 6 and 8 turn the block entry into "unblock" ("取消拉黑"). Any other status offers
        // "block" ("拉黑"). Every action in this sheet closes the sheet after calling the presenter.
        if (followStatus == 6 || followStatus == 8) {
            tvShielding.setText("取消拉黑");
            tvShielding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.unShielding(mUserId);
                    dialog.dismiss();
                }
            });
        } else {
            tvShielding.setText("拉黑");
            tvShielding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.shielding(mUserId);
                    onUMengEvent("black");
                    dialog.dismiss();
                }
            });
        }
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.report(mUserId);
                onUMengEvent("reportPeople");
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Bottom sheet with a single "change" entry. Choosing it starts the picker, then the crop,
     * then the upload.
     */
    private void showChangeBackgroundDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.view_change_background_dialog, null);

        TextView tvChangeBackground = view.findViewById(R.id.tv_change);
        tvChangeBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGalleryActivity();
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    private void startGalleryActivity() {
        // Picks from the external image store, filtered to image MIME types. The result comes back
        // to onActivityResult under REQUEST_CODE_GALLERY.
        Intent intentToGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentToGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentToGallery, REQUEST_CODE_GALLERY);
    }

    private void handleGalleryResult(Intent data) {
        // A null result intent is ignored. Otherwise the picked URI goes straight to the cropper.
        if (data != null) {
            Uri sourceUri = data.getData();
            startCropActivity(sourceUri);
        }
    }

    private void startCropActivity(Uri sourceUri) {
        // Every crop writes to the same cache file, so each new crop overwrites the previous one.
        Uri destinationUri = Uri.fromFile(new File(MFileUtils.getImageCacheDirectory(), "tmp_background_crop.jpg"));
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setToolbarWidgetColor(Color.BLACK);
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // Fixed 25:16 ratio, capped at 1080 by 1080. A 1080-wide crop is therefore at most 1080 by
        // 691 (1080 × 16 / 25 = 691.2).
        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(25, 16)
                .withMaxResultSize(1080, 1080)
                .withOptions(options)
                .start(this, REQUEST_CODE_CROP);
    }

    private void handleCropResult(Intent data) {
        // Reads the cropped file's URI from the crop result, and builds the upload name from the
        // user id with a .jpg suffix.
        Uri resultUri = UCrop.getOutput(data);
        final String fileName = MFileNameUtils.createImageFileName(mUserId, ".jpg");
        // The dialog opens before the upload starts. onChangeBackgroundSuccess and
        // onChangeBackgroundFailure both close it.
        showUploadingDialog();
        mPresenter.changeBackground(resultUri, fileName);
    }

    private void showUploadingDialog() {
        // Reuses a dialog that is still held, for example one that was never shown or was never
        // dismissed through dismissProgressDialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(PersonalPageActivity.this);
        }
        mProgressDialog.setMessage("上传头像中...");
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Only a showing dialog is dismissed and cleared. A dialog that is no longer showing stays
        // in the field and is reused by the next upload.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
