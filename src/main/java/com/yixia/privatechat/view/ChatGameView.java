/*
 * Declares an empty class with no fields or methods.
 */
package com.yixia.privatechat.view;

public class ChatGameView {
}
