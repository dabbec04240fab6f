package tv.garvoza.base.view.floating;

public class HeartDrawableProvider {
}
