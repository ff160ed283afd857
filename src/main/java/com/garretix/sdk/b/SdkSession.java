package com.garretix.sdk.b;

/**
 * The stream session behind a QCStreamView (its field videoHelper). QCStreamView only declares
 * the field, so the class has no members.
 */
public class SdkSession {
}
