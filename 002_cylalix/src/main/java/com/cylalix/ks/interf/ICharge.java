/*
 * Empty marker interface with no members to implement.
 */
package com.cylalix.ks.interf;

public interface ICharge {
}
