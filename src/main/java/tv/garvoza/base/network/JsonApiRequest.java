/*
 * Turns a raw JSON response into a ResponseBean and delivers its outcome to subclasses, with side
 * effects for session expiry and message counts. processResult first lets the subclass fill
 * responseBean, then falls back to a Gson parse typed by the subclass's type argument. It reports
 * any non-1 result, then either logs the user out on 4003 or publishes message counts. The bean it
 * leaves is read later by onRequestFinish, which unpacks success, message and data into onFinish.
 */
package tv.garvoza.base.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.json.GsonFactory;
import com.yixia.base.bean.event.SystemEventBean;
import com.yixia.base.util.PreferenceHelper;
import com.valvivio.framework.AppUrls;
import com.valvivio.framework.report.NetworkReporter;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.event.EventBusBean;

public abstract class JsonApiRequest<T> extends AsyncRequest {

    /**
     * Shared by every instance; each response carrying a message block overwrites it, including
     * with zero.
     */
    public static int msgTotal = 0;

    protected static final Gson gson = GsonFactory.getGson();
    protected ResponseBean<T> responseBean;

    @Override
    public String getRequestUrl() {
        // Scheme, API host and getPath are joined with nothing in between.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.apiHost, getPath());
    }

    @Override
    public void processResult(String result) {
        try {
            onRequestResult(result);
            // Only subclasses that left responseBean null in onRequestResult get the generic Gson
            // parse, with data read as the subclass's type argument.
            if (responseBean == null) {
                Type type = TypeToken.getParameterized(ResponseBean.class, dataType()).getType();
                responseBean = gson.fromJson(result, type);
            }
        } catch (Throwable e) {
            // Any failure in the subclass hook or the Gson parse becomes a result-0 bean with a
            // generic busy message and the stack trace as its error text.
            responseBean = new ResponseBean<>();
            responseBean.setResult(0);
            responseBean.setMsg("访问人数过多，请稍后再试！");
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            e.printStackTrace();
            try {
                responseBean.setError(sw.toString());
                sw.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        if (responseBean != null && responseBean.getResult() != 1) {
            NetworkReporter.getInstance().reportNetworkError(getRequestUrl(), mParams, result, responseBean.getError());
        }
        // Code 4003 clears stored preferences and logs the member out at once, then posts the
        // logout and 4003 events from a new thread about a second later.
        if (responseBean.getResult() == 4003) {
            PreferenceHelper.getInstance().clear();
            MemberBean.logout();
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new SystemEventBean(SystemEventBean.Action.LOGOUT));
                    EventBus.getDefault().post(new EventBusBean(4003, responseBean.getMsg()));

                }
            }.start();
        } else {
            if (responseBean.getExt() != null) {

                ResponseBean.Message message = responseBean.getExt().getMessage();
                if (message != null) {
                    if (message.getGift_message() > 0) {
                        EventBus.getDefault().post(new EventBusBean(256, responseBean.getMsg()));
                    }
                    // Example: a total of 3 sets msgTotal to 3 and posts the message; a total of 0
                    // resets it to 0 and posts nothing.
                    msgTotal = message.getTotal();
                    if (message.getTotal() > 0) {
                        EventBus.getDefault().post(message);
                    }
                }
            }
        }
    }

    /**
     * The T a subclass fixed (for example String for a JsonApiRequest<String>); Object when it is
     * still a type variable.
     */
    private Type dataType() {
        // Walks up from the runtime class. For an anonymous subclass of WalletRequest, the first
        // step sees plain WalletRequest and moves on, and the next finds
        // JsonApiRequest<WalletBean>.
        for (Class<?> c = getClass(); c != JsonApiRequest.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == JsonApiRequest.class) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                // A subclass declared as Foo<X> extends JsonApiRequest<X> yields Object here, so
                // Gson reads data into its default maps and lists.
                return arg instanceof TypeVariable ? Object.class : arg;
            }
        }
        return Object.class;
    }

    @Override
    protected void onRequestFinish() {
        try {
            // Exceptions from onFinish are printed and swallowed, so the Handler callback still
            // completes.
            onFinish(responseBean.isSuccess(), responseBean.getMsg(), responseBean.getData());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    abstract public void onRequestResult(String result);

    abstract public void onFinish(boolean success, String msg, T data);

    abstract public String getPath();
}
