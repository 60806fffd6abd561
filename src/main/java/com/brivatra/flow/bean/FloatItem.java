/*
 * Serializable menu entry; FloatBar resolves image and text as resource names.
 */
package com.brivatra.flow.bean;

import java.io.Serializable;

public class FloatItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String image;

	public String text;

	public String url;

}
