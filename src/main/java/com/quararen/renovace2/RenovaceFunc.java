/*
 * Converts an OkHttp response body into the declared type T, as an RxJava Function. When the
 * type's raw class is a RenovaceBean, the JSON is parsed into that wrapper and StructType picks
 * the result: its data (Result), the wrapper after a success check (Bean) or the wrapper unchecked
 * (Direct). For Result and Bean, a failed wrapper first notifies a RespCodeInteceptor and then
 * throws RenovaceException. Any other type switches structType to Direct and is read as text, a
 * number, a boolean, a stream, the raw body or Gson JSON. IO and Gson failures become a
 * RenovaceException with PARSE_ERROR.
 */
package com.quararen.renovace2;

import com.quararen.renovace2.Util.RenovaceLogUtil;

import io.reactivex.functions.Function;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;

import okhttp3.ResponseBody;

/**
 * ResponseBody = >> T
 *
 */

public class RenovaceFunc<T> implements Function<ResponseBody, T> {
    /**
     * Result unless the constructor is given another type; convertByType overwrites it with Direct
     * for non-bean types.
     */
    StructType structType = StructType.Result;
    /**
     * Either a plain Class or a ParameterizedType such as RenovaceBean<User>; Gson receives the
     * full type, while the branch checks use only the raw class.
     */
    Type responseType;

    public RenovaceFunc(Type responseType, StructType structType) {
        this.structType = (structType==null? StructType.Result :structType);
        this.responseType = responseType;
    }

    /**
     * 得到二进制对象之后从这里进行内容转换
     * @param o
     * @return
     */
    @Override
    public T apply(ResponseBody o) throws Exception {
        return convert(o);
    }

    /**
     * 转化为string类型的内容
     *
     * @param response
     * @return
     */
    public T convert(ResponseBody response) throws Exception {
        return convertByType(response);//json
    }

    protected T convertByType(ResponseBody response) {
        T t;
        // For List<Foo> the raw class is List, which is not a bean, so it goes to convertDirect
        // and reaches the Gson branch, which still uses the full generic type.
        if (responseType instanceof ParameterizedType) {
            Type rawType = ((ParameterizedType) responseType).getRawType();
            Class<?> rawClass = (Class<?>) rawType;

            if (RenovaceBean.class.isAssignableFrom(rawClass)) {
                t = (T) parseBean(response);
            } else {
                structType = StructType.Direct;
                t = convertDirect(response, (Class<T>) rawClass);
            }
        } else {
            if (RenovaceBean.class.isAssignableFrom((Class<?>) responseType)) {
                t = (T) parseBean(response);
            } else {
                structType = StructType.Direct;
                t = (T) convertDirect(response, (Class<T>) responseType);
            }
        }

        return t;
    }

    /**
     * 通知Interceptor，可能的错误提示
     * @param code
     * @param message
     * @return
     */
    private boolean handleRespCode(int code, String message){

        // Only the first interceptor in the list is asked, and its answer is returned; later ones
        // are never consulted.
        if(Renovace.getInterceptors() != null && !Renovace.getInterceptors().isEmpty()){
            Iterator<RespCodeInteceptor> iterator = Renovace.getInterceptors().iterator();
            if(iterator.hasNext()){
                RespCodeInteceptor interceptor = iterator.next();
                return interceptor.intercept(code, message);
            }
        }

        return false;
    }

    /**
     * 统一结果解析类
     * @param response
     * @return
     * @throws Exception
     */
    private T parseBean(ResponseBody response) {

        //先使用json类读取内容
        T data;
        RenovaceBean renovaceBean;

        try {
            // string() consumes the body, so it cannot be read again. Gson or IO failures here
            // become PARSE_ERROR.
            renovaceBean = Renovace.getGson().fromJson(response.string(), responseType);
            data = (T) renovaceBean;
        } catch (Exception e) {
            throw newParseException(e);
        }

        //检查解析结果，对于格式进行检查验证
        if (data == null) {
            // Gson returns null for an empty body, which ends up here.
            throw new RenovaceException(RenovaceCode.PARSE_ERROR, "Json Parse error:" + responseType);
        }

        RenovaceLogUtil.debug("parse succeed ==> type:" + responseType);

        //依据传递的类型判定返回对象内容
        switch (structType) {
            case Result: {
                //非正确结果进行告知msg+code
                if (!renovaceBean.isSuccess()) {
                    //按照错误类型依次通知
                    handleRespCode(renovaceBean.getCode(), renovaceBean.getExtra());
                    throw new RenovaceException(renovaceBean.getCode(), renovaceBean.getMessage());
                }
                // A null payload is replaced by a plain Object, because RxJava 2 rejects null from
                // a mapping function.
                data = (T) renovaceBean.getData();
                if (data == null)
                    data = (T) new Object();    //空对象返回
                break;
            }
            // Returns the whole wrapper, so the caller sees code and message as well as data.
            case Bean: {
                //非正确结果进行告知msg+code
                if (!renovaceBean.isSuccess()) {
                    //按照错误类型依次通知
                    handleRespCode(renovaceBean.getCode(), renovaceBean.getExtra());
                    throw new RenovaceException(renovaceBean.getCode(), renovaceBean.getMessage());
                }
                break;
            }
            // Returns the parsed wrapper without checking isSuccess.
            case Direct:
                break;
            //返回类型错误
            default:
                throw new RenovaceException(renovaceBean.getCode(), renovaceBean.getMessage());
        }

        return data;
    }

    /**
     * 直接返回结果类型
     * @param body
     * @param clazz
     * @return
     */
    private T convertDirect(ResponseBody body, Class<T> clazz) {
        T t = null;
        if (CharSequence.class.isAssignableFrom(clazz)) {
            try {
                t = (T) body.string();
            } catch (IOException e) {
                throw newParseException(e);
            }
        } else if (Boolean.class.isAssignableFrom(clazz)) {
            try {
                // Boolean.valueOf never fails: any text other than "true", ignoring case, gives
                // false.
                t = (T) Boolean.valueOf(body.string());
            } catch (IOException e) {
                throw newParseException(e);
            }
        } else if (Double.class.isAssignableFrom(clazz)) {
            try {
                t = (T) Double.valueOf(body.string());
            } catch (IOException e) {
                throw newParseException(e);
            }
        } else if (Long.class.isAssignableFrom(clazz)) {
            try {
                t = (T) Long.valueOf(body.string());
            } catch (IOException e) {
                throw newParseException(e);
            }
        } else if (Short.class.isAssignableFrom(clazz)) {
            try {
                t = (T) Short.valueOf(body.string());
            } catch (IOException e) {
                throw newParseException(e);
            }
        } else if (Float.class.isAssignableFrom(clazz)) {
            try {
                t = (T) Float.valueOf(body.string());
            } catch (IOException e) {
                throw newParseException(e);
            }
        } else if (Integer.class.isAssignableFrom(clazz)) {
            // Integer.valueOf needs exact digits: "42" gives 42, while "42\n" or a quoted "42"
            // raises NumberFormatException, which is not an IOException and so is not caught here.
            try {
                t = (T) Integer.valueOf(body.string());
            } catch (IOException e) {
                throw newParseException(e);
            }
        } else if (Byte.class.isAssignableFrom(clazz)) {
            try {
                t = (T) Byte.valueOf(body.string());
            } catch (IOException e) {
                throw newParseException(e);
            }
        } else if (InputStream.class.isAssignableFrom(clazz)) {
            // Returned unread, so the caller reads straight from the live body.
            t = (T) body.byteStream();
        } else if (ResponseBody.class.isAssignableFrom(clazz)) {
            // The body is handed back unconsumed.
            t = (T) body;
        } else if (RenovaceBean.class.isAssignableFrom(clazz)) {
            t = (T) parseBean(body);
        } else {
            try {
                // Everything else is parsed as JSON with the full responseType, keeping generic
                // arguments.
                t = Renovace.getGson().fromJson(body.string(), responseType);
            } catch (Exception e) {
                throw newParseException(e);
            }
        }

        return t;
    }

    private RenovaceException newParseException(Exception e) {
        // Puts the target type and the underlying message into one PARSE_ERROR message.
        return new RenovaceException(RenovaceCode.PARSE_ERROR, "Json Parse error:" + responseType + "\n" + e.getMessage());
    }
}
