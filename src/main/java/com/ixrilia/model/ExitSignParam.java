/*
 * An empty class that declares no fields or methods of its own.
 */
package com.ixrilia.model;

public class ExitSignParam {

}
