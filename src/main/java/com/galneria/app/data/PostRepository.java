/*
 * Declares the data the posting flow uses. The video upload count and the download weight are
 * emitted as Integers, a status is created from a raw request, and a user's follow list is paged
 * by cursor and limit.
 */
package com.galneria.app.data;

import com.galneria.app.data.remote.request.CreateStatusRequestRaw;
import com.galneria.app.data.remote.response.BaseUserResponse;
import com.galneria.app.data.remote.response.NextResponse;
import com.galneria.app.data.remote.response.StatusResponse;

import java.util.List;

import rx.Observable;

/**
 * getFollows has exactly the signature of PersonalRepository.getFollows, so one class can
 * implement both interfaces with a single method.
 */
public interface PostRepository {

    /**
     * 获取可上传视频次数
     *
     * @return number
     */
    Observable<Integer> getVideoLimitCount();

    /**
     * 获取下载说说权重
     *
     * @return number
     */
    Observable<Integer> getDownloadWeight();

    /**
     * 上传源说说
     *
     * @return Status response
     */
    Observable<StatusResponse> createStatus(CreateStatusRequestRaw createStatusRequestRaw);

    /**
     * 获取亲密粉丝列表
     *
     * @return user list & next cursor
     */
    Observable<NextResponse<List<BaseUserResponse>>> getFollows(String userId, String cursor, int limit);

}
