/*
 * Base for API requests that are sent encrypted to AppUrls.apiHost through CryptoRequest. Each
 * instance starts with a _secdata parameter. When the server answers 100401 or 100402, the request
 * may refresh the key-exchange session once and resend itself. After delivering a 4003 result it
 * posts a logout event. The body is parsed with Gson into a ResponseBean whose data type comes
 * from responseDataClass, or else from the type argument a subclass fixed for T.
 */
package com.valvivio.framework.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.Encrypt;
import com.yixia.base.bean.ResponseBean;
import com.yixia.base.bean.event.SystemEventBean;
import com.yixia.base.network.CryptoRequest;
import com.yixia.base.network.bean.NameValuePair;
import com.yixia.base.network.KeyExchangeManager;
import com.yixia.base.network.RequestManager;
import com.valvivio.framework.AppUrls;

import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public abstract class EncryptedRequest<T> extends CryptoRequest<T> {
    /**
     * Starts true and is cleared before the first session refresh, so each request instance
     * refreshes and resends at most once; once it is false, shouldRetry returns true straight
     * away.
     */
    private boolean retryAllowed;

    public EncryptedRequest() {
        retryAllowed = true;
        Encrypt encrypt = new Encrypt();
        String secData = encrypt.getDefaultSecData(true);
        addParam("_secdata", secData);
    }

    @Override
    protected String getPath() {
        return AppUrls.apiHost;
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }

    @Override
    public boolean shouldDeliver() {
        return true;
    }

    @Override
    public boolean shouldRetry() {
        if (response == null ||
                response.getResult() == 10000 ||
                !retryAllowed) {
            return true;
        }

        if (response.getResult() != 100401 &&
                response.getResult() != 100402) {
            return true;
        }

        retryAllowed = false;

        if (KeyExchangeManager.getInstance().refreshSession()) {
            // 会话刷新后去掉旧的会话参数，再重新发起请求
            for (Iterator<NameValuePair> iter = getParams().iterator(); iter.hasNext(); ) {
                NameValuePair pair = iter.next();
                if ("_p".equals(pair.getName()) ||
                        "_s".equals(pair.getName())) {
                    iter.remove();
                }
            }

            RequestManager.getInstance().execute(this);
        }

        // Always false here, since retryAllowed was cleared above, so for 100401 and 100402 this
        // returns false whether or not the refresh succeeded and the request was executed again.
        return retryAllowed;
    }

    @Override
    public void deliver() {
        super.deliver();
        if (response != null && response.getResult() == 4003) {
            SystemEventBean eventBean = new SystemEventBean(SystemEventBean.Action.LOGOUT);
            EventBus.getDefault().post(eventBean);
        }
    }

    @Override
    public void parseResponse(Reader reader) {
        Type responseType;
        // A class from responseDataClass gives Gson a concrete ResponseBean<X>. Without one, the
        // data is read as the type argument the subclass fixed for T.
        if (responseDataClass() != null) {
            responseType = newParameterizedType(ResponseBean.class, responseDataClass());
        } else {
            responseType = newParameterizedType(ResponseBean.class, dataType());
        }

        try {
            // If Gson throws, response keeps whatever value it had before this call.
            response = (ResponseBean) gson.fromJson(reader, responseType);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * The T a subclass fixed (for example String for an EncryptedRequest<String>); Object when it
     * is still a type variable.
     */
    private Type dataType() {
        // Walks up from the runtime class until it finds the class whose generic superclass is
        // EncryptedRequest<...>. For example, with C extends A and A extends
        // EncryptedRequest<String>, C's superclass is plain A, so the loop moves on to A and
        // returns String.
        for (Class<?> c = getClass(); c != EncryptedRequest.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == EncryptedRequest.class) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                return arg instanceof TypeVariable ? Object.class : arg;
            }
        }
        return Object.class;
    }

    protected ParameterizedType newParameterizedType(final Class rawType, final Type... typeArguments) {
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return rawType;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * Default null, so parseResponse falls back to dataType; a subclass overrides this to name the
     * data class directly.
     */
    public Class responseDataClass() {
        return null;
    }
}
