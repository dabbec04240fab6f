package tv.garvoza.base.secure;

public class SecDataUtil {
}
