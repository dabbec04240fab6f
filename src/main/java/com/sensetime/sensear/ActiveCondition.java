/*
 * Condition that holds only while its target is a BroadcasterClient whose started flag is true;
 * any other client fails.
 */
package com.sensetime.sensear;

class ActiveCondition extends BaseCondition {
    public ActiveCondition(ArClientBase client) {
        super(client);
    }

    @Override
    public boolean isSatisfied() {
        if (target instanceof BroadcasterClient) {
            return ((BroadcasterClient) target).started;
        }
        return false;
    }
}
