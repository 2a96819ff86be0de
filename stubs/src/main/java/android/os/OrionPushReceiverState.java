/*
 * Stand-in for android.os.OrionPushReceiverState, a class of the Orion custom ROM's framework (not
 * of Android, not of this project). The code names none of its constants, so it declares none.
 */
package android.os;

/** State of a push receiver registered with the ROM's push notifications service. */
public enum OrionPushReceiverState {
}
