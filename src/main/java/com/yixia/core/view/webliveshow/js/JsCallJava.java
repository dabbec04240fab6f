/*
 * Lets page JavaScript call the host bridge's methods. The constructor builds a script that puts
 * an object named injectedName on window, and that object sends each call as a JSON prompt
 * message. call() turns such a message back into a reflective invocation. Both sides key a method
 * by the same signature, its name plus one type code for each argument after the WebView, and
 * methodMap holds these keys. Replies are JSON strings with a code and a result, and the script
 * throws unless the code is 200.
 */
package com.yixia.core.view.webliveshow.js;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.yixia.core.view.webliveshow.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.garvoza.base.util.LogUtil;

public class JsCallJava {

    private String injectedName;
    private String jsScript;
    private HashMap<String,Method> methodMap;
    private WebView.JsMessageBridge host;
    private Gson gson;

    /**
     * Construction failures, such as an empty name or a null host, are only logged, and jsScript
     * and possibly methodMap then stay null.
     */
    public JsCallJava(String injectedName, WebView.JsMessageBridge host) {
        try {
            if (TextUtils.isEmpty(injectedName)) throw new Exception("injected name can not be null");
            this.injectedName = injectedName;
            methodMap = new HashMap<String,Method>();
            this.host = host;

            Method[] methods = host.getClass().getDeclaredMethods();

            // The script's object keeps a queue of JS callbacks. Its callback(index, keep,
            // ...args) runs queue[index] with the args and deletes that entry unless keep is
            // truthy.
            StringBuilder namespace = new StringBuilder();
            namespace.append("javascript:(function(b){console.log(\"")
                    .append(this.injectedName).append(" initialization begin\");var a={queue:[],callback:function(){var d=Array.prototype.slice.call(arguments,0);var c=d.shift();var e=d.shift();this.queue[c].apply(this,d);if(!e){delete this.queue[c]}}};");

            // Each exposed name is appended as a.name=, so all names share one chained assignment
            // to the dispatcher function that is appended after the loop.
            for (Method method : methods) {
                // The comparison is exact, so a public final method that is also static or
                // synchronized is skipped as well.
                int modifier = method.getModifiers();
                // only public final methods are exposed to JS
                if (modifier != (Modifier.PUBLIC + Modifier.FINAL)) continue;
                String sign = buildMethodSignature(method);
                if (sign == null) continue;
                // Methods with equal signatures overwrite each other, and the last one iterated is
                // kept. For example, overloads taking int and taking long both map to _N.
                methodMap.put(sign, method);

                namespace.append(String.format("a.%s=", method.getName()));
            }
            namespace.append("function(){var f=Array.prototype.slice.call(arguments,0);")
                    .append("if(f.length<1){throw\"").append(this.injectedName).append(" call error, message:miss method name\"}")
                    .append("var e=[];for(var h=1;h<f.length;h++){var c=f[h];var j=typeof c;e[e.length]=j;if(j==\"function\"){var d=a.queue.length;a.queue[d]=c;f[h]=d}}")
                    .append("var g=JSON.parse(prompt(JSON.stringify({method:f.shift(),types:e,args:f})));")
                    .append("if(g.code!=200){throw\"").append(this.injectedName).append(" call error, code:\"+g.code+\", message:\"+g.result}")
                    .append("return g.result};Object.getOwnPropertyNames(a).forEach(function(d){var c=a[d];if(typeof c===\"function\"&&d!==\"callback\"){a[d]=function(){return c.apply(a,[d].concat(Array.prototype.slice.call(arguments,0)))}}});b.").append(this.injectedName).append("=a;console.log(\"")
                    .append(this.injectedName).append(" initialization end\")})(window);");

            // In the finished script, every function on the object except callback is wrapped so
            // that it passes its own property name first, and the dispatcher shifts that off as
            // the method name. Function arguments are swapped for their queue index.
            jsScript = namespace.toString();
        }
        catch(Exception e) {
            LogUtil.error("JsCallJava", "init js error:" + e.getMessage());
        }
    }

    /**
     * Returns null, so the method is not exposed, unless the first parameter is
     * android.webkit.WebView. For example, foo(WebView, String, long, JsFunction) yields
     * foo_S_N_F. All four numeric primitives share _N, and any other type gets _P; these are the
     * same codes call() builds from JS typeof values.
     */
    private String buildMethodSignature(Method method) {
        StringBuilder sign = new StringBuilder(method.getName());
        Class[] types = method.getParameterTypes();
        int count = types.length;
        if (count < 1 || types[0] != android.webkit.WebView.class) {
            LogUtil.warn("JsCallJava", "method(" + sign + ") must use webview to be first parameter, will be pass");
            return null;
        }

        for (int i = 1; i < count; i++) {
            Class type = types[i];
            if (type == String.class) {
                sign.append("_S");
                continue;
            }
            if (type == int.class || type == long.class || type == float.class || type == double.class) {
                sign.append("_N");
                continue;
            }
            if (type == boolean.class) {
                sign.append("_B");
                continue;
            }
            if (type == JSONObject.class) {
                sign.append("_O");
                continue;
            }
            if (type == JsFunction.class) {
                sign.append("_F");
                continue;
            }
            sign.append("_P");
        }

        return sign.toString();
    }

    public String getJsScript() {
        return jsScript;
    }

    /**
     * For example, data {method:'foo',types:['string','number','function'],args:['x',5,0]}
     * rebuilds foo_S_N_F. It fills values with the view, 'x', the number (set later) and a
     * JsFunction for queue index 0. Every outcome, including parse and invocation errors, is
     * returned as a reply string.
     */
    public String call(android.webkit.WebView view, String data) {
        String status;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                String methodName = json.getString("method");
                JSONArray types = json.getJSONArray("types");
                JSONArray args = json.getJSONArray("args");
                StringBuilder sign = new StringBuilder(methodName);
                int numCount = types.length();
                // Slot 0 holds the WebView that every exposed method takes first, so argument i
                // goes to slot i + 1.
                Object[] values = new Object[numCount + 1];
                values[0] = view;
                // positions of numeric arguments
                List<Integer> numPositions = new ArrayList<Integer>();
                for (int i = 0; i < numCount; i++) {
                    String type = types.optString(i);
                    if ("string".equals(type)) {
                        sign.append("_S");
                        values[i + 1] = args.isNull(i) ? null : args.getString(i);
                        continue;
                    }
                    if ("number".equals(type)) {
                        sign.append("_N");
                        // Numbers are filled in only after the method is found, because _N does
                        // not say which primitive the parameter is.
                        numPositions.add(i + 1);
                        continue;
                    }
                    if ("boolean".equals(type)) {
                        sign.append("_B");
                        values[i + 1] = args.getBoolean(i);
                        continue;
                    }
                    if ("object".equals(type)) {
                        sign.append("_O");
                        // JS null has typeof 'object', so it arrives here and is passed as null.
                        values[i + 1] = args.isNull(i) ? null : args.getJSONObject(i);
                        continue;
                    }
                    if ("function".equals(type)) {
                        sign.append("_F");
                        // The script replaced the function with its queue index, and JsFunction
                        // keeps that index to address the function later.
                        values[i + 1] = new JsFunction(view, injectedName, args.getInt(i));
                        continue;
                    }
                    // Other typeof values, such as 'undefined', get _P and leave their slot null.
                    sign.append("_P");
                }

                Method method = methodMap.get(sign.toString());
                if (method == null) {
                    status = buildResult(data, 500, "not found method(" + sign + ") with valid parameters");
                }
                else {
                    if (!numPositions.isEmpty()) {
                        Class[] classTypes = method.getParameterTypes();
                        for (int position : numPositions) {
                            if (position >= classTypes.length || position >= values.length) {
                                continue;
                            }
                            Class classType = classTypes[position];
                            if (classType == int.class) {
                                values[position] = args.getInt(position - 1);
                            } else if (classType == long.class) {
                                // A long is parsed from the number's text rather than read as a
                                // double. A fractional value fails the parse and produces the 500
                                // reply.
                                values[position] = Long.parseLong(args.getString(position - 1));
                            } else if (classType == float.class) {
                                values[position] = (float) args.getDouble(position - 1);
                            } else {
                                values[position] = args.getDouble(position - 1);
                            }
                        }
                    }

                    // A void method returns null, which becomes a null result with code 200.
                    Object object = method.invoke(host, values);
                    status = buildResult(data, 200, object);
                }
            }
            catch (Exception ex) {
                // Reflection wraps an exception thrown by the invoked method, so the cause's
                // message is reported when there is one.
                status = (ex.getCause() != null)? buildResult(data, 500, "method execute error:" + ex.getCause().getMessage()): buildResult(data, 500, "method execute error:" + ex.getMessage());
            }
        }
        else {
            status = buildResult(data, 500, "call data empty");
        }
        return status;
    }

    /**
     * For example, code 200 and "ok" give {"code": 200, "result": "ok"}, which the script parses
     * from prompt's return value. Strings are quoted and escaped, numbers, booleans and
     * JSONObjects use their text, and any other object goes through Gson.
     */
    private String buildResult(String callData, int code, Object obj) {

        String str = null;
        if (obj == null) {
            str = "null";
        }
        else if (obj instanceof String) {
            str = JSONObject.quote((String) obj);
        }
        else if (obj instanceof Integer || obj instanceof Long) {

            str = String.valueOf(obj);
        }
        else if (obj instanceof Boolean) {
            str = String.valueOf(obj);

        }
        else if (obj instanceof Float || obj instanceof Double) {
            str = String.valueOf(obj);
        }
        else if (obj instanceof JSONObject) {

            str = String.valueOf(obj);
        }
        else {
            // Gson is created on first use and reused after that.
            if (gson == null) {
                gson = new Gson();
            }

            str = gson.toJson(obj);
        }

        String status = String.format(Locale.CHINA, "{\"code\": %d, \"result\": %s}", code, str);
        LogUtil.debug("JsCallJava", injectedName + " call json: " + callData + " result:" + status);
        return status;
    }
}
