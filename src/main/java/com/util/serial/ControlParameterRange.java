/*
 * Three plain constants naming ranges for a control parameter, with no fields or behaviour.
 */
package com.util.serial;

public enum ControlParameterRange{
	THIRTY , SIXTY , HUNDRED;

}
