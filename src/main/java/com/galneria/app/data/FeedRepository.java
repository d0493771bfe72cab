package com.galneria.app.data;

import com.galneria.app.data.remote.response.NextResponse;
import com.galneria.app.data.remote.response.StatusResponse;
import com.galneria.app.data.remote.response.SuccessResponse;

import java.util.List;

import rx.Observable;

/**
 * The feeds are paged by cursor. Pass the next cursor from the previous NextResponse to get the
 * following page, and limit sets the page size. getStatusesByBuy also passes an int fromType.
 * Single-status actions take the status id as a String and emit a SuccessResponse.
 */
public interface FeedRepository {

    /**
     * 获取动态数据(应援)
     *
     * @return status list & next cursor
     */
    Observable<NextResponse<List<StatusResponse>>> getStatusesByIdol(String cursor, int limit);

    /**
     * 获取动态数据(关注)
     *
     * @return status list & next cursor
     */
    Observable<NextResponse<List<StatusResponse>>> getStatusesByLike(String cursor, int limit);

    /**
     * 获取动态数据(推荐)
     *
     * @return status list & next cursor
     */
    Observable<NextResponse<List<StatusResponse>>> getStatusesByRecommend(String cursor, int limit);

    /**
     * 获取单人动态
     *
     * @return status list & next cursor
     */
    Observable<NextResponse<List<StatusResponse>>> getStatusesByUser(String userId, String cursor, int limit);

    /**
     * 根据 ID 或者 List 获取视频
     *
     * @return Feed
     */
    Observable<List<StatusResponse>> getStatusById(String statusId);
    /**
     * The statuses of a list, by the list's id.
     */
    Observable<List<StatusResponse>> getStatusByList(String listId);

    /**
     * 删除说说
     *
     * @return success true
     */
    Observable<SuccessResponse> deleteStatus(String statusId);

    /**
     * 顶说说
     *
     * @return success true
     */
    Observable<SuccessResponse> topStatus(String statusId);

    /**
     * 删除置顶说说
     *
     * @return success true
     */
    Observable<SuccessResponse> deleteTopStatus(String statusId);

    /**
     * 举报说说
     *
     * @return success true
     */
    Observable<SuccessResponse> reportStatus(String statusId);

    /**
     * 下载说说
     *
     * @return success true
     */
    Observable<SuccessResponse> downloadStatus(String statusId);

    /**
     * 浏览说说
     *
     * @return success true
     */
    Observable<SuccessResponse> viewStatus(String statusId);

    /**
     * 赞说说
     *
     * @return success true
     */
    Observable<SuccessResponse> likeStatus(String statusId);

    /**
     * 取消赞说说
     *
     * @return success true
     */
    Observable<SuccessResponse> deleteLikeStatus(String statusId);

    /**
     * 购买视频下载
     *
     * @return status
     */
    Observable<StatusResponse> buyDownload(String statusId, String ticketId);

    /**
     * 获取下载说说
     *
     * @return status list
     */
    Observable<NextResponse<List<StatusResponse>>> getStatusesByBuy(int fromType, String cursor, int limit);

}
