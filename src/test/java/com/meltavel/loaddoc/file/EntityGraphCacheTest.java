/*
 * Computes evictions for two fixed entities, A and B, from their access times and a graph that
 * EntityGraph builds out of their JSON contents. The eviction config is fixed for every case. As
 * the boundary test shows, an entity accessed 1000 ms or more before now is evicted unless another
 * entity refers to it.
 */
package com.meltavel.loaddoc.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltavel.loaddoc.schema.EntityCacheConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The eviction rules of the entity cache: references keep entities alive, expiry is inclusive. */
@RunWith(RobolectricTestRunner.class)
public class EntityGraphCacheTest {
    /**
     * The ids end in a and b. B is referred to by plain id, by an entities path, or by a URL whose
     * path ends in b.
     */
    private static final UUID A = UUID.fromString("00000000-0000-0000-0000-00000000000a");
    private static final UUID B = UUID.fromString("00000000-0000-0000-0000-00000000000b");

    private static Set<UUID> evictions(long now, long accessA, long accessB, String... entities) {
        EntityCacheConfig config = new EntityCacheConfig(1000L, 0L, false);
        Map<UUID, Long> access = new HashMap<>();
        access.put(A, accessA);
        access.put(B, accessB);
        EntityGraph graph = new EntityGraph(Arrays.asList(entities));
        return new EntityGraphCache(config).getEvictions(now, access, graph.underlyingGraph());
    }

    @Test
    public void referencedEntityIsKeptAliveByItsReferrer() {
        // B is expired (5500 − 1000 = 4500) but is kept, because A names it in a nested entityId.
        String a = "{\"uniqueId\":\"" + A + "\",\"owner\":{\"entityId\":\"" + B + "\"}}";
        String b = "{\"uniqueId\":\"" + B + "\",\"id\":\"/1.0/entities/" + B + "\"}";
        assertEquals(Collections.emptySet(), evictions(5500, 5000, 1000, a, b));
    }

    @Test
    public void referenceByUriPathCountsAndUnreferencedEntityExpires() {
        // B's id is a full URL. A's link holds only the path /1.0/entities/b, and that path alone
        // counts as a reference.
        String b = "{\"uniqueId\":\"" + B + "\",\"id\":\"https://h/1.0/entities/b\"}";
        String byPath = "{\"uniqueId\":\"" + A + "\",\"link\":\"/1.0/entities/b\"}";
        assertEquals(Collections.emptySet(), evictions(5500, 5000, 1000, byPath, b));

        String alone = "{\"uniqueId\":\"" + A + "\"}";
        assertEquals(Collections.singleton(B), evictions(5500, 5000, 1000, alone, b));
    }

    @Test
    public void expiryIsReachedExactlyAtTheBoundary() {
        String a = "{\"uniqueId\":\"" + A + "\"}";
        String b = "{\"uniqueId\":\"" + B + "\"}";
        // At now = 2000, B's age is exactly 1000 and it is evicted. At 1999 its age is 999 and it
        // is kept. A, at 500 or 499, stays in both cases.
        assertEquals(Collections.singleton(B), evictions(2000, 1500, 1000, a, b));
        assertTrue(evictions(1999, 1500, 1000, a, b).isEmpty());
    }
}
