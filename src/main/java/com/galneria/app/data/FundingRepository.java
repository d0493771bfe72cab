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
     * Ids are Strings here, unlike WalletRepository.getTicketUseInfo, which takes an int.
     */
    Observable<FundingDetailResponse> getFundingById(String id);

    Observable<SuccessResponse> joinFunding(String id, String number);

    Observable<FundingOrderResponse> getFundingOrderById(String id);

    /**
     * Paged like the feeds, with the cursor taken from the previous NextResponse; sort is passed
     * through as an int.
     */
    Observable<NextResponse<List<FundingOrderResponse>>> getMyFundings(int sort, String cursor, int limit);

}
