package tv.garvoza.base.network;

public class ResponseTypeToken {
}
