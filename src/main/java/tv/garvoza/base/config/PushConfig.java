package tv.garvoza.base.config;

public class PushConfig {
}
