package tv.garvoza.play.listener;

import java.util.Map;

/**
 * Returns a map of named integer counts for the time window between a start time and an end time.
 */
public interface StatsProvider {

    Map<String, Integer> getStats(long startTime, long endTime);

}
