package com.galneria.app.data;

import com.galneria.app.data.model.UserInfo;
import com.galneria.app.data.remote.response.BaseUserResponse;
import com.galneria.app.data.remote.response.BuyCodeResponse;
import com.galneria.app.data.remote.response.NextResponse;
import com.galneria.app.data.remote.response.RelationResponse;
import com.galneria.app.data.remote.response.SuccessResponse;
import com.galneria.app.data.remote.response.UserResponse;

import java.util.List;

import rx.Observable;

/**
 * follow, unFollow, shielding and unShielding each take the target user's id and emit the
 * resulting relation.
 */
public interface PersonalRepository {

    /**
     * Synchronous, unlike the Observable-returning calls below.
     */
    String getMyUserId();

    /**
     * Returns nothing and takes a UserResponse of the same type that getUser emits.
     */
    void saveMineInfo(UserResponse userResponse);

    /**
     * 获取用户信息
     *
     * @return User info
     */
    Observable<UserResponse> getUser(String userId);

    /**
     * 关注用户
     *
     * @return relation
     */
    Observable<RelationResponse> follow(String userId);

    /**
     * 取消关注用户
     *
     * @return relation
     */
    Observable<RelationResponse> unFollow(String userId);

    /**
     * 屏蔽用户
     *
     * @return relation
     */
    Observable<RelationResponse> shielding(String userId);

    /**
     * 取消屏蔽用户
     *
     * @return relation
     */
    Observable<RelationResponse> unShielding(String userId);

    /**
     * 获取粉丝列表
     *
     * @return user list & next cursor
     */
    Observable<NextResponse<List<BaseUserResponse>>> getFans(String userId, String cursor, int limit);

    /**
     * 获取关注列表
     *
     * @return user list & next cursor
     */
    Observable<NextResponse<List<BaseUserResponse>>> getFollows(String userId, String cursor, int limit);

    /**
     * 举报用户
     *
     * @return success true
     */
    Observable<SuccessResponse> reportUser(String userId);

    /**
     * 上传背景图片
     *
     * @return success true
     */
    Observable<SuccessResponse> changeBackground(String image);

    /**
     * 更新用户相关信息
     *
     * @return success true
     */
    Observable<SuccessResponse> updateUserInformation(UserInfo userInfo);

    /**
     * 用户认证
     *
     * @return success true
     */
    Observable<SuccessResponse> hotCert(String image);

    /**
     * 定价
     *
     * @return success true
     */
    Observable<SuccessResponse> updateVerifyPrice(String type, int price);

    /**
     * Buys the user's contact of the type (wx, qq or phone) and emits its code.
     */
    Observable<BuyCodeResponse> buyContact(String userId, String type);

}
