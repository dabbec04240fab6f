/*
 * Wraps one turn number fixed at construction.
 */
package tv.garvoza.linkchat.position;

public class LinkTurn {

    private int turn = 0;

    public LinkTurn(int turn) {
        this.turn = turn;
    }

    public int getTurn() {
        return turn;
    }
}
