/*
 * Stand-in for PS Core's tokens provider on the device (authority com.talnemex.pscore.tokens_provider,
 * content://.../tokens, columns class_version, user_id, access_token, token_refresh_error): keeps one access
 * token per logged-in user. Deleting a user's row asks PS Core to refresh that token: it issues a new one
 * (or records the refresh error it is set to meet) and notifies content://.../tokens/<userId>.
 */
package com.talnemex.pscore;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.talnemex.pscoresdk.tokens.TokensCPContract;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class TokensProviderStandIn extends ContentProvider {
    private final Map<Long, String[]> tokens = new ConcurrentSkipListMap<>();
    private int issued;
    /** What the token server answers a refresh with when it fails; null while it works. */
    public volatile String refreshError;

    public static TokensProviderStandIn register(Application app) {
        return PsCoreStandIn.provide(app, TokensProviderStandIn.class, TokensCPContract.AUTHORITY);
    }

    /** A user logs in on PS Core and gets a token. */
    public void logIn(long userId) {
        issue(userId);
    }

    private synchronized void issue(long userId) {
        tokens.put(userId, refreshError == null ? new String[]{"token-" + userId + "-" + ++issued, null} : new String[]{null, refreshError});
        getContext().getContentResolver().notifyChange(TokensCPContract.INSTANCE.createNotificationUri(userId), null);
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return TokensCPContract.INSTANCE.getCONTENT_TYPE(); }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(TokensCPContract.TokenColumns.Companion.getALL_FIELDS());
        for (Map.Entry<Long, String[]> row : tokens.entrySet()) {
            if (selection == null || row.getKey().toString().equals(args[0])) {
                cursor.addRow(new Object[]{TokensCPContract.TokenColumns.CURRENT_CLASS_VERSION, row.getKey(), row.getValue()[0], row.getValue()[1]});
            }
        }
        return cursor;
    }

    /** Refreshes the tokens of the users selected by "user_id=?". */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        long userId = Long.parseLong(args[0]);
        if (!tokens.containsKey(userId)) return 0;
        issue(userId);
        return 1;
    }

    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
