/* Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: only the members the app calls. */
package com.tencent.tauth;

public class UiError {
}
