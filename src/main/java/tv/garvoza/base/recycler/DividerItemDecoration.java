package tv.garvoza.base.recycler;

public class DividerItemDecoration {
}
