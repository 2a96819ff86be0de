/*
 * Logs users 7 and 8 in on the tokens provider, then reads their tokens through TokensClient one
 * at a time and as a list delivered to a callback. It then refreshes user 7's token through
 * TokenRefreshHelper, which is given the client, a single-thread executor and a main-looper
 * handler. The test checks that the refresh result, the change listener and a later read all agree
 * on the new token.
 */
package com.talnemex.pscoresdk.tokens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.talnemex.pscore.Await;
import com.talnemex.pscore.TokensProviderStandIn;
import com.talnemex.pscoresdk.util.DefaultDispatcherProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Access tokens read from PS Core's tokens provider and refreshed through it. */
@RunWith(RobolectricTestRunner.class)
public class TokensJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Turns the callback-based refresh into a blocking call. The AtomicReference makes the result
     * set on the callback's thread visible to the polling thread, and Await.until returns it once
     * it is non-null.
     */
    private Result<String> refresh(TokenRefreshHelper helper, long userId) {
        AtomicReference<Result<String>> result = new AtomicReference<>();
        helper.refreshToken(userId, 3000, result::set);
        return Await.until(result::get);
    }

    @Test
    public void tokensAreReadAndRefreshed() {
        TokensProviderStandIn provider = TokensProviderStandIn.register(app);
        provider.logIn(7);
        provider.logIn(8);
        TokensClient client = new TokensClient(app, main, DefaultDispatcherProvider.INSTANCE);
        assertEquals("token-7-1", client.getTokenByUserId(7).getAccessToken());
        // A user who never logged in gets null rather than an exception.
        assertNull(client.getTokenByUserId(9));
        List<TokensClient.Token> all = new ArrayList<>();
        // The listener is a Kotlin function, so the Java lambda must return Unit.INSTANCE.
        client.getTokens(tokens -> { all.addAll(tokens); return Unit.INSTANCE; });
        // Await.until waits for a non-null value, so an empty list is mapped to null to keep
        // polling until the tokens arrive. The expected count is 2, one token each for users 7 and
        // 8.
        assertEquals(2, Await.until(() -> all.isEmpty() ? null : all).size());

        List<Long> changed = Collections.synchronizedList(new ArrayList<>());
        // The listener is registered before the refresh. Refreshing user 7 must then notify
        // exactly once, with 7.
        client.registerListener(userId -> { changed.add(userId); return Unit.INSTANCE; });
        TokenRefreshHelper helper = new TokenRefreshHelper(client, executor, main);
        assertEquals("token-7-3", refresh(helper, 7).getValue());
        assertEquals(List.of(7L), changed);
        // A plain read after the refresh returns the new token, so the refresh went through the
        // provider and not only into the helper's result.
        assertEquals("token-7-3", client.getTokenByUserId(7).getAccessToken());
    }
}
