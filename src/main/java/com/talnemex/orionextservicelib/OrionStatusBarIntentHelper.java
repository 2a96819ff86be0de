package com.talnemex.orionextservicelib;

import android.content.Intent;
import android.text.TextUtils;

/**
 *
 * OrionSystem will broadcast an intent with com.talnemex.orion_ext_service.STATUS_BAR_ITEM_CLICKED action when user clicks on status bar item
 * This utility class making it a bit easier to process this intent.
 *
 */
public class OrionStatusBarIntentHelper {
    public static final String STATUS_BAR_ITEM_CLICK_ACTION = "com.talnemex.orion_ext_service.STATUS_BAR_ITEM_CLICKED";
    public static final String ITEM_EXTRA = "item";
    public static final String MSG_BTN_XPOS_EXTRA = "message_button_x_pos";

    /**
     * Those are items in status bar
     *
     */
    public enum ClickItem {
        BUTTON1, BUTTON2, BUTTON3, APPS_MENU, NOTIFICATIONS, DIAGNOSTICS, SECRET_DIALOG, SENSOR_FAILURE_INDICATOR, DATA_DIAGNOSTIC_EVENT_STATUS, STATUS_BAR_INITIALIZED_EVENT
    }

    /**
     * Interface used by processIntent
     *
     * @param <T> - just to be able to pass some object for ease of identification if needed in code-logic
     */
    public interface Callback<T> {
        void onItemClicked(T param, ClickItem item, Boolean fromTop, Integer messageButtonXPos);
    }

    /**
     * Creates intent, that processIntent later can process
     */
    public static Intent createIntent(ClickItem clickItem, Integer messageButtonXPos) {
        Intent intent = new Intent();
        intent.setAction(STATUS_BAR_ITEM_CLICK_ACTION);
        // Stored as the enum name so processIntent can map it back with valueOf. Renaming a
        // ClickItem constant breaks intents built with the old name.
        intent.putExtra(ITEM_EXTRA, clickItem.toString());
        // The x position extra is added only when given, so a receiver can tell "absent" from a
        // real 0.
        if (messageButtonXPos != null) {
            intent.putExtra(MSG_BTN_XPOS_EXTRA, messageButtonXPos.intValue());
        }
        return intent;
    }

    /**
     * Process intent, if it is intent these helpers understands, then parse it into individual fields and
     * call appropriate listener methods in callback
     *
     * @return true if the intent was recognized and the callback was called
     */
    public static <T> boolean processIntent(T data, Intent intent, Callback<T> callback) {
        // Returns false without calling back for a null intent, another action, a missing or empty
        // item, or a name not in ClickItem.
        if (intent != null &&
                TextUtils.equals(intent.getAction(), OrionStatusBarIntentHelper.STATUS_BAR_ITEM_CLICK_ACTION)) {
            String clickItemStr = intent.getStringExtra(OrionStatusBarIntentHelper.ITEM_EXTRA);
            if (!TextUtils.isEmpty(clickItemStr)) {
                OrionStatusBarIntentHelper.ClickItem clickItem;
                try {
                    // valueOf is case-sensitive and throws IllegalArgumentException for unknown
                    // names, which is caught below.
                    clickItem = OrionStatusBarIntentHelper.ClickItem.valueOf(clickItemStr);
                } catch (IllegalArgumentException e) {
                    // unknown click item
                    return false;
                }
                Integer messageButtonXPos = null;
                // hasExtra keeps null apart from a sent 0, so the 0 default is never returned.
                if (intent.hasExtra(OrionStatusBarIntentHelper.MSG_BTN_XPOS_EXTRA)) {
                    messageButtonXPos = intent.getIntExtra(OrionStatusBarIntentHelper.MSG_BTN_XPOS_EXTRA, 0);
                }
                callback.onItemClicked(data, clickItem, null, messageButtonXPos);
                return true;
            }
        }
        return false;
    }

}
