/*
 * Plain data classes that describe one dialog for Gson (de)serialization, with each field mapped
 * to a snake_case JSON key through @SerializedName. The outer object holds text, four buttons
 * (visibility, enabled state, optional icon and theme), sizing, an attached Metadata, a priority
 * and an EventReceiver. The last two are final and fixed by the constructor, and every other field
 * is public and mutable. ButtonIcon stores its image as a Base64 string, so it travels as plain
 * JSON text. CallbackEvent carries a button code and Metadata tied to a view id. Each class
 * compares by value, with hashCode built from the same fields as equals.
 */
package com.talnemex.pscoresdk.data.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.talnemex.pscoresdk.data.overlay.span.SpannableData;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

public class OverlayDialogData {

    /* This is maximum priority to show the dialog. */
    public static final int TOP_PRIORITY = 1;
    /* This is default(usual) priority to show the dialog.*/
    public static final int DEFAULT_PRIORITY = 0;

    /*------------------ variables with data on dialog appearance and text -------------------*/
    /** Title of the dialog. */
    @SerializedName("title")
    public String title = "";
    /** Subtitle of the dialog. */
    @SerializedName("sub_title")
    public String subTitle = "";
    /** Description of the dialog. */
    @SerializedName("description")
    public String description = "";
    /** Spannable description text data of the dialog. */
    @SerializedName("spannable_data")
    public SpannableData spannableData = null;
    /** Text gravity of the dialog. */
    @SerializedName("description_gravity")
    public Integer descriptionGravity = null;
    /** Positive button text */
    @SerializedName("positive_button_text")
    public String positiveButtonText = "";
    /** Negative button text */
    @SerializedName("negative_button_text")
    public String negativeButtonText = "";
    /** Cancel button text */
    @SerializedName("cancel_button_text")
    public String cancelButtonText = "";
    /**
     * All four visibility flags start false, while the four matching enabled flags below start
     * true, so an object built with only the constructor has no button marked visible.
     */
    @SerializedName("is_positive_button_visible")
    public boolean isPositiveButtonVisible = false;
    @SerializedName("is_negative_button_visible")
    public boolean isNegativeButtonVisible = false;
    @SerializedName("is_cancel_button_visible")
    public boolean isCancelButtonVisible = false;
    @SerializedName("is_close_button_visible")
    public boolean isCloseButtonVisible = false;
    @SerializedName("is_positive_button_enabled")
    public boolean isPositiveButtonEnabled = true;
    @SerializedName("is_negative_button_enabled")
    public boolean isNegativeButtonEnabled = true;
    @SerializedName("is_cancel_button_enabled")
    public boolean isCancelButtonEnabled = true;
    @SerializedName("is_close_button_enabled")
    public boolean isCloseButtonEnabled = true;
    /**
     * The icon and theme fields have no initializer and stay null until assigned. equals uses
     * Objects.equals on them, so two nulls compare equal and null never equals a set icon.
     */
    @SerializedName("positive_button_icon")
    public ButtonIcon positiveButtonIcon;
    @SerializedName("negative_button_icon")
    public ButtonIcon negativeButtonIcon;
    @SerializedName("positive_button_theme")
    public ButtonTheme positiveButtonTheme;
    /**
     * Metadata attached to the dialog.
     */
    @SerializedName("metadata")
    public Metadata metadata;
    /**
     * If true and dialog is showing now, the dialog will be refreshed but not closed and reopened.
     */
    @SerializedName("just_refresh_if_visible")
    public boolean justRefreshIfVisible = false;
    /**
     * If true, negative button will be displayed at full width.
     */
    @SerializedName("is_negative_button_full_size")
    public boolean isNegativeButtonFullSize = false;

    /**
     * Custom width of the overlay in landscape orientation.
     */
    @SerializedName("custom_width_landscape")
    public float customWidthLandscape = -1;

    /**
     * Custom width of the overlay in portrait orientation.
     */
    @SerializedName("custom_width_portrait")
    public float customWidthPortrait = -1;

    /**
     * Custom width of the buttons.
     */
    @SerializedName("custom_buttons_width")
    public int customButtonsWidth = 0;

    /**
     * Priority of the dialog.
     */
    @SerializedName("priority")
    public final int priority;
    /**
     * Package and class name of the overlay callback object.
     */
    @SerializedName("event_receiver")
    public final CallbackEvent.EventReceiver eventReceiver;

    /**
     * Only priority and eventReceiver are set here, and every other field keeps its declared
     * default. Priority is not range checked, so values other than TOP_PRIORITY or
     * DEFAULT_PRIORITY are stored as given, and a null receiver is accepted.
     */
    public OverlayDialogData(int priority, CallbackEvent.EventReceiver eventReceiver) {
        this.priority = priority;
        this.eventReceiver = eventReceiver;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses the exact runtime class, so an instance of a subclass is never equal to a plain
        // OverlayDialogData, even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;
        OverlayDialogData that = (OverlayDialogData) o;
        // The widths are compared with Float.compare rather than ==, so NaN equals NaN, while 0.0f
        // and -0.0f count as different (Float.compare(0.0f, -0.0f) returns 1).
        return priority == that.priority
                && isPositiveButtonVisible == that.isPositiveButtonVisible
                && isNegativeButtonVisible == that.isNegativeButtonVisible
                && isCancelButtonVisible == that.isCancelButtonVisible
                && isCloseButtonVisible == that.isCloseButtonVisible
                && isPositiveButtonEnabled == that.isPositiveButtonEnabled
                && isNegativeButtonEnabled == that.isNegativeButtonEnabled
                && isCancelButtonEnabled == that.isCancelButtonEnabled
                && isCloseButtonEnabled == that.isCloseButtonEnabled
                && justRefreshIfVisible == that.justRefreshIfVisible
                && isNegativeButtonFullSize == that.isNegativeButtonFullSize
                && Float.compare(that.customWidthLandscape, customWidthLandscape) == 0
                && Float.compare(that.customWidthPortrait, customWidthPortrait) == 0
                && customButtonsWidth == that.customButtonsWidth
                && Objects.equals(eventReceiver, that.eventReceiver)
                && Objects.equals(title, that.title)
                && Objects.equals(subTitle, that.subTitle)
                && Objects.equals(description, that.description)
                && Objects.equals(descriptionGravity, that.descriptionGravity)
                && Objects.equals(spannableData, that.spannableData)
                && Objects.equals(positiveButtonText, that.positiveButtonText)
                && Objects.equals(negativeButtonText, that.negativeButtonText)
                && Objects.equals(cancelButtonText, that.cancelButtonText)
                && Objects.equals(positiveButtonIcon, that.positiveButtonIcon)
                && Objects.equals(negativeButtonIcon, that.negativeButtonIcon)
                && Objects.equals(positiveButtonTheme, that.positiveButtonTheme)
                && Objects.equals(metadata, that.metadata);
    }

    /**
     * Hashes exactly the fields that equals compares, which keeps equal objects on equal hashes.
     * Because the fields are public and mutable, changing one after the object is used as a
     * HashMap key or HashSet element changes its hash and stops lookups from finding it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(priority, eventReceiver, title, subTitle, description,
                descriptionGravity, spannableData, positiveButtonText, negativeButtonText,
                cancelButtonText, isPositiveButtonVisible, isNegativeButtonVisible,
                isCancelButtonVisible, isCloseButtonVisible, isPositiveButtonEnabled,
                isNegativeButtonEnabled, isCancelButtonEnabled, isCloseButtonEnabled,
                positiveButtonIcon, negativeButtonIcon, positiveButtonTheme, metadata,
                justRefreshIfVisible, isNegativeButtonFullSize,
                customWidthLandscape, customWidthPortrait, customButtonsWidth);
    }

    /**
     * Wraps one int, initially DEFAULT_THEME (0). GREEN_THEME is 1, and the field itself accepts
     * any int. equals uses instanceof, so subclasses can compare equal.
     */
    public static class ButtonTheme {
        public static final int DEFAULT_THEME = 0;
        public static final int GREEN_THEME = 1;
        @SerializedName("background_theme")
        public int backgroundTheme = DEFAULT_THEME;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ButtonTheme)) return false;
            ButtonTheme that = (ButtonTheme) o;
            return backgroundTheme == that.backgroundTheme;
        }

        @Override
        public int hashCode() {
            return Objects.hash(backgroundTheme);
        }
    }


    public static class ButtonIcon {
        @SerializedName("base64_bitmap")
        private String base64Bitmap;

        /**
         * Encodes the bitmap losslessly as PNG, and Android ignores the quality argument for PNG,
         * so 0 does not reduce quality. A null bitmap throws NullPointerException here.
         * Base64.DEFAULT breaks long output into lines, and getBitmap decodes with the same flag.
         */
        public void putBitmap(Bitmap bitmap) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            base64Bitmap = Base64.encodeToString(byteArray, Base64.DEFAULT);
        }

        /**
         * Returns null when nothing is stored or the string is empty. Base64.decode throws
         * IllegalArgumentException on malformed Base64, and BitmapFactory.decodeByteArray returns
         * null when the bytes do not form a decodable image.
         */
        public Bitmap getBitmap() {
            if (TextUtils.isEmpty(base64Bitmap)) {
                return null;
            }
            byte[] decodedString = Base64.decode(base64Bitmap, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ButtonIcon that = (ButtonIcon) o;
            // Icons are compared by their encoded string, not by their pixels.
            return Objects.equals(base64Bitmap, that.base64Bitmap);
        }

        @Override
        public int hashCode() {
            return Objects.hash(base64Bitmap);
        }
    }


    /**
     * The event code is one of the CODE_ constants, starting at CODE_NONE (0). Codes 1 to 4 stand
     * for the positive, negative, cancel and close buttons. The view id goes to the BaseEvent
     * constructor.
     */
    public static class CallbackEvent extends BaseEvent {
        public static final int CODE_NONE = 0;
        public static final int CODE_POSITIVE_BUTTON_CLICKED = 1;
        public static final int CODE_NEGATIVE_BUTTON_CLICKED = 2;
        public static final int CODE_CANCEL_BUTTON_CLICKED = 3;
        public static final int CODE_CLOSE_BUTTON_CLICKED = 4;

        @SerializedName("event_code")
        public int eventCode = CODE_NONE;
        /**
         * Metadata attached to the event.
         */
        @SerializedName("metadata")
        public Metadata metadata;

        public CallbackEvent(String viewId) {
            super(viewId);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CallbackEvent)) return false;
            // Superclass equality must hold before this class's own code and metadata are
            // compared. hashCode below likewise folds in super.hashCode(), keeping the two methods
            // consistent.
            if (!super.equals(o)) return false;
            CallbackEvent that = (CallbackEvent) o;
            return eventCode == that.eventCode && Objects.equals(metadata, that.metadata);
        }

        @Override
        public int hashCode() {
            return Objects.hash(super.hashCode(), eventCode, metadata);
        }

        /**
         * Holds a package name and a class name as two final strings. Both may be null, and
         * equality requires both to match.
         */
        public static class EventReceiver {
            @SerializedName("package_name")
            public final String packageName;
            @SerializedName("class_name")
            public final String className;

            public EventReceiver(String packageName, String className) {
                this.packageName = packageName;
                this.className = className;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof EventReceiver)) return false;
                EventReceiver that = (EventReceiver) o;
                return Objects.equals(packageName, that.packageName) && Objects.equals(className, that.className);
            }

            @Override
            public int hashCode() {
                return Objects.hash(packageName, className);
            }
        }
    }
}
