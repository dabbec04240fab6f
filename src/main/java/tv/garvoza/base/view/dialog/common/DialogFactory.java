package tv.garvoza.base.view.dialog.common;

public class DialogFactory {
}
