/*
 * Shows a QR code for paying an order through the Alipay or WeChat QR channel and turns the
 * payment results into the next page. onCreateView reads the arguments and calls startPay, which
 * either reuses a QR URL already held in PayData or starts a payment through MatrixPayManager. A
 * result code of 4 carries the URL to handleQrCodeUrl, which renders the bitmap, and other codes
 * go to onPayCallback. Closing the page or pressing back runs queryOrder, which may open a
 * retention page or cancel. The PayData from getPayData is shared state, and its isPaying flag
 * decides whether results and status polling are still accepted.
 */
package com.obbedex.services.external.hex;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedex.services.activity.BaseActivityApi;
import com.obbedex.services.activity.ResourceUtil;
import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.Const;
import com.obbedex.services.core.FragmentBackHandler;
import com.obbedex.services.view.NewTitleBarView;
import com.obbedex.services.view.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class QrCodePayFragment extends BaseFragment implements FragmentBackHandler {
    private ImageView qrCodeImage;
    private View loadingLayout;
    private View loadedLayout;
    private View errorLayout;
    private TextView msgView;
    /**
     * payType 2 marks a points purchase. It forces the "point" point type, skips coupons, and on
     * success leads to a wallet page instead of the result page.
     */
    private int payType;
    private LoginInfo loginInfo;
    private Const.PayChannel payChannel;
    private int payPrice;
    /**
     * True when PayData already held a QR code as the page opened. In that case startPay reuses it
     * and resumes status queries, queryOrder skips the retention query, and the flag is sent with
     * each reported result.
     */
    private boolean hasQrCache;
    /**
     * Background encoder for the WeChat channel. It is cancelled before a new one starts and again
     * in onDestroy.
     */
    private AsyncTask<Void, Void, Bitmap> qrCodeTask;

    /**
     * payChannel goes in the arguments Bundle, so that a page the system rebuilds still has it.
     */
    public static QrCodePayFragment newInstance(LoginInfo loginInfo, Const.PayChannel payChannel, int payType, int payPrice) {
        // The bundle keys must match those read in initArguments and onCreateView.
        QrCodePayFragment fragment = new QrCodePayFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_login_info", loginInfo);
        args.putInt("PAY_TYPE", payType);
        args.putInt("pay_price_int", payPrice);
        args.putSerializable("pay_channel", payChannel);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Swaps the loading state for the loaded one and fills the message with the channel name, so
     * payChannel must already be set by onCreateView. Any exception, such as one from a view field
     * left null, is printed rather than thrown.
     */
    private void showQrCode(Bitmap qrCode) {
        try {
            qrCodeImage.setImageBitmap(qrCode);
            msgView.setText(getString(ResourceUtil.getId("string", "mumu_sdk_pay_scan_open_app"), payChannel.getName()));
            loadingLayout.setVisibility(View.GONE);
            loadedLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels when there is no pay parameter, no retention data, or no retention is needed.
     * Otherwise it replaces this page with the retention page and passes this class name. Without
     * an activity API nothing happens.
     */
    private void handlePayRetention(PayRetentionInfo retentionData) {
        if (getPayParam() == null
                || retentionData == null || !retentionData.needPayRetention()) {
            cancelPay();
            return;
        }

        NeedRetainPayFragment needRetainPayFragment = NeedRetainPayFragment.newInstance(retentionData, loginInfo, payType, payPrice, QrCodePayFragment.class.getName());
        BaseActivityApi payApi = getBaseActivityApi();

        if (payApi != null) {
            payApi.replaceFragment(needRetainPayFragment, mAc);
        }
    }

    /**
     * Does nothing when either the activity API or mAc is missing.
     */
    private void reportPayState(PayState status) {
        BaseActivityApi payApi = getBaseActivityApi();
        if (payApi != null && mAc != null) {
            payApi.notifyPayState(status, mAc);
        }
    }

    /**
     * An empty URL shows the error state at once. Otherwise the URL is stored in PayData before
     * rendering. Alipay URLs are handed to QrCodeImageLoader, WeChat URLs are encoded into a
     * square bitmap on a background task, and any other channel shows the error state.
     */
    private void handleQrCodeUrl(final String qrCodeUrl) {
        Logger.log("PAY_QR_CODE", " : onGetQrCodeUrl  = " + qrCodeUrl + "    mPayChannel = " + payChannel);
        if (TextUtils.isEmpty(qrCodeUrl)) {
            showLoadError();
            return;
        }

        PayData payData;
        if (mAc != null && (payData = getPayData()) != null) {
            payData.setQrCodeUrl(qrCodeUrl);
        }

        if (payChannel == Const.PayChannel.ALIPAY_QR_CODE) {
            QrCodeImageLoader imageLoader = new QrCodeImageLoader(getActivity());
            imageLoader.load(qrCodeUrl, new QrCodeImageLoader.Callback() {

                @Override
                public void onLoaded(Bitmap qrCodeBitmap) {
                    Analytics.trackEvent("payment_qrcoe_ali");
                    showQrCode(qrCodeBitmap);
                    PayReporter.reportQrCodeResult(mAc, true, "payment_qrcoe_ali");
                }

                @Override
                public void onFailed() {
                    showLoadError();
                    PayReporter.reportQrCodeResult(mAc, false, "payment_qrcoe_ali");
                }
            });
        } else if (payChannel == Const.PayChannel.WEIXIN_QR_CODE) {
            final int qrSize = mAc.getResources().getDimensionPixelSize(ResourceUtil.getId("dimen", "mumu_sdk_pay_qr_code_size"));
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older
            // encoding cannot replace the newest one.
            if (qrCodeTask != null)
                qrCodeTask.cancel(true);
            Logger.log("PAY_QR_CODE", " : start Get QrCodeUrl  start");
            qrCodeTask = new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    return QrCodeEncoder.encode(qrCodeUrl, qrSize, qrSize);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    Logger.log("PAY_QR_CODE", " : start Get QrCodeUrl  end");
                    // A null bitmap means encoding failed. Both outcomes are tracked and reported
                    // with the WeChat event name.
                    if (bitmap != null) {
                        Analytics.trackEvent("payment_qrcoe_wechat");
                        showQrCode(bitmap);
                        PayReporter.reportQrCodeResult(mAc, true, "payment_qrcoe_wechat");
                    } else {
                        showLoadError();
                        PayReporter.reportQrCodeResult(mAc, false, "payment_qrcoe_wechat");
                    }
                }
            };

            qrCodeTask.execute();
        } else {
            showLoadError();
        }
    }

    /**
     * For example, payType 2 gives "point" without reading PayData. Otherwise a point status of 1
     * gives "point", while 0, another value, or missing PayData (treated as -1) gives "".
     */
    private String getPointType(int payType) {
        if (payType == 2)
            return "point";

        PayData payData = getPayData();
        int pointStatus = payData != null ? payData.getPointStatus() : -1;
        return pointStatus == 1 ? "point" : "";
    }

    private void showLoadError() {
        try {
            loadingLayout.setVisibility(View.GONE);
            loadedLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loginInfo falls back to the SDK's current login when the bundle holds none. payChannel is
     * not read here but in onCreateView. hasQrCache stays false without mAc or PayData.
     */
    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            payType = bundle.getInt("PAY_TYPE");
            if (bundle.getSerializable("extra_login_info") instanceof LoginInfo) {
                loginInfo = (LoginInfo) bundle.getSerializable("extra_login_info");
            } else {
                loginInfo = SdkConfig.getInstance().getLoginInfo();
            }
            payPrice = bundle.getInt("pay_price_int");
        }

        if (mAc != null) {
            PayData payData = getPayData();
            if (payData != null) {
                hasQrCache = payData.hasQrCodeCache();
            }
        }
    }

    /**
     * The retention query runs only with an activity, PayData and no cached QR code. Every other
     * case, and a query error, cancels straight away.
     */
    private void queryOrder() {
        final PayData payData = getPayData();
        if (mAc != null && !hasQrCache && payData != null) {
            PayRetentionApi.query(payData, payType, new ObservableCallback<PayRetentionInfo>(mAc) {
                @Override
                public void onSuccess(PayRetentionInfo retentionData) {
                    handlePayRetention(retentionData);
                }

                @Override
                public void onError(int errCode, String msg) {
                    cancelPay();
                }
            });
        } else {
            cancelPay();
        }
    }

    /**
     * If an order exists, it sends requestSendCode for its orderId with callbacks that ignore the
     * outcome, then resets PayData without waiting. CANCELED is reported in every case, even
     * without PayData.
     */
    private void cancelPay() {
        PayData payData;
        if (mAc != null && (payData = getPayData()) != null) {
            final PayData.PayParam payParam = getPayParam();
            if (payParam != null) {
                String orderId = payParam.orderId;
                MumuApi.getInstance().requestSendCode(orderId, new ObservableCallback<ApiResult>(mAc) {
                    @Override
                    public void onSuccess(ApiResult result) {
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                    }
                });
            }
            payData.reset();
        }
        reportPayState(PayState.CANCELED);
    }


    /**
     * Missing or invalid PayData cancels before any payment starts.
     */
    public void startPay(final Const.PayChannel channel, final Const.QrCodeCallBack callBack) {
        final PayData payData = mAc != null ? getPayData() : null;
        if (payData == null || !payData.isValid()) {
            cancelPay();
            return;
        }

        final PayCallback payCallBack = new PayCallback() {
            @Override
            public void onResult(int code, String msg, String qrCodeUrl) {
                Logger.log("PAY_QR_CODE", " : payCallBack  = " + payData.isPaying);
                // Results that arrive while isPaying is false are dropped, so both the cache path
                // and the new-payment path set the flag before calling the manager.
                if (!payData.isPaying) {
                    return;
                }

                // code 4: the QR code url is ready to be shown
                if (code == 4) {
                    Logger.log("PAY_QR_CODE", " : " + qrCodeUrl);
                    callBack.onSuccess(qrCodeUrl);
                    return;
                } else {
                    Logger.logArgs(new Object[]{"other pay code: " + code});
                    onPayCallback(Const.toSDKChannel(channel), code, msg);
                }
            }
        };

        // Status polling is allowed only while paying and while the fragment is attached. Any
        // exception answers false.
        final QueryStateChecker queryStateCallback = new QueryStateChecker() {
            @Override
            public boolean canQueryStatus() {
                boolean status = false;
                try {
                    Logger.logArgs(new Object[]{"canQueryStatus : " + payData.isPaying + " " + isAdded()});
                    if (payData.isPaying && isAdded()) {
                        status = true;
                    } else {
                        status = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return status;
            }
        };

        String qrCodeUrl = payData.qrCodeUrl;
        // A cached, non-empty URL is shown again and polling resumes for the existing order, with
        // no new payment created.
        if (hasQrCache && qrCodeUrl != null && !qrCodeUrl.isEmpty()) {
            payData.isPaying = true;
            callBack.onSuccess(qrCodeUrl);

            MatrixPayManager.getInstance().resumeQuery(getActivity(), Const.toSDKChannel(channel), payCallBack, queryStateCallback);
            return;
        }

        final PayData.PayParam payParam = getPayParam();
        CouponResponse.Coupon selectedCoupon = payData.getSelectedCoupon();

        LoginInfo loginInfo = SdkConfig.getInstance().getLoginInfo();
        // Without a current login the payment is cancelled.
        if (loginInfo == null) {
            cancelPay();
            return;
        }
        MatrixPayManager.getInstance().setAccount(getActivity(), loginInfo.getGameUid(), loginInfo.token);

        PayExtraData sdkPayExtraData = new PayExtraData();
        sdkPayExtraData.setSource(1);
        sdkPayExtraData.setRoleId(payParam.roleId);
        sdkPayExtraData.setRoleName(payParam.roleName);
        sdkPayExtraData.setServerId(payParam.serverId);
        sdkPayExtraData.setGoodsId(payParam.goodsId);
        sdkPayExtraData.setPointType(getPointType(payType));
        // A coupon is attached only outside points purchases, with a non-empty coupon id and a
        // point status of 0. A JSON error is ignored, which leaves an empty array that is still
        // set.
        if (payType != 2 && selectedCoupon != null
                && !TextUtils.isEmpty(selectedCoupon.getCouponId()) && payData.getPointStatus() == 0) {
            JSONArray couponsInfo = new JSONArray();
            try {
                JSONObject itemObj = new JSONObject();
                itemObj.put("user_coupon_id", selectedCoupon.getCouponId());
                itemObj.put("coupon_rebate", selectedCoupon.getDeductPrice());
                couponsInfo.put(itemObj);
            } catch (Exception ignored) {
            }
            sdkPayExtraData.setCoupons(couponsInfo);
        }
        payData.isPaying = true;
        Logger.log("PAY_QR_CODE ", ": call pay func");
        // The amount must parse as a double, or Double.parseDouble throws before pay is called.
        // The currency is fixed to CNY.
        MatrixPayManager.getInstance().pay(getActivity(), Const.toSDKChannel(channel), payParam.orderId, Double.parseDouble(payParam.amount), "CNY", payParam.goodsName,
                payParam.goodsDesc,
                sdkPayExtraData,
                payCallBack,
                queryStateCallback);
    }

    /**
     * Every result is reported first, together with hasQrCache, and then the code decides the next
     * step.
     */
    public void onPayCallback(MatrixPayChannel sdkChannel, final int resultCode, final String resultString) {
        Logger.logArgs(new Object[]{String.format(Locale.getDefault(), "matrixSDK callback pay : [code : %d], [msg: %s]", resultCode, resultString)});

        Const.PayChannel channel = Const.toLocalChannel(sdkChannel);
        PayReporter.reportPayResult(mAc, resultCode, resultString, hasQrCache);

        BaseActivityApi payApi = getBaseActivityApi();
        // result codes: 0 failed, 1 success, 2 in progress, 3 canceled
        switch (resultCode) {
            case 3:
                cancelPay();
                break;
            case 2:
                reportPayState(PayState.PAYING);
                break;
            case 0:
                if (payApi != null) {
                    payApi.setPayResult(PayResultStatus.FAILED);
                    payApi.showFragment(PayResultFragment.newInstance(channel, PayState.FAILED, resultString), mAc);
                }
                break;
            case 1:
                if (payApi != null) {
                    payApi.setPayResult(PayResultStatus.SUCCESS);
                }
                final PayData payData = getPayData();
                final PayData.PayParam payParam = getPayParam();
                // For a points purchase it tracks the order id when known, then opens the page for
                // a wallet with a pay password when the current wallet has one set, and the other
                // wallet page otherwise.
                if (payType == 2) {
                    HashMap<String, Object> params = new HashMap<>();
                    if (payData != null && payParam != null && !TextUtils.isEmpty(payParam.orderId)) {
                        params.put("payment_order_id", payParam.orderId);
                    }
                    Analytics.trackEvent("buy_coin_success", params);

                    WalletInfo wallet = SdkConfig.getInstance().getWalletInfo(SdkConfig.getInstance().getCurrentUid());

                    if (payApi != null) {
                        payApi.showFragment((wallet != null && wallet.isSetPayPsw()) ?
                                WalletPswPage.newInstance() : WalletNoPswPage.newInstance(), true, mAc);
                    }
                } else if (payApi != null) {
                    payApi.showFragment(PayResultFragment.newInstance(channel, PayState.SUCCESS, resultString), mAc);
                }

                // The channel event fires for every success, after the page switch, with the order
                // id when both PayData and PayParam exist.
                HashMap<String, Object> params = new HashMap<>();
                if (payData != null && payParam != null) {
                    params.put("payment_order_id", payParam.orderId);
                }

                if (payChannel == Const.PayChannel.ALIPAY_QR_CODE) {
                    Analytics.trackEvent("payment_alipay_qrcode", params);
                } else if (payChannel == Const.PayChannel.WEIXIN_QR_CODE) {
                    Analytics.trackEvent("payment_weixin_qrcode", params);
                }
                break;
            // Codes not listed are only logged.
            default:
                Logger.logMessage("pay code not supported");
                break;
        }
    }

    /**
     * Always consumes the back press. Confirming the dialog runs queryOrder, and the negative
     * button only closes the dialog.
     */
    @Override
    public boolean onBackPressed() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage(getString(ResourceUtil.getId("string", "mumu_sdk_pay_stop_confirm")))
                .setPositiveButton(ResourceUtil.getId("string", "mumu_sdk_pay_stop_confirm_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        queryOrder();
                    }
                })
                .setNegativeButton(ResourceUtil.getId("string", "mumu_sdk_pay_stop_confirm_cancel"), null)
                .show();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("PAY_QR_CODE", ": enter into pay page");

        BaseActivityApi payApi = getBaseActivityApi();
        if (payApi != null) {
            payApi.setWindowSize(getResources().getDimensionPixelOffset(ResourceUtil.getId("dimen", "mumu_sdk_uc_dialog_width")),
                    getResources().getDimensionPixelOffset(ResourceUtil.getId("dimen", "mumu_sdk_goods_info_frame_width_new_new")), mAc);
        }
        View view = inflater.inflate(ResourceUtil.getId("layout", "mumu_sdk_fragment_scan_pay"), container, false);
        NewTitleBarView titleBarView = view.findViewById(ResourceUtil.getId("id", "mumu_sdk_title_bar_view"));
        titleBarView.showCloseButton();
        titleBarView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryOrder();
            }
        });

        // payChannel comes from the arguments here, before startPay and handleQrCodeUrl need it.
        payChannel = (Const.PayChannel) getArguments().getSerializable("pay_channel");
        TextView payStyle = view.findViewById(ResourceUtil.getId("id", "mumu_sdk_pay_style_name"));
        payStyle.setText(payChannel.getTitle());
        qrCodeImage = view.findViewById(ResourceUtil.getId("id", "mumu_sdk_pay_qrcode"));
        loadingLayout = view.findViewById(ResourceUtil.getId("id", "mumu_sdk_pay_qrcode_loading_layout"));
        loadedLayout = view.findViewById(ResourceUtil.getId("id", "mumu_sdk_pay_qrcode_loaded_layout"));
        errorLayout = view.findViewById(ResourceUtil.getId("id", "mumu_sdk_pay_qrcode_load_error_layout"));
        msgView = view.findViewById(ResourceUtil.getId("id", "mumu_sdk_pay_qrcode_msg"));

        // The page starts in the loading state; views missing from the layout are skipped.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (loadedLayout != null) {
            loadedLayout.setVisibility(View.GONE);
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }

        // initArguments must run before startPay, which reads the hasQrCache and payType set
        // there.
        initArguments();
        startPay(payChannel, new Const.QrCodeCallBack() {
            @Override
            public void onSuccess(String qrCodeUrl) {
                handleQrCodeUrl(qrCodeUrl);
            }

            @Override
            public void onFailed() {
                showLoadError();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the encoding task stops its onPostExecute from touching views after destroy.
        if (qrCodeTask != null)
            qrCodeTask.cancel(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Releases the channel in MatrixPayManager when the view goes away; errors are printed
            // rather than thrown.
            if (payChannel != null) {
                MatrixPayManager.getInstance().release(Const.toSDKChannel(payChannel));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
