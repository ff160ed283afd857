// Stand-in for the QQ open SDK (com.tencent.connect.common.Constants): the request code of a QQ sign-in.
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_LOGIN = 0x5A01;

    private Constants() {
    }
}
