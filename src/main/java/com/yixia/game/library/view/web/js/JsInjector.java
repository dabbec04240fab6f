/*
 * Builds a script that installs a global JavaScript object under injectedName and answers its
 * calls by reflection on the bridge. The constructor scans the bridge's declared methods, keys
 * each eligible one by its name plus argument kinds, and writes one stub per method. In the page,
 * a stub sends method name, argument types and arguments as JSON through prompt. call rebuilds the
 * same signature, converts the arguments and invokes the match, replying in the {code, result}
 * shape the stub parses: code 200 returns result, anything else throws.
 */
package com.yixia.game.library.view.web.js;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.yixia.game.library.view.web.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.garvoza.base.util.LogUtil;

/**
 * js注入：生成注入脚本，并把js的调用分发到对应的java方法
 */
public class JsInjector {

    private String injectedName;
    private WebView.JsBridge bridge;
    private String script;
    /**
     * Maps a signature such as foo_S_N to its bridge method; filled only by the constructor.
     */
    private HashMap<String, Method> methodMap;
    private Gson gson;

    public JsInjector(String injectedName, WebView.JsBridge bridge) {
        try {
            // An empty name is thrown and caught below, leaving script, methodMap and bridge null.
            if (TextUtils.isEmpty(injectedName)) {
                throw new Exception("injected name can not be null");
            } else {
                this.injectedName = injectedName;
                this.methodMap = new HashMap();
                this.bridge = bridge;

                //获取 android与js交互类的方法
                Method[] methods = bridge.getClass().getDeclaredMethods();
                // Opens a function over window with object a; a.callback(index, keep, ...args)
                // runs queue[index] with the rest and deletes it unless keep is truthy.
                StringBuilder script = new StringBuilder("javascript:(function(b){console.log("
                        + "\"" + this.injectedName + " initialization begin\""
                        + ");var a={"
                        + "queue:[],"
                        + "callback:function(){"
                        + "var d=Array.prototype.slice.call(arguments,0);"
                        + "var c=d.shift();"
                        + "var e=d.shift();"
                        + "this.queue[c].apply(this,d);"
                        + "if(!e){"
                        + "delete this.queue[c]"
                        + "}"
                        + "}"
                        + "};");

                int len = methods.length;

                for (int j = 0; j < len; ++j) {
                    Method method = methods[j];
                    // 17 equals Modifier.PUBLIC | Modifier.FINAL, so only methods whose modifiers
                    // are exactly public and final qualify.
                    if (method.getModifiers() == 17) {
                        //获取方法签名
                        String sign = this.methodSignature(method);
                        if (sign != null) {
                            this.methodMap.put(sign, method);
                            // Each match appends only "a.name=", forming one chained assignment
                            // that gives every stub the dispatcher function appended next.
                            script.append(String.format("a.%s=", method.getName()));
                        }
                    }
                }

                // The dispatcher swaps each function argument for its queue index and records each
                // argument's typeof. The forEach then wraps every function except callback so its
                // own name goes first, e.g. a.foo(1) dispatches ["foo", 1].
                script.append("function(){"
                        + "var f=Array.prototype.slice.call(arguments,0);"
                        + "if(f.length<1){"
                        + "throw\"" + this.injectedName + " call error, message:miss method name\""
                        + "}"
                        + "var e=[];"
                        + "for(var h=1;h<f.length;h++){"
                        + "var c=f[h];"
                        + "var j=typeof c;"
                        + "e[e.length]=j;"
                        + "if(j==\"function\"){"
                        + "var d=a.queue.length;"
                        + "a.queue[d]=c;"
                        + "f[h]=d"
                        + "}"
                        + "}"
                        + "var g=JSON.parse(prompt(JSON.stringify({"
                        + "method:f.shift(),"
                        + "types:e,"
                        + "args:f"
                        + "})));"
                        + "if(g.code!=200){"
                        + "throw\"" + this.injectedName + " call error, code:\"+g.code+\", message:\"+g.result"
                        + "}"
                        + "return g.result"
                        + "};"
                        + "Object.getOwnPropertyNames(a).forEach(function(d){"
                        + "var c=a[d];"
                        + "if(typeof c===\"function\"&&d!==\"callback\"){"
                        + "a[d]=function(){"
                        + "return c.apply(a,[d].concat(Array.prototype.slice.call(arguments,0)))"
                        + "}"
                        + "}"
                        + "});"
                        + "b.")
                        .append(this.injectedName)
                        .append("=a;")
                        .append("console.log(\"")
                        .append(this.injectedName)
                        .append(" initialization end\")")
                        .append("})(window);");
                this.script = script.toString();
            }
        } catch (Exception e) {
            LogUtil.error("JsCallJava", "init js error:" + e.getMessage());
        }

    }

    //获取方法签名，返回 methodName_S_N_B_O_F_P
    private String methodSignature(Method m) {
        // Kinds: String _S, int/long/float/double _N, boolean _B, JSONObject _O, JsCallback _F,
        // anything else _P; e.g. foo(WebView, String, int) gives foo_S_N.
        StringBuilder sign = new StringBuilder(m.getName());
        Class[] cs = m.getParameterTypes();
        int len = cs.length;
        String signName;
        // The leading WebView is required and left out of the signature, since call always
        // supplies it first; other methods return null and are skipped.
        if (len >= 1 && cs[0] == android.webkit.WebView.class) {
            //从第二个参数开始
            for (int i = 1; i < len; ++i) {
                Class cls = cs[i];
                if (cls == String.class) {
                    sign.append("_S");
                } else if (cls != Integer.TYPE && cls != Long.TYPE && cls != Float.TYPE && cls != Double.TYPE) {
                    if (cls == Boolean.TYPE) {
                        sign.append("_B");
                    } else if (cls == JSONObject.class) {
                        sign.append("_O");
                    } else if (cls == JsCallback.class) {
                        sign.append("_F");
                    } else {
                        sign.append("_P");
                    }
                } else {
                    sign.append("_N");
                }
            }

            signName = sign.toString();
        } else {
            LogUtil.warn("JsCallJava", "method(" + sign + ") must use webview to be first parameter, will be pass");
            signName = null;
        }

        return signName;
    }

    //获取js
    public String getScript() {
        return this.script;
    }

    //执行js调用对应的java方法
    public String call(android.webkit.WebView webView, String data) {
        // Returns a {code, result} string: 500 for empty data, unknown signatures or exceptions,
        // otherwise 200 with the invoked method's return value.
        String result;
        try {
            if (!TextUtils.isEmpty(data)) {

                // Malformed JSON or a missing method, types or args field throws JSONException,
                // which the catch turns into a 500 reply.
                JSONObject json = new JSONObject(data);
                //方法名
                String methodName = json.getString("method");
                JSONArray types = json.getJSONArray("types");
                //参数值
                JSONArray args = json.getJSONArray("args");

                //方法签名
                StringBuilder signature = new StringBuilder(methodName);

                int len = types.length();
                // Slot 0 holds the WebView, so JS argument i lands in values[i + 1], the index of
                // the matching Java parameter.
                Object[] values = new Object[len + 1];
                int numIndexes = 0;

                values[0] = webView;

                //生成 methodName_S_N_B_O_F_P
                int methodFinal;
                // Types are JavaScript typeof values, so null arrives as "object" and is passed as
                // null under _O; "undefined" falls to _P and its slot stays null.
                for (methodFinal = 0; methodFinal < len; ++methodFinal) {
                    String allMethod = types.optString(methodFinal);
                    if ("string".equals(allMethod)) {
                        signature.append("_S");
                        values[methodFinal + 1] = args.isNull(methodFinal) ? null : args.getString(methodFinal);
                    } else if ("number".equals(allMethod)) {
                        signature.append("_N");
                        // Numbers wait until the method is known, because int, long, float and
                        // double all share _N. Their 1-based positions are stored as decimal
                        // digits, e.g. numbers at positions 2 and 3 give 23.
                        numIndexes = numIndexes * 10 + methodFinal + 1;
                    } else if ("boolean".equals(allMethod)) {
                        signature.append("_B");
                        values[methodFinal + 1] = args.getBoolean(methodFinal);
                    } else if ("object".equals(allMethod)) {
                        signature.append("_O");
                        values[methodFinal + 1] = args.isNull(methodFinal) ? null : args.getJSONObject(methodFinal);
                    } else if ("function".equals(allMethod)) {
                        signature.append("_F");
                        // The integer is the queue index the stub put in place of the function.
                        values[methodFinal + 1] = new JsCallback(webView, this.injectedName, args.getInt(methodFinal));
                    } else {
                        signature.append("_P");
                    }
                }

                //查找对应的方法
                Method method = this.methodMap.get(signature.toString());
                // No method with this name and exact sequence of argument kinds was registered.
                if (method == null) {
                    result = this.buildResult(data, 500, "not found method(" + signature + ") with valid parameters");
                    return result;
                }

                if (numIndexes > 0) {
                    Class[] paramTypes = method.getParameterTypes();

                    while (numIndexes > 0) {
                        // Takes the last digit, numIndexes % 10, so 23 fills position 3, then 2.
                        // paramTypes and values share this index because both hold the WebView at
                        // 0, while args is one lower.
                        methodFinal = numIndexes - numIndexes / 10 * 10;
                        Class cls = paramTypes[methodFinal];
                        if (cls == Integer.TYPE) {
                            values[methodFinal] = args.getInt(methodFinal - 1);
                        } else if (cls == Long.TYPE) {
                            // A fractional value fails Long.parseLong and ends in a 500 reply.
                            values[methodFinal] = Long.parseLong(args.getString(methodFinal - 1));
                        } else if (cls == Float.TYPE) {
                            values[methodFinal] = (float) args.getDouble(methodFinal - 1);
                        } else {
                            // The only number kind left here is double.
                            values[methodFinal] = args.getDouble(methodFinal - 1);
                        }

                        numIndexes /= 10;
                    }
                }
                // invoke passes values in parameter order; its return value, null for void
                // methods, becomes result with code 200.
                result = this.buildResult(data, 200, method.invoke(this.bridge, values));
                return result;
            }

            // Reached only when data is null or empty.
            result = this.buildResult(data, 500, "call data empty");
        } catch (Exception e) {
            // invoke wraps exceptions from the bridge method in InvocationTargetException, so the
            // cause's message is used before the wrapper's own.
            result = e.getCause() != null ? this.buildResult(data, 500, "method execute error:" + e.getCause().getMessage()) : this.buildResult(data, 500, "method execute error:" + e.getMessage());
            return result;
        }

        return result;
    }

    private String buildResult(String call, int code, Object value) {
        String valueStr;
        // Strings are JSON-quoted, boxed numbers, booleans and JSONObject use their own text, and
        // other objects go through Gson; e.g. code 200 with "ok" gives {"code": 200, "result":
        // "ok"}.
        if (value == null) {
            valueStr = "null";
        } else if (value instanceof String) {
            valueStr = JSONObject.quote((String) value);
        } else if (value instanceof Integer || value instanceof Long || value instanceof Boolean || value instanceof Float
                || value instanceof Double || value instanceof JSONObject) {
            valueStr = String.valueOf(value);
        } else {
            if (this.gson == null) {
                this.gson = new Gson();
            }

            valueStr = this.gson.toJson(value);
        }

        String resultJson = String.format(Locale.CHINA, "{\"code\": %d, \"result\": %s}", code, valueStr);
        // The incoming call text is used only for this debug log.
        LogUtil.debug("JsCallJava", this.injectedName + " call json: " + call + " result:" + resultJson);

        return resultJson;
    }
}
