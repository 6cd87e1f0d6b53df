/*
 * Empty subclass that gives the push SDK's service a class in this package.
 */
package com.dravobex.guizhu.push;

public class PushService extends com.igexin.sdk.PushService {

}
