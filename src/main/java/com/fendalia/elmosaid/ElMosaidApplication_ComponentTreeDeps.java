/*
 * Empty final class with no members and no behavior at runtime.
 */
package com.fendalia.elmosaid;

public final class ElMosaidApplication_ComponentTreeDeps {
}
