/*
 * Wraps one rank value fixed at construction.
 */
package tv.garvoza.linkchat.position;

public class LinkRank {
    private int rank;

    public LinkRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }
}
