/*
 * An empty serializable class; the fixed serialVersionUID keeps its serialized form compatible.
 */
package com.brivatra.pay.google.bean;

import java.io.Serializable;

/**
 * State of the inventory query a pay screen started; it carries nothing yet.
 */
public class QueryInventoryStates implements Serializable {

	private static final long serialVersionUID = 1L;
}
