/*
 * Stand-in for android.os.OrionPopupType, a class of the Orion custom ROM's framework (not of
 * Android, not of this project). The code names none of its constants, so it declares none.
 */
package android.os;

/** Kind of popup the ROM's push notifications service shows. */
public enum OrionPopupType {
}
