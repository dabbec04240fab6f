/*
 * Pairs a long id with an int route, both set once by the constructor.
 */
package com.valvivio.custom.intent;

public class RouteParams {
    private long id;
    private int route;

    public RouteParams(long id, int route) {
        this.id = id;
        this.route = route;
    }
}
