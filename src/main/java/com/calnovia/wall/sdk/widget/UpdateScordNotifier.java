package com.calnovia.wall.sdk.widget;

/**
 * Receives the outcome of a score update: success with amounts and an order id, or failure with an
 * error code and the method called.
 */
public interface UpdateScordNotifier {
    /**
     * 更新积分成功
     * @param orderId 订单id
     */
	void  updateScoreSuccess(int currencyAmount, int updateScore,int result,String orderId);

    /**
     * 更新失败
     * @param errCode 错误码
     * @param method 调用的接口
     * @param errDesc 错误描述
     */
    void updateScoreFailed(int errCode,int method,String errDesc);
}
