package com.galneria.app.data;

import com.galneria.app.data.remote.response.FundingDetailResponse;
import com.galneria.app.data.remote.response.FundingOrderResponse;
import com.galneria.app.data.remote.response.FundingResponse;
import com.galneria.app.data.remote.response.NextResponse;
import com.galneria.app.data.remote.response.SuccessResponse;

import java.util.List;

import rx.Observable;

public interface FundingRepository {

    /**
     * 应援相关
     *
     * @return funding list
     */
    Observable<List<FundingResponse>> getFundings();

    /**
     * A funding with its items.
     */
    Observable<FundingDetailResponse> getFundingById(String fundingId);

    Observable<SuccessResponse> joinFunding(String fundingId, String itemId);

    Observable<FundingOrderResponse> getFundingOrderById(String orderId);

    /**
     * Paged like the feeds, with the cursor taken from the previous NextResponse; type is passed
     * through as an int.
     */
    Observable<NextResponse<List<FundingOrderResponse>>> getMyFundings(int type, String cursor, int limit);

}
