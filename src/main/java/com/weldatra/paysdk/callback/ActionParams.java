package com.weldatra.paysdk.callback;

/**
 * ViewCallback.onViewAction 的参数类型
 */
public class ActionParams {
}
