/*
 * Three video quality levels that callers pass to start, attach and quality-change calls.
 */
package com.garretix.sdk.angoo;

public enum QCIDefinition {
    QCIDefinition_High,
    QCIDefinition_Standard,
    QCIDefinition_Fluent
}
