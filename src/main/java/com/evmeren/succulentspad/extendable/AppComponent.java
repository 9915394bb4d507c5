/*
 * Declares an app-level subclass of BaseComponent that adds no members.
 */
package com.evmeren.succulentspad.extendable;

public class AppComponent extends com.evmeren.succulentspad.base.BaseComponent {
}
