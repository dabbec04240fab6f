package com.sensetime.sensear;

/**
 * Tells whether a condition is satisfied
 */
interface Condition
{
    /**
     * BaseCondition answers false. Subclasses check the client they hold.
     */
    boolean isSatisfied();
}
