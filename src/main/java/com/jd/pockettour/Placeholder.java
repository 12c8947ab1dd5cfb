/*
 * Declares an empty final class that has no members.
 */
package com.jd.pockettour;

public final class Placeholder {
}
