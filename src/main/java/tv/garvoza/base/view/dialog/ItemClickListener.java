package tv.garvoza.base.view.dialog;

public class ItemClickListener {
}
