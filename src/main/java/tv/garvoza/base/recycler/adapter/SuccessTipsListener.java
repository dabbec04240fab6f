package tv.garvoza.base.recycler.adapter;

public class SuccessTipsListener {
}
