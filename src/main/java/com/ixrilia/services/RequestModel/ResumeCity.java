/*
 * Serializable city record whose id and provinceId start at 1 and whose name starts empty.
 */
package com.ixrilia.services.RequestModel;

import java.io.Serializable;

public class ResumeCity implements Serializable{
	public int id = 1;
	public int provinceId = 1;
	public String name = "";
}
