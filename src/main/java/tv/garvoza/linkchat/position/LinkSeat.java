/*
 * Wraps one seat index fixed at construction.
 */
package tv.garvoza.linkchat.position;

public class LinkSeat {
    private int index = 0;

    public LinkSeat(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
