package tv.garvoza.base.recycler;

public class BaseRecyclerAdapter {
}
