/*
 * Exception carrying a numeric state with its message; the one-argument constructor tags it
 * CUSTOM_ERROR_STATE, while ERROR_LOGIN_OUT marks the expired-login case BaseCallBack.onError
 * handles specially.
 */
package com.zenrilor.supermarket.request.exception;

/***
 *  自定义异常
 */
public class EmployeeException extends Exception{

    //一旦log 退出就抛出这个异常
    public static final int ERROR_LOGIN_OUT = -9999;

    public static final int CUSTOM_ERROR_STATE = -999;//自定义异常

    public String message;
    public int state;

    public EmployeeException(int state,String message){
        super(message);
        this.state = state;
        this.message = message;
    }

    public EmployeeException(String message){
        super(message);
        this.message = message;
        this.state = CUSTOM_ERROR_STATE;
    }
}
