/*
 * Two teleport request kinds; displayName returns each constant's own name.
 */
package me.mimeza.model;

public enum RequestType {
    TPA,
    TPAHERE;

    public String displayName() {
        return this == TPA ? "TPA" : "TPAHERE";
    }
}
