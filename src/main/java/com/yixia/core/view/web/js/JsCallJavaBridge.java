/*
 * Lets page JavaScript call selected methods of a Java object. The constructor keys each eligible
 * method by a type signature and builds a script that installs a global object under the injected
 * name, whose functions send each call as JSON through prompt(). dispatchCall rebuilds the same
 * signature from the JSON, converts arguments, invokes the match and returns a code and result
 * JSON string for the script to parse. Function arguments stay in a queue on the page and reach
 * Java as JsFunctionCallback ids.
 */
package com.yixia.core.view.web.js;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.yixia.core.view.web.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.garvoza.base.util.LogUtil;

public class JsCallJavaBridge {
    private String jsScript;
    private String injectedName;
    private Gson gson;

    private Object target;
    private HashMap<String, Method> methodMap;

    public JsCallJavaBridge(String injectedName, Object object) {
        // Any failure here, such as an empty name, is caught and logged, leaving jsScript null.
        try {
            if (TextUtils.isEmpty(injectedName)) {
                throw new Exception("injected name can not be null");
            }
            this.injectedName = injectedName;
            methodMap = new HashMap<String, Method>();
            target = object;

            Method[] methods = object.getClass().getDeclaredMethods();

            // queue holds page callbacks by index; callback(id, keep, ...args) calls queue[id]
            // with the remaining arguments and deletes it unless keep is truthy. delete leaves a
            // hole, so queue.length never shrinks and ids are not reused.
            StringBuilder sb = new StringBuilder("javascript:(function(b){console.log(\"");
            sb.append(this.injectedName).append(" initialization begin\");");
            sb.append("var a={queue:[],callback:function(){");
            sb.append("var d=Array.prototype.slice.call(arguments,0);");
            sb.append("var c=d.shift();");
            sb.append("var e=d.shift();");
            sb.append("this.queue[c].apply(this,d);");
            sb.append("if(!e){");
            sb.append("delete this.queue[c]");
            sb.append("}");
            sb.append("}};");

            String sign;
            for (Method method : methods) {
                // Modifiers must be exactly public and final, so public final static fails. Each
                // accepted name becomes a chained a.name= assignment sharing the one function
                // below; a method whose signature repeats an earlier one replaces it in methodMap.
                if (method.getModifiers() == (Modifier.PUBLIC | Modifier.FINAL)) {
                    sign = methodSignature(method);
                    if (sign != null) {
                        methodMap.put(sign, method);
                        sb.append(String.format("a.%s=", method.getName()));
                    }
                }
            }

            // The shared function takes the method name first, records typeof for every other
            // argument, and swaps each function argument for its new queue index.
            sb.append("function(){");
            sb.append("var f=Array.prototype.slice.call(arguments,0);");
            sb.append("if(f.length<1){");
            sb.append("throw\"").append(this.injectedName).append(" call error, message:miss method name\"");
            sb.append("}");
            sb.append("var e=[];");
            sb.append("for(var h=1;h<f.length;h++){");
            sb.append("var c=f[h];");
            sb.append("var j=typeof c;");
            sb.append("e[e.length]=j;");
            sb.append("if(j==\"function\"){");
            sb.append("var d=a.queue.length;");
            sb.append("a.queue[d]=c;");
            sb.append("f[h]=d");
            sb.append("}");
            sb.append("}");
            sb.append("var g=JSON.parse(prompt(JSON.stringify({");
            sb.append("method:f.shift(),");
            sb.append("types:e,");
            sb.append("args:f");
            sb.append("})));");
            // Any code other than 200 is thrown as a string carrying the result text.
            sb.append("if(g.code!=200){");
            sb.append("throw\"").append(this.injectedName).append(" call error, code:\"+g.code+\", message:\"+g.result");
            sb.append("}");
            sb.append("return g.result");
            sb.append("};");

            // Rewraps each exposed property to prepend its own name, so a call to play(1) becomes
            // the shared call ("play", 1).
            sb.append("Object.getOwnPropertyNames(a).forEach(function(d){");
            sb.append("var c=a[d];");
            sb.append("if(typeof c===\"function\"&&d!==\"callback\"){");
            sb.append("a[d]=function(){");
            sb.append("return c.apply(a,[d].concat(Array.prototype.slice.call(arguments,0)))");
            sb.append("}");
            sb.append("}");
            sb.append("});");


            sb.append("b.").append(this.injectedName).append("=a;");
            sb.append("console.log(\"").append(this.injectedName);
            sb.append(" initialization end\")})(window);");

            jsScript = sb.toString();
        } catch (Exception e) {
            LogUtil.error("JsCallJava", "init js error:" + e.getMessage());
        }
    }

    /**
     * The first parameter must be android.webkit.WebView or the method is skipped. Each later one
     * adds a suffix, all four numeric primitives sharing _N and unlisted types getting _P, so
     * play(WebView, String, int, boolean) keys as play_S_N_B.
     */
    private String methodSignature(Method method) {
        StringBuilder sign = new StringBuilder(method.getName());

        Class[] types = method.getParameterTypes();
        int len = types.length;
        if (len < 1 || types[0] != android.webkit.WebView.class) {
            LogUtil.warn("JsCallJava", "method(" + sign + ") must use webview to be first parameter, will be pass");
            return null;
        }

        for (int k = 1; k < len; k++) {
            if (types[k] == String.class) {
                sign.append("_S");
            } else if (types[k] == int.class
                    || types[k] == long.class
                    || types[k] == float.class
                    || types[k] == double.class) {
                sign.append("_N");
            } else if (types[k] == boolean.class) {
                sign.append("_B");
            } else if (types[k] == JSONObject.class) {
                sign.append("_O");
            } else if (types[k] == JsFunctionCallback.class) {
                sign.append("_F");
            } else {
                sign.append("_P");
            }
        }

        return sign.toString();
    }

    public String getJsScript() {
        return jsScript;
    }

    /**
     * Expects method, types and args, with types holding each argument's JavaScript typeof in
     * order; the WebView fills the first slot of realArgs, and slots for _P types stay null.
     */
    public String dispatchCall(android.webkit.WebView webView, String json) {
        String callResult = null;

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                String methodName = jsonObj.getString("method");
                JSONArray types = jsonObj.getJSONArray("types");
                JSONArray args = jsonObj.getJSONArray("args");

                StringBuilder sign = new StringBuilder(methodName);
                int len = types.length();
                int numParamPositions = 0;
                Object[] realArgs = new Object[len + 1];
                realArgs[0] = webView;
                for (int i = 0; i < len; i++) {
                    String type = types.optString(i);
                    if ("string".equals(type)) {
                        sign.append("_S");
                        realArgs[i + 1] = args.isNull(i) ? null : args.getString(i);
                    } else if ("number".equals(type)) {
                        sign.append("_N");
                        // Numbers are converted after the method is found, since its Java type
                        // picks int, long, float or double. Their 1-based positions pack as
                        // decimal digits: numbers at indexes 0 and 2 give 1, then 1*10+3=13.
                        numParamPositions = numParamPositions * 10 + i + 1;
                    } else if ("boolean".equals(type)) {
                        sign.append("_B");
                        realArgs[i + 1] = args.getBoolean(i);
                    } else if ("object".equals(type)) {
                        sign.append("_O");
                        realArgs[i + 1] = args.isNull(i) ? null : args.getJSONObject(i);
                    } else if ("function".equals(type)) {
                        sign.append("_F");
                        // args holds the queue index the script substituted for the function.
                        realArgs[i + 1] = new JsFunctionCallback(webView, injectedName, args.getInt(i));
                    } else {
                        sign.append("_P");
                    }
                }

                Method method = methodMap.get(sign.toString());
                if (method != null) {
                    if (numParamPositions > 0) {
                        Class[] methodTypes = method.getParameterTypes();
                        while (numParamPositions > 0) {
                            // Takes the lowest digit, as numParamPositions % 10 would; 13 fills
                            // slot 3 from args[2], then slot 1 from args[0].
                            int position = numParamPositions - (numParamPositions / 10 * 10);
                            if (methodTypes[position] == int.class) {
                                realArgs[position] = args.getInt(position - 1);
                            } else if (methodTypes[position] == long.class) {
                                // Parsed from the number's string form, so a fractional value
                                // throws and ends as a 500 response.
                                realArgs[position] = Long.parseLong(args.getString(position - 1));
                            } else if (methodTypes[position] == float.class) {
                                realArgs[position] = (float) args.getDouble(position - 1);
                            } else {
                                realArgs[position] = args.getDouble(position - 1);
                            }
                            numParamPositions /= 10;
                        }
                    }

                    Object returnValue = method.invoke(target, realArgs);
                    callResult = buildResponse(json, 200, returnValue);
                } else {
                    // Unknown names and any type or count mismatch end here.
                    callResult = buildResponse(json, 500, "not found method(" + sign + ") with valid parameters");
                }
            } catch (Exception e) {
                // A method's own exception comes wrapped with it as cause, so its message is
                // reported; JSON errors use their own message.
                if (e.getCause() != null) {
                    callResult = buildResponse(json, 500, "method execute error:" + e.getCause().getMessage());
                } else {
                    callResult = buildResponse(json, 500, "method execute error:" + e.getMessage());
                }
            }
        } else {
            callResult = buildResponse(json, 500, "call data empty");
        }

        return callResult;
    }

    /**
     * Strings are quoted and escaped, boxed numbers, booleans and JSONObject go through
     * String.valueOf, null becomes null, and anything else uses a Gson made on first use and
     * reused; returning 5 gives {"code": 200, "result": 5}.
     */
    private String buildResponse(String json, int code, Object returnValue) {
        String value;
        if (returnValue == null) {
            value = "null";
        } else if (returnValue instanceof String) {
            value = JSONObject.quote((String) returnValue);
        } else if (!(returnValue instanceof Integer) && !(returnValue instanceof Long) && !(returnValue instanceof Boolean)
                && !(returnValue instanceof Float) && !(returnValue instanceof Double) && !(returnValue instanceof JSONObject)) {
            if (gson == null) {
                gson = new Gson();
            }
            value = gson.toJson(returnValue);
        } else {
            value = String.valueOf(returnValue);
        }
        String result = String.format(Locale.CHINA, "{\"code\": %d, \"result\": %s}", code, value);
        LogUtil.debug("JsCallJava", injectedName + " call json: " + json + " result:" + result);

        return result;
    }
}
