package tv.garvoza.base.view;

public class ListDialog {
}
