/*
 * Delivers Handler messages on the given Looper to a MessageListener held only through a
 * WeakReference, so a pending message does not keep the listener alive.
 */
package com.dravobex.scancode.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * 消息处理类
 */
class MessageHandlers {
    /**
     * 消息处理接口
     */
    interface MessageListener {
        /**
         * 消息事件处理
         *
         * @param msg 消息
         */
        fun onMessage(msg: Message)
    }

    /**
     * 消息处理
     * @param looper 消息循环
     * @param act 消息事件监听
     */
    open class WeakMessageHandler(looper: Looper, act: MessageListener) :
        Handler(looper) {
        private val listenerRef: WeakReference<MessageListener>

        init {
            this.listenerRef = WeakReference(act)
        }

        /**
         * Once the listener has been collected, messages are dropped silently.
         */
        override fun handleMessage(msg: Message) {
            val listener = listenerRef.get()
            listener?.onMessage(msg)
        }
    }
}
