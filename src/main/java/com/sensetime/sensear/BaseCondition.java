/*
 * Stores the client a condition inspects; isSatisfied returns false here until a subclass
 * overrides it.
 */
package com.sensetime.sensear;

/**
 * base condition
 */
public class BaseCondition implements Condition{
    protected ArClientBase target;
    
    public BaseCondition(ArClientBase client){
        this.target = client;
    }

    @Override
    public boolean isSatisfied() {
        return false;
    }
}
