/*
 * A Handler bound to a chosen Looper that passes each message it handles to a listener, so callers
 * can react to messages without subclassing Handler.
 */
package com.dormefen.comlib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler 帮助类：消息交给监听者处理。
 */
public class HandlerUtils {

    public interface OnHandlerReceiveMessageListener {
        void handlerMessage(Message msg);
    }

    public static class MyHandler extends Handler {
        private final OnHandlerReceiveMessageListener listener;

        public MyHandler(Looper looper, OnHandlerReceiveMessageListener listener) {
            super(looper);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // With no listener, messages reaching this handler are dropped silently.
            if (listener != null) {
                listener.handlerMessage(msg);
            }
        }
    }
}
