/*
 * Stand-in for the crash-reporting kit that Swifi hands to a.a.a.a.f; no registry serves it. It
 * holds nothing.
 */
package com.b.a;

public class h {
}
