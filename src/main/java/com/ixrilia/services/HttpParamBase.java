/*
 * Empty serializable base type that request parameter classes can extend.
 */
package com.ixrilia.services;

import java.io.Serializable;

public class HttpParamBase implements Serializable {
	
}
