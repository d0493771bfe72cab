/*
 * Declares discovery data: banners, an exclusive banner, user tags, user search by keyword and hot
 * users for a tag. Search history is read as an Observable but written synchronously with
 * putSearchHistory.
 */
package com.galneria.app.data;

import com.galneria.app.data.remote.response.BannerResponse;
import com.galneria.app.data.remote.response.HotUserResponse;
import com.galneria.app.data.remote.response.SearchUserResponse;

import java.util.List;

import rx.Observable;

public interface DiscoverRepository {

    Observable<List<BannerResponse>> getBanners();
    Observable<BannerResponse> getExclusive();

    Observable<List<String>> getSearchHistory();
    Observable<List<String>> getUserTags();
    void putSearchHistory(List<String> histories);

    /**
     * 搜索用户
     *
     * @return User list
     */
    Observable<List<SearchUserResponse>> searchUsers(String keyWord);

    /**
     * 获取热门用户
     *
     * @return User list
     */
    Observable<List<HotUserResponse>> getHotUsers(String tag);

}
