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
     * The ticket to use on a purchase of that price.
     */
    Observable<TicketResponse> getTicketUseInfo(int price);

    Observable<String> getTicketNotice();

    Observable<SuccessResponse> createCash(int amount, String accountType);

    Observable<SuccessResponse> bindAccount(String account, String accountType);

    Observable<NextResponse<List<TicketResponse>>> getTickets(String cursor, int limit);

    Observable<StatusResponse> buyStatus(String statusId, String ticketId);

    /**
     * Emits a ChargeResponse; its charge's id and order number feed confirmCharge.
     */
    Observable<ChargeResponse> createCharge(String ruleId, final String channel);

    /**
     * Sends a charge's outcome back: paid, plus pingExtra, the billing SDK's answer.
     */
    Observable<SuccessResponse> confirmCharge(String chargeId, String orderNo, boolean paid, String pingExtra);

    /**
     * Paged by cursor and limit like the other lists, with an int type passed through.
     */
    Observable<NextResponse<List<BillResponse>>> getBills(int type, String cursor, int limit);

}
