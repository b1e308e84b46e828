/*
 * Empty common supertype, extended by ExtractFilter and Order, that adds no shared members.
 */
package com.solverex.model;

public class BaseData {
}
