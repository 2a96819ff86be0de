/*
 * Stand-in for android.os.ActivitiesFilterMode, a class of the Orion custom ROM's framework (not of
 * Android, not of this project). Only the constant the code names is here.
 */
package android.os;

/** How the ROM filters the activities apps may start. */
public enum ActivitiesFilterMode {
    DISABLED
}
