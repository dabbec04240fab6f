/*
 * Condition that holds only while its target is an AudienceClient whose watching flag is true;
 * other clients fail.
 */
package com.sensetime.sensear;

class ReadyCondition extends BaseCondition {
    public ReadyCondition(ArClientBase client) {
        super(client);
    }

    @Override
    public boolean isSatisfied() {
        if (target instanceof AudienceClient) {
            return ((AudienceClient) target).watching;
        }
        return false;
    }
}
