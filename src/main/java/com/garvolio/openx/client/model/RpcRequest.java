/*
 * Request that names a service, a method and an argument array, on top of the id and headers it
 * inherits. The return, exception and parameterized return types are transient, so Java
 * serialization skips them; they only exist on the side that set them. toString renders the call
 * as service:method(arg1,arg2).
 */
package com.garvolio.openx.client.model;

import java.lang.reflect.Type;

/**
 * Request Bean
 */
public class RpcRequest extends RpcMessage {
    /**
     * 请求的服务名和方法名
     */
    private String    service;
    private String    method;
    private Object[]  myparams;
    /**
     * 本地设置返回值
     */
    private transient Class<?> returnType;
    private transient Class<?> exceptionType;
    private transient Type returnParameterizedType;

    public RpcRequest() {
    }

    /**
     * Keeps the argument array itself, so later changes to its elements show up in toString and in
     * whatever reads getMyParams.
     */
    public RpcRequest(String service, String method, Object[] myparams) {
        this.service = service;
        this.method = method;
        this.myparams = myparams;
    }
    
    public Class<?> getReturnType() {
        return returnType;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Object[] getMyParams() {
        return myparams;
    }

    public void setMyParams(Object[] myparams) {
        this.myparams = myparams;
    }

    public void setReturnType(Class<?> returnType) {
        this.returnType = returnType;
    }

    public Class<?> getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(Class<?> exceptionType) {
        this.exceptionType = exceptionType;
    }
    
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append(service).append(":")
            .append(method).append("(");
        // A null argument array counts as empty and prints "()". For example, service "user",
        // method "get" and params {7, null} give "user:get(7,null)", because StringBuilder.append
        // writes a null element as "null".
        int _il = myparams != null ? myparams.length : 0;
        for (int _i = 0; _i < _il; _i++) {
            // A comma goes before every argument except the first, so the list never ends in a
            // comma.
            if (_i != 0) {
                sb.append(",");
            }
            sb.append(myparams[_i]);
        }
        sb.append(")");
        return sb.toString();
    }
    
    public Type getReturnParameterizedType() {
        return returnParameterizedType;
    }

    public void setReturnParameterizedType(Type type) {
        this.returnParameterizedType = type;
    }
}
