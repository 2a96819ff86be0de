/*
 * Merges the push, knox-utils and one of two extension service connections into a single view for
 * the caller's listener. Each per-service listener forwards to the shared chainedListener. That
 * listener passes on onConnecting when any service is connecting, onConnected only once all three
 * are connected, and every disconnect as it arrives. useCustomOrionExt picks which extension
 * listener exists, and the other field stays null.
 */
package com.talnemex.orionextservicelib;

class FusedListener {
    public final SvcConnListener orgListener;

    /**
     * Declared before pushSvcListener because field initializers run in order, and pushSvcListener
     * needs this value already set.
     */
    private final SvcConnListener chainedListener = new SvcConnListener() {
        @Override
        public void onConnecting() {
            boolean isConnecting = pushSvcListener.isConnecting()
                    || isCustomOrSysExtSvcConnecting()
                    || knoxUtilsSvcListener.isConnecting();
            if (isConnecting)
                orgListener.onConnecting();
        }

        @Override
        public void onConnected() {
            // For example, if push and knox-utils are connected but the extension is still
            // connecting, the caller hears nothing. The check runs again when the extension's own
            // onConnected fires.
            boolean isConnected = pushSvcListener.isConnected()
                    && isCustomOrSysExtSvcConnected()
                    && knoxUtilsSvcListener.isConnected();
            if (isConnected)
                orgListener.onConnected();
        }

        @Override
        public void onDisconnected(Exception error) {
            // Not combined: the first service to drop is reported with its error, even while the
            // others stay connected.
            orgListener.onDisconnected(error);
        }
    };

    public final SvcConnListenerImpl pushSvcListener = new SvcConnListenerImpl(chainedListener);
    public final KnoxUtilsSvcConnListener knoxUtilsSvcListener;
    public final SvcConnListenerImpl orionSysSvcListener;
    public final CustomOrionExtSvcConnListener customOrionExtSvcConnListener;

    public FusedListener(SvcConnListener orgListener, boolean useCustomOrionExt) {
        this.orgListener = orgListener;
        knoxUtilsSvcListener = new KnoxUtilsSvcConnListener(chainedListener);
        orionSysSvcListener = useCustomOrionExt ? null : new SvcConnListenerImpl(chainedListener);
        customOrionExtSvcConnListener = useCustomOrionExt ? new CustomOrionExtSvcConnListener(chainedListener) : null;
    }

    private boolean isCustomOrSysExtSvcConnecting() {
        if (customOrionExtSvcConnListener != null)
            return customOrionExtSvcConnListener.isConnecting();
        else if (orionSysSvcListener != null)
            return orionSysSvcListener.isConnecting();
        // Reached only if both extension listeners are null, which the constructor never allows.
        return false;
    }

    private boolean isCustomOrSysExtSvcConnected() {
        if (customOrionExtSvcConnListener != null)
            return customOrionExtSvcConnListener.isConnected();
        else if (orionSysSvcListener != null)
            return orionSysSvcListener.isConnected();
        return false;
    }

}
