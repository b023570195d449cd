package com.quararen.renovace2;

/**
 * The envelope of every answer: {"code": int, "message": "...", "extra": "...", "data": ...}.
 * The type argument is the type of data; Gson fills it from the parameterized type that is asked
 * for (RenovaceBean&lt;User&gt;, or a subclass such as BaseBean&lt;User&gt;).
 */
public class RenovaceBean<T> {

    private int code;
    private String message;
    private String extra;
    private T data;

    public boolean isSuccess() {
        return code == RenovaceCode.SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RenovaceBean{code=" + code + ", message='" + message + "', extra='" + extra + "', data=" + data + "}";
    }
}
