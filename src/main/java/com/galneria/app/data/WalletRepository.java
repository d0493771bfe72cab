package com.galneria.app.data;

import com.galneria.app.data.remote.response.BillResponse;
import com.galneria.app.data.remote.response.ChargeResponse;
import com.galneria.app.data.remote.response.NextResponse;
import com.galneria.app.data.remote.response.RuleResponse;
import com.galneria.app.data.remote.response.StatusResponse;
import com.galneria.app.data.remote.response.SuccessResponse;
import com.galneria.app.data.remote.response.TicketResponse;
import com.galneria.app.data.remote.response.WalletResponse;

import java.util.List;

import rx.Observable;

public interface WalletRepository {

    Observable<WalletResponse> getWalletInformation();

    Observable<List<RuleResponse>> getChargeRules();

    /**
     * statusId is an int here, while FeedRepository takes status ids as Strings.
     */
    Observable<TicketResponse> getTicketUseInfo(int statusId);

    Observable<String> getTicketNotice();

    Observable<SuccessResponse> createCash(int stamp,String text);

    Observable<SuccessResponse> bindAccount(String phone, String account);

    Observable<NextResponse<List<TicketResponse>>> getTickets(String cursor, int limit);

    Observable<StatusResponse> buyStatus(String number, String order);

    /**
     * Emits a ChargeResponse; its result feeds confirmCharge through chargeId.
     */
    Observable<ChargeResponse> createCharge(String number, final String channel);

    /**
     * Sends a charge's outcome back: paid, plus errorMsg for the failure text.
     */
    Observable<SuccessResponse> confirmCharge(String rechargeNumber, String chargeId, boolean paid, String errorMsg);

    /**
     * Paged by cursor and limit like the other lists, with an int sort passed through.
     */
    Observable<NextResponse<List<BillResponse>>> getBills(int sort, String cursor, int limit);

}
