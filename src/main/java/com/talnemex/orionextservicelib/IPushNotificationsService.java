/*
 * Declares the client API of the push notifications service: connection control, plus each remote
 * call in two forms. The blocking form returns the result or throws. The callback form reports
 * through a MethodCallback and returns an IPushNotificationsService, so calls can be chained.
 */
package com.talnemex.orionextservicelib;

import android.os.OrionPopupType;
import android.os.OrionPushReceiverState;

import java.util.Map;

public interface IPushNotificationsService {

    /**
     * Receives the outcome of a callback-form call: onSuccess gets its result, and onFailure gets
     * the error.
     */
    public static interface MethodCallback<T> {
        void onSuccess(T result);
        void onFailure(Exception e);
    }

    void connect(SvcConnListener pendingListener);
    void disconnect(SvcConnListener listenerToRemove);
    boolean isConnected();
    boolean isConnecting();
    void dispose();
    boolean isDisposed();

    void addNotification(String title, String message, boolean sound, String soundPath, String soundLoopPath, String addNotificationIntent) throws Exception;
    /**
     * Only the blocking form returns a long. The callback form of addPopup2 takes a
     * MethodCallback<Void>, so it delivers no value on success.
     */
    long addPopup2(OrionPopupType popupType, String title, String message, String positiveBtnText, String negativeBtnText, String specialBtnText, long responseCallback) throws Exception;
    void addPopup(OrionPopupType popupType, String title, String message, String positiveBtnText, String negativeBtnText, String specialBtnText) throws Exception;
    void removePopup(long popupId) throws Exception;
    /**
     * Raw Map types: the key and value types of the attributes are not checked by the compiler.
     */
    String registerReceiver(String receiverId, String receiverType, Map receiverAttrs) throws Exception;
    String unregisterReceiver(String receiverId, String receiverType) throws Exception;
    Map getReceiverAttributes(String receiverId, String receiverType) throws Exception;
    String getXmppServer() throws Exception;
    void setXmppServer(String xmppServer) throws Exception;
    OrionPushReceiverState getReceiverState(String receiverId, String receiverType) throws Exception;
    boolean isXmppAvailable() throws Exception;

    /**
     * From here on, each method mirrors a blocking method above but passes its result type to the
     * callback. Void is used where the blocking form returns nothing, and Boolean where it returns
     * boolean.
     */
    IPushNotificationsService addNotification(String title, String message, boolean sound, String soundPath, String soundLoopPath, String addNotificationIntent, MethodCallback<Void> callback);
    IPushNotificationsService addPopup2(OrionPopupType popupType, String title, String message, String positiveBtnText, String negativeBtnText, String specialBtnText, long responseCallback, MethodCallback<Void> callback);
    IPushNotificationsService addPopup(OrionPopupType popupType, String title, String message, String positiveBtnText, String negativeBtnText, String specialBtnText, MethodCallback<Void> callback);
    IPushNotificationsService registerReceiver(String receiverId, String receiverType, Map receiverAttrs, MethodCallback<String> callback);
    IPushNotificationsService removePopup(long popupId, MethodCallback<Void> callback);
    IPushNotificationsService unregisterReceiver(String receiverId, String receiverType, MethodCallback<String> callback);
    IPushNotificationsService getReceiverAttributes(String receiverId, String receiverType, MethodCallback<Map> callback);
    IPushNotificationsService getXmppServer(MethodCallback<String> callback);
    IPushNotificationsService setXmppServer(String xmppServer, MethodCallback<Void> callback);
    IPushNotificationsService getReceiverState(String receiverId, String receiverType, MethodCallback<OrionPushReceiverState> callback);
    IPushNotificationsService isXmppAvailable(MethodCallback<Boolean> callback);
}
