/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package com.jd.pockettour.ui;

public interface PhotoMarker {
}
