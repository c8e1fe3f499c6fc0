/*
 * Declares the QQUtlis class, which has no fields or methods.
 */
package com.up.common.pay.qq;

public class QQUtlis {
}
