/*
 * Gson TypeToken subclass with a type parameter T and a no-argument constructor.
 */
package tv.garvoza.base.network;

import com.google.gson.reflect.TypeToken;

public class GenericTypeToken<T> extends TypeToken{

    public GenericTypeToken() {
        super();
    }
}
