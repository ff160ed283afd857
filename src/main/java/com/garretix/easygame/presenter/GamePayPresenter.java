/*
 * Fetches price lists and places orders through PayApi, and sends the results to the attached
 * PayContract.View2. loadPayItems and loadPaymentWays fill the pay page. pay creates a server
 * order and then, depending on the pay type, does one of three things: it settles the order at
 * once through checkOrder (play coins), hands a pay request to the WeChat app, or shows the order
 * number as a QR code. Completion is reported only by checkOrder, which turns the server's paid
 * flag into a PAY_FINISH event. Every callback checks view for null, since the page may have
 * detached before the answer arrives.
 */
package com.garretix.easygame.presenter;

import android.app.Activity;

import com.garretix.easygame.R;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.CashPayItem;
import com.garretix.easygame.bean.PayStage;
import com.garretix.easygame.bean.PayType;
import com.garretix.easygame.bean.PayWay;
import com.garretix.easygame.bean.ProcessEvent;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.BaseObserver;
import com.garretix.easygame.net.SchedulerTransformer;
import com.garretix.easygame.net.api.PayApi;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.utils.QRCodeUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Game service purchases and coin recharges: the price lists, orders made at the server, the
 * WeChat app or an order's QR code (Alipay, QQ) for money. Only the server's answer on the order
 * decides whether it was paid (PAY_FINISH).
 */
public class GamePayPresenter extends BasePresenter<PayContract.View2> {

    private final PayApi api = ApiClient.getInstance().createService(PayApi.class);
    /** The user's coins as of the last price list. */
    private int coinCount;

    /**
     * Stays 0 until a loadPayItems call succeeds; nothing else in this class updates it.
     */
    public int getCoinCount() {
        return coinCount;
    }

    /**
     * With cash the coin recharge options (onPayItems), else the service durations of the game
     * (showPayItems).
     */
    public void loadPayItems(String gameId, boolean cash) {
        // cash picks which list is read from the answer: options for recharges, items for service
        // durations.
        api.getPayItems(gameId, cash)
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(new PayObserver<BaseResponse<PayApi.PayItems>>() {
                    @Override
                    protected void onSuccess(BaseResponse<PayApi.PayItems> response) {
                        // Stored before the view check, so getCoinCount is current even when the
                        // page has already gone.
                        coinCount = response.content.coin;
                        if (view == null) {
                            return;
                        }
                        if (cash) {
                            // Every recharge option gets the same icon, replacing what the server
                            // sent.
                            for (CashPayItem item : response.content.options) {
                                item.icon = R.drawable.ic_cash_pay_item2;
                            }
                            view.onPayItems(response.content.options);
                        } else {
                            view.showPayItems(response.content.items);
                        }
                    }

                    @Override
                    void onError(int code, String msg) {
                        // This overrides PayObserver.onError, so a failed list shows the empty
                        // view instead of calling onPayError.
                        if (view != null) {
                            view.onLoadFailed(code, msg);
                            view.showEmptyView();
                        }
                    }

                });
    }

    /**
     * The three ways are fixed here, not loaded from the server; TYPE_PLAY_COIN is not among them,
     * though pay accepts it.
     */
    public void loadPaymentWays() {
        if (view != null) {
            view.onPayWays(Arrays.asList(
                    new PayWay(R.drawable.ic_share_wechat, AppContext.getContext().getString(R.string.pay_way_wechat), PayType.TYPE_WECHAT),
                    new PayWay(R.drawable.ic_pay_alipay, AppContext.getContext().getString(R.string.pay_way_alipay), PayType.TYPE_ALIPAY_CODE),
                    new PayWay(R.drawable.ic_share_qq, AppContext.getContext().getString(R.string.pay_way_qq), PayType.TYPE_QQ_CODE)));
        }
    }

    /**
     * Orders the item (a recharge option when cash, else a service duration of gameId, played in
     * session). Play coins are settled by the server, whose answer follows at once; WeChat gets
     * the order's pay request; Alipay and QQ show the order number as a QR code.
     */
    public void pay(Activity activity, PayType type, String itemId, String gameId, String session, boolean cash) {
        // codePay travels in the PAY_PREPARE and PAY_TUNEUP_APP events, so the view can tell a
        // scan flow from an app flow.
        boolean codePay = type == PayType.TYPE_ALIPAY_CODE || type == PayType.TYPE_QQ_CODE;
        if (view != null) {
            view.onProcessEvent(new ProcessEvent(PayStage.PAY_PREPARE, codePay));
        }
        // pay_type is sent as the enum constant's name, for example TYPE_WECHAT.
        Map<String, Object> order = new HashMap<>();
        order.put("item_id", itemId);
        order.put("game_id", gameId);
        order.put("session", session);
        order.put("pay_type", type.name());
        order.put("cash", cash);
        api.newOrder(order)
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(new PayObserver<BaseResponse<JsonObject>>() {
                    @Override
                    protected void onSuccess(BaseResponse<JsonObject> response) {
                        String orderNo = str(response.content, "orderno");
                        // A coin payment needs no outside app, so it skips PAY_TUNEUP_APP and goes
                        // straight to the server check and PAY_FINISH.
                        if (type == PayType.TYPE_PLAY_COIN) {
                            checkOrder(orderNo);
                            return;
                        }
                        // If WeChat is absent or refuses the request, the order still exists at
                        // the server, but the view gets onPayError with code -1 and no further
                        // event.
                        if (type == PayType.TYPE_WECHAT && !sendToWeChat(activity, response.content)) {
                            onError(-1, AppContext.getContext().getString(R.string.payment_not_complete));
                            return;
                        }
                        // The presenter sends no PAY_FINISH for WeChat or code orders by itself;
                        // checkOrder must later be called with this orderId.
                        ProcessEvent event = new ProcessEvent(PayStage.PAY_TUNEUP_APP, codePay);
                        event.orderId = orderNo;
                        event.payUrl = orderNo;
                        if (codePay) {
                            // The code encodes the order number, with 480 as the size argument;
                            // WeChat orders carry no bitmap.
                            event.codeBitmap = QRCodeUtils.createQrCode(orderNo, 480);
                        }
                        if (view != null) {
                            view.onProcessEvent(event);
                        }
                    }
                });
    }

    /**
     * Asks the server whether the order is paid; PAY_FINISH carries its answer.
     */
    public void checkOrder(String orderNo) {
        // Each call makes a fresh request with its own disposable, so repeated checks do not
        // interfere with one another.
        api.checkOrder(orderNo)
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(new PayObserver<BaseResponse<JsonObject>>() {
                    @Override
                    protected void onSuccess(BaseResponse<JsonObject> response) {
                        ProcessEvent event = new ProcessEvent(PayStage.PAY_FINISH, false);
                        event.orderId = orderNo;
                        JsonElement paid = response.content.get("paid");
                        // A missing paid field counts as unpaid: an answer of {} gives isSuccess
                        // false and the not-complete message.
                        event.isSuccess = paid != null && paid.getAsBoolean();
                        event.message = event.isSuccess ? "支付成功" : AppContext.getContext().getString(R.string.payment_not_complete);
                        if (view != null) {
                            view.onProcessEvent(event);
                        }
                    }
                });
    }

    /** False when WeChat is not installed or refuses the request. */
    private static boolean sendToWeChat(Activity activity, JsonObject order) {
        // The WeChat app id is taken from the order answer rather than from app configuration.
        IWXAPI wx = WXAPIFactory.createWXAPI(activity, str(order, "appid"));
        if (!wx.isWXAppInstalled()) {
            return false;
        }
        PayReq req = new PayReq();
        // Each field is copied from the order as a string; a missing key becomes an empty string
        // instead of failing here.
        req.appId = str(order, "appid");
        req.partnerId = str(order, "partnerid");
        req.prepayId = str(order, "prepayid");
        req.nonceStr = str(order, "noncestr");
        req.timeStamp = str(order, "timestamp");
        req.packageValue = str(order, "package");
        req.sign = str(order, "sign");
        // True only means the request was handed to WeChat, not that the user paid; that still
        // needs checkOrder.
        return wx.sendReq(req);
    }

    /**
     * Absent keys and JSON null both give an empty string, so callers never receive null.
     */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Errors go to onError, which tells the view the payment failed. */
    abstract class PayObserver<T extends BaseResponse> extends BaseObserver<T> {

        @Override
        public void onSubscribe(Disposable disposable) {
            // Each request's subscription is registered with the presenter through addDisposable.
            addDisposable(disposable);
        }

        @Override
        protected void onResponseError(T response) throws Exception {
            // The base handling runs first, then the server's errcode and errmsg reach onError;
            // String.valueOf turns a null errmsg into the text "null".
            super.onResponseError(response);
            onError(response.errcode, String.valueOf(response.errmsg));
        }

        @Override
        protected void onFailure(Throwable e, boolean networkError) {
            // Every transport failure becomes code -1 with a fixed network-error text; the
            // throwable and the networkError flag are not passed on.
            onError(-1, AppContext.getContext().getString(R.string.network_error));
        }

        /**
         * Package-private so the anonymous observers can override it (loadPayItems does) or call
         * it directly (pay does when WeChat fails).
         */
        void onError(int code, String msg) {
            if (view != null) {
                view.onPayError(code, msg);
            }
        }
    }
}
