/*
 * Directions a Parameter can take; SQLServer binds its procedure return slot as RETURN.
 */
package com.allator.data.dao;

public enum ParameterDirection {
	IN, OUT, INOUT, RETURN
}
