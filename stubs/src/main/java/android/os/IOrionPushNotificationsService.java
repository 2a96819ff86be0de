/*
 * Stand-in for android.os.IOrionPushNotificationsService, the binder interface of the Orion custom
 * ROM's push notifications service (com.talnemex.orionpushnotifications/.XmppPushNotificationsService);
 * a class of the ROM's framework, not of Android nor of this project. Only the calls the code makes
 * are here. Binders are reached in the same process only (as under Robolectric): asInterface returns
 * the Stub that the binder is, and there is no Proxy.
 */
package android.os;

import java.util.Map;

public interface IOrionPushNotificationsService extends IInterface {
    void addNotification(String senders, String recipients, boolean doArchive, String msg, String data, String subject) throws RemoteException;
    String getXmppServer() throws RemoteException;
    void setXmppServer(String xmppServer) throws RemoteException;
    String registerReceiver(String packageName, String category, Map params) throws RemoteException;
    String unregisterReceiver(String packageName, String uuid) throws RemoteException;
    OrionPushReceiverState getReceiverState(String packageName, String uuid) throws RemoteException;
    Map getReceiverAttributes(String packageName, String uuid) throws RemoteException;
    void addPopup(OrionPopupType type, String title, String text, String data, String subject, String recipient) throws RemoteException;
    long addPopup2(OrionPopupType type, String title, String text, String data, String subject, String recipient, long expiresIn) throws RemoteException;
    void removePopup(long popupId) throws RemoteException;
    boolean isXmppAvailable() throws RemoteException;

    abstract class Stub extends Binder implements IOrionPushNotificationsService {
        private static final String DESCRIPTOR = "android.os.IOrionPushNotificationsService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOrionPushNotificationsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (!(iin instanceof IOrionPushNotificationsService)) {
                throw new IllegalArgumentException("Not an in-process " + DESCRIPTOR);
            }
            return (IOrionPushNotificationsService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
