package com.yixia.live.utils;

/**
 * Picks which of the two players of a tied PK writes the result message, so that exactly one of
 * them does: the one with the larger member id.
 */
public class VersionUtils {

    public boolean hasLargerId(String memberId, String enemyId) {
        long me = parse(memberId);
        long enemy = parse(enemyId);
        return me > enemy;
    }

    private static long parse(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
